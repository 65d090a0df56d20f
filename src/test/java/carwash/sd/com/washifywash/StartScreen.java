/*
 * Writes the sign-in preferences first, because the screen reads them while it is being built. It
 * then builds the buy-unlimited detail screen and polls until the vehicle list arrives. Finally it
 * prints the subscription labels and each spinner entry, marking the preselected one.
 */
package carwash.sd.com.washifywash;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import carwash.sd.com.washifywash.activity.dashboardmenu.buyunlimited.Activity_Buy_Unlimited_Detail;
import carwash.sd.com.washifywash.utils.SaveData;

// The start (see README): plays the host and sign-in, opens the screen against the server stand-in in stubs/
// (or wherever -Dwashify.server points) and prints what it shows.
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Company, customer, card number, tax and total are what the screen reads at creation.
        // Without a card number it would show the add-card state instead.
        app.getSharedPreferences(SaveData.PREFS, Context.MODE_PRIVATE).edit().putString("permanent_company_id", "7")
                .putString("permanent_customer_id", "101").putString("permanent_card_number", "4111111111111234")
                .putString("profile_card_number", "4111111111111234").putString("tax", "1.20").putString("total", "16.19").apply();
        // pick_first_car asks the screen to select the first real vehicle, at spinner position 1,
        // once the list loads.
        Intent intent = new Intent(app, Activity_Buy_Unlimited_Detail.class).putExtra("sub_name", "Gold")
                .putExtra("sub_price", "14.99").putExtra("sub_id", "3").putExtra("sub_duration", "1")
                .putExtra("sub_total_price", "16.19").putExtra("pick_first_car", true);
        Activity_Buy_Unlimited_Detail screen = Robolectric.buildActivity(Activity_Buy_Unlimited_Detail.class, intent).setup().get();
        Spinner vehicles = screen.findViewById(R.id.spinner_vehicle);
        // Waits at most 100 × 50 ms = 5 s for the spinner to hold the prompt plus at least one
        // vehicle. Each idle runs the Retrofit callbacks posted to the main looper. On timeout
        // nothing fails; the spinner prints whatever it holds.
        for (int i = 0; i < 100 && vehicles.getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Subscription: " + ((TextView) screen.findViewById(R.id.label2)).getText()
                + ", " + ((TextView) screen.findViewById(R.id.priceTv)).getText()
                + ", card " + ((TextView) screen.findViewById(R.id.cardNumberTextView)).getText());
        for (int i = 0; i < vehicles.getCount(); i++) {
            // "* " marks the selected entry, so a working preselection shows the star on the first
            // vehicle.
            System.out.println((i == vehicles.getSelectedItemPosition() ? "* " : "  ") + vehicles.getItemAtPosition(i));
        }
    }
}
