/*
 * Robolectric tests for the buy-unlimited detail screen, run against a MockWebServer. The
 * dispatcher answers get_unlimited_vehicle from the vehicles field and every other path from
 * answer, so each test steers the server by setting these two fields. Before each screen is built,
 * setUp points Links.BaseUrl at the server and seeds the shared preferences. Helpers open a screen
 * and wait out its network calls. They also follow a started intent by building the target screen
 * and reading the text it shows.
 */
package carwash.sd.com.washifywash.activity.dashboardmenu.buyunlimited;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carwash.sd.com.washifywash.R;
import carwash.sd.com.washifywash.activity.dashboardmenu.ActivityTermsConditions;
import carwash.sd.com.washifywash.activity.dashboardmenu.Activity_Manage_Unlimited_Buy;
import carwash.sd.com.washifywash.activity.sidebarmenu.Activity_Payment_Setting;
import carwash.sd.com.washifywash.activity.thank_you_screen.Activity_SaveUnlimited_ThankYou_Buy;
import carwash.sd.com.washifywash.utils.Links;
import carwash.sd.com.washifywash.utils.SaveData;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class BuyUnlimitedDetailTest {
    /**
     * The first vehicle has no Make, Model, Year or RfidTag, so those come back null; the second
     * has them all. With the prompt entry, spinner position 1 is Toyota Corolla and position 2 is
     * Honda Civic.
     */
    static final String VEHICLES = "{\"Message\":\"Success\",\"Data\":["
            + "{\"CustomerID\":\"101\",\"VehicleID\":\"11\",\"Vehicle\":\"Toyota Corolla\",\"LicensePlate\":\"7ABC123\"},"
            + "{\"CustomerID\":\"101\",\"VehicleID\":\"12\",\"Vehicle\":\"Honda Civic\",\"Make\":\"Honda\",\"Model\":\"Civic\","
            + "\"Year\":\"2021\",\"RfidTag\":\"RF-12\",\"LicensePlate\":\"8XYZ789\"}]}";
    final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads these on the server's thread while tests change them
     * on the test thread. An answer of null drops the connection, "null" is sent as a literal JSON
     * null, and any other text is wrapped as a Message.
     */
    volatile String vehicles = VEHICLES, answer;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("get_unlimited_vehicle")) return new MockResponse().setBody(vehicles);
                // The request is still recorded before the drop, so request counts stay correct.
                // Retrofit then reports a failure instead of a body.
                if (answer == null) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                return new MockResponse().setBody(answer.equals("null") ? answer : "{\"Message\":\"" + answer + "\"}");
            }
        });
        server.start();
        // This must be set before any screen is built, because each API client reads the URL when
        // it is created.
        Links.BaseUrl = server.url("/").toString();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SaveData.PREFS, Context.MODE_PRIVATE);
        // No card number is seeded, so every test starts with no card on file unless it adds one.
        prefs.edit().putString("permanent_company_id", "7").putString("permanent_customer_id", "101")
                .putString("tax", "1.20").putString("total", "16.19").apply();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the extras the screen reads. The total, 16.19, is kept apart from the price, 14.99:
     * the confirmation shows the total, while the purchase request sends the price.
     */
    Intent subscription(String duration) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity_Buy_Unlimited_Detail.class)
                .putExtra("sub_name", "Gold").putExtra("sub_price", "14.99").putExtra("sub_id", "3")
                .putExtra("sub_duration", duration).putExtra("sub_total_price", "16.19")
                .putExtra(Activity_Buy_Unlimited_Detail.EXTRA_UNLIM_TYPE, "unlimited");
    }

    /**
     * Does not wait for the network. It suits checks on labels filled from extras and preferences
     * alone.
     */
    static Activity_Buy_Unlimited_Detail create(Intent intent) {
        return Robolectric.buildActivity(Activity_Buy_Unlimited_Detail.class, intent).setup().get();
    }

    // Opens the screen and waits for the vehicle lists that onCreate and onResume ask for.
    Activity_Buy_Unlimited_Detail open(Intent intent) throws InterruptedException {
        // The count is taken before creating the screen. The +2 covers the two vehicle-list
        // requests, so a count left over from an earlier screen cannot end the wait too soon.
        int requests = server.getRequestCount() + 2;
        Activity_Buy_Unlimited_Detail activity = create(intent);
        settle(requests);
        return activity;
    }

    // Waits until the server has the requests and no OkHttp call runs (a running call names its thread after its
    // URL), then runs the callbacks that Retrofit posted to the main looper.
    void settle(int requests) throws InterruptedException {
        // The request count rises when a request arrives, before its response is handled, so the
        // loop also waits for OkHttp's worker threads to finish. It is bounded at 500 × 10 ms = 5
        // s and does not fail on timeout; the assertions that follow do.
        for (int i = 0; i < 500 && (server.getRequestCount() < requests || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("OkHttp http"))); i++) Thread.sleep(10);
        // Runs the Retrofit callbacks that were posted to the main looper, so spinners and dialogs
        // update before the assertions.
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // What the screen that the intent opens shows.
    static String shown(Intent intent) throws ClassNotFoundException {
        // Builds whichever screen the intent names. This works only for screens whose content is a
        // single TextView, like the four simple screens.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    Intent next(Activity activity, Class<?> expected) {
        // Pops the next started intent; when nothing was started it returns null. The last buying
        // case relies on that null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Selects a vehicle, runs the posted item-selected callback, accepts the terms and clicks buy.
     * The click happens whether or not the button is enabled.
     */
    Activity_Buy_Unlimited_Detail buyWithVehicle(int position) throws InterruptedException {
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        ((Spinner) activity.findViewById(R.id.spinner_vehicle)).setSelection(position);
        shadowOf(getMainLooper()).idle();
        ((CheckBox) activity.findViewById(R.id.check_accept_terms)).setChecked(true);
        activity.findViewById(R.id.buy_unlimited).performClick();
        return activity;
    }

    @Test
    public void showsTheChosenSubscription() throws Exception {
        // Special pricing is switched on before the screen is built, so its name label shows.
        prefs.edit().putBoolean("spec_pricing_active", true).putString("spec_pricing_name", "Spring offer").apply();
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        assertEquals("Gold", text(activity, R.id.label2));
        // Duration "1" turns the price into a per-month text.
        assertEquals("$14.99 / month", text(activity, R.id.priceTv));
        assertEquals("$1.20", text(activity, R.id.txt_tax));
        assertEquals("$16.19", text(activity, R.id.txt_total));
        assertEquals("Spring offer", text(activity, R.id.special_pricing_label));
        assertTrue(activity.findViewById(R.id.special_pricing_label).isShown());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue(bar.getCustomView() instanceof TextView);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void wordsThePriceByDuration() throws Exception {
        // Durations 1, 3, 6 and 12 get a period. Any other value, such as "2", or a missing
        // duration leaves the bare price.
        String[][] cases = {{"1", "$14.99 / month"}, {"3", "$14.99 / 3 months"}, {"6", "$14.99 / 6 months"},
                {"12", "$14.99 / year"}, {"2", "$14.99"}, {null, "$14.99"}};
        for (String[] c : cases) {
            // create is enough here, since the price label depends only on extras.
            assertEquals(c[1], text(create(subscription(c[0])), R.id.priceTv));
        }
    }

    @Test
    public void showsTheDiscountLine() throws Exception {
        // A first-month discount of "5" wins: the label reads "First month discount" and the
        // amount "$5".
        prefs.edit().putString("first_month_discount", "5").putString("multi_discount_value", "12.5")
                .putString("discount_text", "Family discount").apply();
        Activity_Buy_Unlimited_Detail activity = create(subscription("1"));
        assertEquals("First month discount", text(activity, R.id.discount_label));
        assertEquals("$5", text(activity, R.id.txt_month_discount));

        // A first-month discount of "0" falls back to the multi-discount, labelled with
        // discount_text. Because it is percent-based, 12.5 reads "12.5%".
        prefs.edit().putString("first_month_discount", "0").putBoolean("discount_percent_based", true).apply();
        activity = create(subscription("1"));
        assertEquals("Family discount", text(activity, R.id.discount_label));
        assertEquals("12.5%", text(activity, R.id.txt_month_discount));

        prefs.edit().putBoolean("discount_percent_based", false).apply();
        activity = create(subscription("1"));
        // The same 12.5 as money is shown with two decimals.
        assertEquals("$12.50", text(activity, R.id.txt_month_discount));

        // With both keys gone, the first-month discount is null and the multi-discount is 0.0, so
        // both discount views are hidden.
        prefs.edit().remove("first_month_discount").remove("multi_discount_value").apply();
        activity = create(subscription("1"));
        assertEquals(View.GONE, activity.findViewById(R.id.discount_label).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_month_discount).getVisibility());
    }

    @Test
    public void loadsTheCustomersVehicles() throws Exception {
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        // takeRequest returns the oldest recorded request, which is the first vehicle-list call.
        String request = server.takeRequest().getBody().readUtf8();
        assertTrue(request, request.contains("\"CustomerID\":\"101\"") && request.contains("\"CompanyID\":\"7\""));
        Spinner spinner = activity.findViewById(R.id.spinner_vehicle);
        // Three entries: the "Select Vehicle" prompt plus the two vehicles.
        assertEquals(3, spinner.getCount());
        assertEquals("Select Vehicle", spinner.getItemAtPosition(0));
        assertEquals("Honda Civic", spinner.getItemAtPosition(2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_vehicles).getVisibility());

        // With an empty list only the prompt remains, and the no-vehicles notice becomes visible.
        vehicles = "{\"Message\":\"Success\",\"Data\":[]}";
        activity = open(subscription("1"));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_vehicle)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_vehicles).getVisibility());

        // A literal null body produces the "Something is wrong" alert.
        vehicles = "null";
        open(subscription("1"));
        assertEquals("Something is wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void preselectsAVehicle() throws Exception {
        // pick_first_car selects position 1. EXTRA_VEHICLE "12" selects the vehicle whose
        // VehicleID is 12, at position 2.
        Activity_Buy_Unlimited_Detail activity = open(subscription("1").putExtra("pick_first_car", true));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_vehicle)).getSelectedItemPosition());
        activity = open(subscription("1").putExtra(Activity_Buy_Unlimited_Detail.EXTRA_VEHICLE, "12"));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_vehicle)).getSelectedItemPosition());
    }

    @Test
    public void enablesBuyOnlyWithAVehicleAndACard() throws Exception {
        // The button colour is read from saved app settings.
        prefs.edit().putString("mobile_app_settings", "{\"MainButtonColor\":\"#00AA00\"}").apply();
        Activity_Buy_Unlimited_Detail activity = buyWithVehicle(2);
        Button buy = activity.findViewById(R.id.buy_unlimited);
        // A vehicle is picked and the terms accepted, yet with no card the button stays disabled.
        assertFalse("no card on file", buy.isEnabled());

        prefs.edit().putString("permanent_card_number", "4111111111111234").apply();
        activity = open(subscription("1"));
        buy = activity.findViewById(R.id.buy_unlimited);
        assertFalse(buy.isEnabled());
        // A disabled button also uses the disabled background drawable.
        assertEquals(R.drawable.buy_unlimited_button_disabled, shadowOf(buy.getBackground()).getCreatedFromResId());
        ((Spinner) activity.findViewById(R.id.spinner_vehicle)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        // A vehicle alone is not enough; the terms must be accepted too.
        assertFalse("terms not accepted", buy.isEnabled());
        ((CheckBox) activity.findViewById(R.id.check_accept_terms)).setChecked(true);
        assertTrue(buy.isEnabled());
        // Once enabled, the button is tinted with MainButtonColor.
        assertEquals(Color.parseColor("#00AA00"), buy.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void showsTheCardOnFile() throws Exception {
        prefs.edit().putString("permanent_card_number", "4111111111111234").apply();
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        // Only the last four digits are shown, after four dots.
        assertEquals("....1234", text(activity, R.id.cardNumberTextView));
        assertEquals("Edit card", text(activity, R.id.addCardBtn));
        assertEquals(View.GONE, activity.findViewById(R.id.addCardLabel).getVisibility());

        // A stored card number of "0" counts as no card, so the profile card's last four digits,
        // 2222, are shown instead.
        prefs.edit().putString("permanent_card_number", "0").putString("profile_card_number", "5555000011112222").apply();
        assertEquals("....2222", text(open(subscription("1")), R.id.cardNumberTextView));

        // With neither number saved, the add-card label shows, the number view is hidden and the
        // button reads "+ Add".
        prefs.edit().remove("permanent_card_number").remove("profile_card_number").apply();
        activity = open(subscription("1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addCardLabel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cardNumberTextView).getVisibility());
        assertEquals("+ Add", text(activity, R.id.addCardBtn));
    }

    @Test
    public void addCardOpensPaymentSettings() throws Exception {
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        activity.findViewById(R.id.addCardBtn).performClick();
        // No vehicle was picked, so the payment screen gets no plate and shows two lines.
        assertEquals("Gold\n$14.99", shown(next(activity, Activity_Payment_Setting.class)));
    }

    @Test
    public void addVehicleOpensTheManageScreen() throws Exception {
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        // Tapping this layout opens the manage screen, passing from "cars" and the subscription ID
        // and total along.
        activity.findViewById(R.id.Linear_insideAvailableWashes).performClick();
        Intent intent = next(activity, Activity_Manage_Unlimited_Buy.class);
        assertEquals("cars", intent.getStringExtra("from"));
        assertEquals("3", intent.getStringExtra("sub_id"));
        assertEquals("16.19", intent.getStringExtra("sub_total_price"));
        assertEquals("Gold\n$14.99", shown(intent));
    }

    @Test
    public void termsLabelTogglesTheBoxAndLinksToTheTerms() throws Exception {
        Activity_Buy_Unlimited_Detail activity = open(subscription("1"));
        TextView label = activity.findViewById(R.id.text_accept_terms);
        // Each tap on the label flips the checkbox.
        label.performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.check_accept_terms)).isChecked());
        label.performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.check_accept_terms)).isChecked());
        Spanned terms = (Spanned) label.getText();
        // The label's text holds a ClickableSpan. Clicking the first span opens the terms screen.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(label);
        assertEquals(activity.getString(R.string.terms_conditions), shown(next(activity, ActivityTermsConditions.class)));
    }

    @Test
    public void buyAsksForACardOrAConfirmation() throws Exception {
        // With no card, buy goes to payment settings. The plate of the picked vehicle, 7ABC123 at
        // position 1, is passed along.
        Activity_Buy_Unlimited_Detail activity = buyWithVehicle(1);
        assertEquals("Gold\n$14.99\n7ABC123", shown(next(activity, Activity_Payment_Setting.class)));

        // Both card keys are set, so buying leads to the confirmation dialog instead.
        prefs.edit().putString("permanent_card_number", "4111111111111234").putString("profile_card_number", "4111111111111234").apply();
        activity = buyWithVehicle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Gold", ((TextView) confirm.findViewById(R.id.name)).getText().toString());
        // The confirmation shows the total price, 16.19, not the base price.
        assertEquals("Price: $16.19", ((TextView) confirm.findViewById(R.id.price)).getText().toString());
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isShowing());

        activity.findViewById(R.id.buy_unlimited).performClick();
        confirm = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and shows a "Buying Unlimited" progress dialog while the
        // request runs.
        confirm.findViewById(R.id.yes).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Buying Unlimited", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString());
    }

    @Test
    public void buyingSendsThePickedVehicleAndFollowsTheAnswer() throws Exception {
        prefs.edit().putString("permanent_card_number", "4111111111111234").putString("profile_card_number", "4111111111111234").apply();
        // Each case pairs a server answer with the alert it should produce. Declined cards and
        // missing-object errors map to fixed messages. "Unlimited assigned", a literal null and a
        // dropped connection (null) produce no alert.
        String[][] cases = {{"Credit card declined", "Credit card is not valid, please check your payment settings!"},
                {"Object reference not set", "Please choose a vehicle first!"}, {"Unlimited assigned", null}, {"null", null}, {null, null}};
        for (String[] c : cases) {
            answer = c[0];
            Activity_Buy_Unlimited_Detail activity = buyWithVehicle(2);
            // The latest dialog is the confirmation that buyWithVehicle opened, so this click
            // starts the purchase.
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            // +1 waits for the purchase request; the progress dialog must close on every outcome,
            // including a dropped connection.
            settle(server.getRequestCount() + 1);
            assertFalse(progress.isShowing());
            RecordedRequest request;
            // Skips this screen's vehicle-list requests, which sit earlier in the server's queue,
            // and stops at the purchase request.
            do request = server.takeRequest(); while (!request.getPath().endsWith("asign_service_new"));
            String body = request.getBody().readUtf8();
            // Vehicle 12's details go out as RFIDTag and VehicleYear. Price is sub_price, 14.99,
            // not the total, and CompanyID comes from preferences.
            assertTrue(body, body.contains("\"VehicleInfo\":{\"CustomerID\":\"101\",\"Make\":\"Honda\",\"Model\":\"Civic\","
                    + "\"RFIDTag\":\"RF-12\",\"VehicleYear\":\"2021\",\"VehicleID\":\"12\",\"ServiceID\":\"3\",\"Price\":\"14.99\","
                    + "\"ServiceType\":\"unlimited\",\"UnlmitedDuration\":\"1\",\"CompanyID\":\"7\"}"));
            if (c[1] != null) {
                assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            }
            if ("null".equals(c[0])) {
                assertEquals("Something is wrong", ShadowToast.getTextOfLatestToast());
            }
            // The screen closes only when an answer arrived without an alert: "Unlimited assigned"
            // and the literal null. The two alert cases and the dropped connection keep it open.
            assertEquals(c[0] != null && c[1] == null, activity.isFinishing());
            if ("Unlimited assigned".equals(c[0])) {
                // A successful purchase opens the thank-you screen with vehicle 12's plate.
                assertEquals("Thank you for buying Gold ($14.99) for 8XYZ789", shown(next(activity, Activity_SaveUnlimited_ThankYou_Buy.class)));
            } else {
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }
}
