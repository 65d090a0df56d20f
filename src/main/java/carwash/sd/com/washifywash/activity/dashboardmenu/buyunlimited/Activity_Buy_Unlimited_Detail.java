/*
 * Runs the checkout screen for one unlimited-wash plan. It reads the plan from intent extras and
 * SaveData, loads the customer's vehicles into a spinner, and shows the card on file and a terms
 * checkbox. Picking a vehicle fills the shared request object spinner_data_vehicle.
 * checkEnableButton runs again after every vehicle, terms or load change to decide whether buying
 * is allowed. Tapping buy either opens payment settings or shows a confirmation dialog whose yes
 * button calls buy_unlimited_final. onResume reloads the vehicles and the card each time the
 * screen returns to the front, so edits made on the vehicle or payment screens appear here.
 */
package carwash.sd.com.washifywash.activity.dashboardmenu.buyunlimited;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import carwash.sd.com.washifywash.R;
import carwash.sd.com.washifywash.activity.ParentWashifyActivity;
import carwash.sd.com.washifywash.activity.dashboardmenu.ActivityTermsConditions;
import carwash.sd.com.washifywash.activity.dashboardmenu.Activity_Manage_Unlimited_Buy;
import carwash.sd.com.washifywash.activity.sidebarmenu.Activity_Payment_Setting;
import carwash.sd.com.washifywash.activity.thank_you_screen.Activity_SaveUnlimited_ThankYou_Buy;
import carwash.sd.com.washifywash.model.Model_Error_Message_Response;
import carwash.sd.com.washifywash.model.Model_Get_Unlimited_Vehicle;
import carwash.sd.com.washifywash.model.Model_Send_Assign_Service;
import carwash.sd.com.washifywash.model.Model_Send_Assign_Service_Data;
import carwash.sd.com.washifywash.model.SendBasicInformation;
import carwash.sd.com.washifywash.model.appsettings.MobileAppSettingsItemData;
import carwash.sd.com.washifywash.model.model_data.Model_Get_Car_Unlimited_Data;
import carwash.sd.com.washifywash.rest.API;
import carwash.sd.com.washifywash.rest.APIClient;
import carwash.sd.com.washifywash.utils.Activity_Buy_unlimited_On_Return;
import carwash.sd.com.washifywash.utils.Costum_Dialog;
import carwash.sd.com.washifywash.utils.Links;
import carwash.sd.com.washifywash.utils.SaveData;
import carwash.sd.com.washifywash.utils.StringUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout activity for an unlimited plan; besides being a screen it registers itself in the
 * static self_manager so it can be reached through the Activity_Buy_unlimited_On_Return interface.
 */
public class Activity_Buy_Unlimited_Detail extends ParentWashifyActivity implements Activity_Buy_unlimited_On_Return {
    /**
     * Intent key for a vehicle ID to preselect once the list loads; it only applies when
     * pick_first_car is false.
     */
    public static final String EXTRA_VEHICLE = "vehicle";
    /**
     * Intent key for the service type that is copied into the purchase request.
     */
    public static String EXTRA_UNLIM_TYPE = "service_type";
    /**
     * DecimalFormat pattern that always prints two decimals, used for dollar discounts: 5 becomes
     * "5.00".
     */
    public static String FORMAT_DECIMAL_TWO_DIGITS = "0.00";
    /**
     * DecimalFormat pattern that drops trailing zeros, used for percent discounts: 10.0 becomes
     * "10" and 12.5 becomes "12.5".
     */
    public static String FORMAT_DECIMAL_TWO_DIGITS_OPTIONAL = "0.##";
    SaveData saveData;
    Gson gson;
    Costum_Dialog costum_dialog;
    TextView AddCreditCardBtn, no_vehicles, CardNumberTv, AddCardLabel, discountLabel, specialPricingLabel;
    LinearLayout AddVehicle;
    String selected_vehicle_id="";
    Dialog dialog;
    /**
     * License plate of the selected vehicle, passed on to the payment and thank-you screens; it
     * stays empty until a real vehicle is picked.
     */
    String PlateCar = "";
    Spinner spinner_vehicle;
    /**
     * When the extras set this to true, the first real vehicle is selected as soon as the list
     * arrives.
     */
    Boolean pick_first_car = false;
    TextView SubName, SubPrice, TxtTax, TxtTotal, Change, txtFirst;
    String Local_CompanyId, Local_ServerId;
    /**
     * Plan values from the intent extras; they are empty strings when there are no extras, and
     * null for any key that is absent from extras that do exist.
     */
    String Subscription_Name, Subscription_Price, Subscription_Id, Subscription_Tax, Subscription_Total, Subscription_FirstMonth;
    /**
     * index_model is the fallback spinner position; nothing here changes it, so by default the
     * placeholder at position 0 is selected.
     */
    int index_brand = 0, index_model = 0, index_year = 0;

    /**
     * Vehicles from the latest get_cars response; spinner position n maps to index n - 1.
     */
    List<Model_Get_Car_Unlimited_Data> info_model;
    /**
     * Single request payload shared by the selection listener and buy_unlimited_final; each
     * selection of a real vehicle overwrites its fields before it is sent.
     */
    Model_Send_Assign_Service_Data spinner_data_vehicle = new Model_Send_Assign_Service_Data();
    Button buy_unlimited;

    String selected_customer_id;
    String subscriptionType;
    String Subscription_Duration;
    public static Activity_Buy_unlimited_On_Return self_manager;
    /**
     * ID from EXTRA_VEHICLE, or null when the intent does not carry it.
     */
    private String vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_detailed_washes);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_buy_unlimited);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_stat_keyboard_arrow_left);
        // This static field holds the most recently created instance until it is destroyed, so
        // other screens can reach it through Activity_Buy_unlimited_On_Return.
        self_manager = this;

        // Read before init_widget starts the vehicle request, so the value is in place when the
        // response builds the spinner.
        if (getIntent().hasExtra(EXTRA_VEHICLE)) {
            vehicleId = getIntent().getStringExtra(EXTRA_VEHICLE);
        }

        init_widget();
    }

    /**
     * Tapping the label toggles the checkbox, and any change in the checkbox re-evaluates the buy
     * button. The label's HTML text has its link spans replaced so that links open the in-app
     * terms screen.
     */
    private void setupTermsConditions() {
        TextView textAccept = findViewById(R.id.text_accept_terms);
        CheckBox checkAccept = findViewById(R.id.check_accept_terms);
        textAccept.setOnClickListener(view -> checkAccept.setChecked(!checkAccept.isChecked()));
        checkAccept.setOnCheckedChangeListener((view, isChecked) -> checkEnableButton());

        // Html.fromHtml turns anchor tags into URLSpans, which are then collected across the whole
        // text.
        CharSequence sequence = Html.fromHtml(getString(R.string.i_have_read_accepted));
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = builder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(builder, span);
        }

        textAccept.setText(builder);
        // The spans receive taps only when LinkMovementMethod is set on the view.
        textAccept.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags. The
     * link's own target is ignored, so every link opens ActivityTermsConditions.
     */
    protected void makeLinkClickable(SpannableStringBuilder builder, final URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Activity_Buy_Unlimited_Detail.this, ActivityTermsConditions.class));
            }
        };
        builder.setSpan(clickable, start, end, flags);
        // Removing the original span keeps it from also handling the tap as a URL.
        builder.removeSpan(span);
    }

    private void checkEnableButton() {
        boolean activate;
        String onCardFile = saveData.getPermanentCardNumber();
        // The button is enabled only when a real vehicle (position 1 or higher) is selected, the
        // stored permanent card number is neither empty nor "0" and the terms are accepted. The
        // profile card fallback used in setupCard is not consulted here.
        activate = spinner_vehicle.getSelectedItemPosition() > 0 && !onCardFile.isEmpty() && !onCardFile.equals("0")
                && ((CheckBox) findViewById(R.id.check_accept_terms)).isChecked();

        // When enabled, the button takes the saved main button colour if one is set, and otherwise
        // keeps its default look.
        if (activate) {
            buy_unlimited.setEnabled(true);
            MobileAppSettingsItemData items = saveData.getSavedMobileAppSettings();
            if (items !=null && StringUtil.notEmptyOrNull(items.getMainButtonColor())) {
                buy_unlimited.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(items.getMainButtonColor())));
            }
        } else {
            buy_unlimited.setEnabled(false);
            // The tint is cleared first so that it does not recolour the disabled drawable set
            // next.
            buy_unlimited.setBackgroundTintList(null);
            buy_unlimited.setBackground(getResources().getDrawable(R.drawable.buy_unlimited_button_disabled));
        }
    }

    /**
     * Binds the views, starts the vehicle request, reads the plan extras, fills in the price, tax
     * and discount rows and wires the click handlers. The name, price, tax and total shown come
     * from SaveData rather than directly from the extras.
     */
    public void init_widget() {
        gson = new GsonBuilder().create();
        costum_dialog = new Costum_Dialog(this);
        saveData = new SaveData(getApplicationContext());



        spinner_vehicle = findViewById(R.id.spinner_vehicle);
        SubName = findViewById(R.id.label2);
        SubPrice = findViewById(R.id.priceTv);
        Change = findViewById(R.id.label_change);
        AddVehicle = findViewById(R.id.Linear_insideAvailableWashes);
        AddCreditCardBtn = findViewById(R.id.addCardBtn);
        no_vehicles = findViewById(R.id.no_vehicles);
        buy_unlimited = findViewById(R.id.buy_unlimited);
        CardNumberTv = findViewById(R.id.cardNumberTextView);
        AddCardLabel = findViewById(R.id.addCardLabel);
        discountLabel = findViewById(R.id.discount_label);
        specialPricingLabel = findViewById(R.id.special_pricing_label);

        txtFirst = findViewById(R.id.txt_month_discount);
        TxtTax = findViewById(R.id.txt_tax);
        TxtTotal = findViewById(R.id.txt_total);
        setupTermsConditions();

        Local_CompanyId = saveData.getPermanentCompanyID();
        Local_ServerId = saveData.getPermanentServerID();
        // The call is asynchronous, and Retrofit on Android delivers its callback on the main
        // thread after this method returns, so the Subscription fields read below are set before
        // the selection listener copies them.
        get_cars();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pick_first_car = extras.getBoolean("pick_first_car");
            Subscription_Name = extras.getString("sub_name");
            Subscription_Price = extras.getString("sub_price");
            Subscription_Id = extras.getString("sub_id");
            Subscription_Duration = extras.getString("sub_duration");
            Subscription_Tax = extras.getString("sub_tax");
            Subscription_Total = extras.getString("sub_total_price");
            Subscription_FirstMonth = extras.getString("sub_first_month_discount");
            subscriptionType = extras.getString(EXTRA_UNLIM_TYPE);
            // Stores the chosen plan's name, price and ID in SaveData.
            saveData.SaveSelectedBuy(Subscription_Name, Subscription_Price, Subscription_Id);
        } else {
            Subscription_Name = "";
            Subscription_Price = "";
            Subscription_Id = "";
            Subscription_Tax = "";
            Subscription_Total = "";
            Subscription_FirstMonth = "";
        }
        SubName.setText("" + saveData.get_sub_name());

        // Tax and total come from SaveData, not from the sub_tax and sub_total_price extras.
        TxtTax.setText("$" + saveData.getTax());
        TxtTotal.setText("$" + saveData.getTotal());

        String discount = saveData.getFirstMonthDiscount();
        double multiDiscount = saveData.getMultiDiscountValue();
        if (saveData.isSpecPricingActive()) {
            specialPricingLabel.setVisibility(View.VISIBLE);
            specialPricingLabel.setText(saveData.getSpecPricingName());
        }

        // A first-month discount above zero takes priority. For example "5" shows "$5" under the
        // first-month label. The multi discount value is checked only when this discount is null
        // or not above zero.
        if (discount!=null && Double.parseDouble(discount)>0) {
            txtFirst.setText("$" + saveData.getFirstMonthDiscount());
            discountLabel.setText(R.string.first_month_discount);
        } else if (multiDiscount >0) {
            discountLabel.setText(saveData.getDiscountText());
            if (saveData.isDiscountPercentBased()) {
                // Percent-based example: 12.5 shows "12.5%". Dollar-based example: 12.5 shows
                // "$12.50".
                String discountWithPercent = new DecimalFormat(FORMAT_DECIMAL_TWO_DIGITS_OPTIONAL).format(saveData.getMultiDiscountValue());
                txtFirst.setText(discountWithPercent+"%");
            } else {
                String discountWithDollar = new DecimalFormat(FORMAT_DECIMAL_TWO_DIGITS).format(saveData.getMultiDiscountValue());
                txtFirst.setText("$"+discountWithDollar);
            }
        } else {
            // With no discount of either kind, both the label and the amount are removed from the
            // layout.
            discountLabel.setVisibility(View.GONE);
            txtFirst.setVisibility(View.GONE);
        }
        String price = saveData.get_sub_price();
        String priceStr;
        // Duration is given in months; anything else shows the plain price
        switch (Subscription_Duration == null ? "" : Subscription_Duration) {
            case "1":
                // For example, duration "3" with price "30" uses the three-month string; null or
                // an unlisted duration falls to the default.
                priceStr = getString(R.string.dollars_per_month, price);
                break;
            case "3":
                priceStr = getString(R.string.dollars_per_three_months, price);
                break;
            case "6":
                priceStr = getString(R.string.dollars_per_six_months, price);
                break;
            case "12":
                priceStr = getString(R.string.dollars_per_year, price);
                break;
            default:
                priceStr = getString(R.string.dollars, price);
        }
        SubPrice.setText(priceStr);

        // "Change" simply closes this screen and returns to the previous one.
        Change.setOnClickListener(view -> finish());

        // The add-vehicle screen receives the plan extras so that the plan can be carried forward
        // from there.
        AddVehicle.setOnClickListener(view -> {
            Intent i = new Intent(getApplicationContext(), Activity_Manage_Unlimited_Buy.class);
            i.putExtra("from", "cars");
            i.putExtra("sub_name", Subscription_Name);
            i.putExtra("sub_price", Subscription_Price);
            i.putExtra("sub_id", Subscription_Id);
            i.putExtra("sub_tax", Subscription_Tax);
            i.putExtra("sub_total_price", Subscription_Total);
            i.putExtra("sub_first_month_discount", Subscription_FirstMonth);
            startActivity(i);
        });

        AddCreditCardBtn.setOnClickListener(view -> {
            Intent i = new Intent(getApplicationContext(), Activity_Payment_Setting.class);
            i.putExtra("subscription_name", Subscription_Name);
            i.putExtra("subscription_price", Subscription_Price);
            startActivity(i);
        });

        // Opens payment settings when either the permanent card number or the profile card number
        // is empty. For example, permanent "1234" with an empty profile number still goes to
        // payment settings. Only when both are non-empty does the confirmation dialog appear.
        buy_unlimited.setOnClickListener(view -> {
            String onCardFile = saveData.getPermanentCardNumber();
            String regularCardNumber = saveData.get_Profile_CardNumber();
            if (onCardFile.equalsIgnoreCase("") || saveData.get_Profile_CardNumber().equalsIgnoreCase("")) {
                Intent i = new Intent(getApplicationContext(), Activity_Payment_Setting.class);
                i.putExtra("subscription_name", Subscription_Name);
                i.putExtra("subscription_price", Subscription_Price);
                i.putExtra("plate_car", "" + PlateCar);
                startActivity(i);
            } else if (onCardFile.equalsIgnoreCase("") && regularCardNumber.equalsIgnoreCase("")) {
            } else {
                final Dialog confirmDialog = new Dialog(view.getRootView().getContext());
                confirmDialog.setContentView(R.layout.dialog_confirm_purchase);
                // Not cancelable, so only the yes or no buttons close it.
                confirmDialog.setCancelable(false);
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmDialog.getWindow().setGravity(Gravity.CENTER);

                Button bt_yes = confirmDialog.findViewById(R.id.yes);
                Button bt_no = confirmDialog.findViewById(R.id.no);
                TextView Name = confirmDialog.findViewById(R.id.name);
                TextView Price = confirmDialog.findViewById(R.id.price);
                TextView Tax = confirmDialog.findViewById(R.id.tax);
                TextView Pay = confirmDialog.findViewById(R.id.pay);
                Name.setText(Subscription_Name);
                // The confirmation shows the total price from the extras and hides the tax and pay
                // lines.
                Price.setText("Price: $" + Subscription_Total);
                Tax.setVisibility(View.GONE);
                Pay.setVisibility(View.GONE);
                confirmDialog.show();

                bt_no.setOnClickListener(noView -> confirmDialog.dismiss());

                // The dialog is dismissed before the purchase starts, so only the progress dialog
                // from loading() is visible during the request.
                bt_yes.setOnClickListener(yesView -> {
                    confirmDialog.dismiss();
                    buy_unlimited_final();
                });
            }

        });

    }

    private void buy_unlimited_final() {
        // loading() stores its progress dialog in the dialog field, and every callback below
        // dismisses that field. The confirmation dialog in the buy click handler is a local
        // variable, and the callbacks do not touch it.
        loading("Buying Unlimited");
        // Builds the request from the selected vehicle's payload plus the server ID and the key
        // from Links, then posts it with the client that carries no token.
        Model_Send_Assign_Service service = new Model_Send_Assign_Service();
        service.setServerID(Local_ServerId);
        service.setVehicleInfo(spinner_data_vehicle);
        service.setKey(Links.Secretkey);
        API api = APIClient.getApiNoToken();
        Call<Model_Error_Message_Response> call = api.asign_service_new(service);
        call.enqueue(new Callback<Model_Error_Message_Response>() {
            @Override
            public void onResponse(Call<Model_Error_Message_Response> call, Response<Model_Error_Message_Response> response) {
                // Gson serialises a null body as the string "null", so this branch runs only when
                // the response has a body.
                if (!gson.toJson(response.body()).equalsIgnoreCase("null")) {
                    String message = response.body().getMessage();
                    // The message prefix decides the outcome: "Credit" means a card problem,
                    // "Object" means no vehicle was chosen, and any other message counts as
                    // success.
                    if (message.startsWith("Credit")) {
                        dialog.dismiss();
                        costum_dialog.warningDialog("", "Credit card is not valid, please check your payment settings!");
                    } else if (message.startsWith("Object")) {
                        dialog.dismiss();
                        costum_dialog.warningDialog("", "Please choose a vehicle first!");
                    } else {
                        dialog.dismiss();
                        Intent i = new Intent(getApplicationContext(), Activity_SaveUnlimited_ThankYou_Buy.class);
                        // CLEAR_TOP together with finish() takes this screen off the stack once
                        // the thank-you screen opens.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("subscription_name", Subscription_Name);
                        i.putExtra("subscription_price", Subscription_Price);
                        i.putExtra("plate_car", "" + PlateCar);
                        startActivity(i);
                        finish();
                    }
                } else {
                    // A null body, as with an HTTP error, closes this screen with a notice that
                    // outlasts it.
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something is wrong", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Model_Error_Message_Response> call, Throwable t) {
                // On a network failure only the progress dialog closes, and the user stays on this
                // screen.
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the server, customer and company IDs. When a body arrives it replaces info_model,
     * rebuilds the spinner and installs a new selection listener. Both onCreate and onResume call
     * it, so it runs twice when the screen first opens.
     */
    public void get_cars() {
        API api = APIClient.getApiNoToken();
        SendBasicInformation info = new SendBasicInformation();
        info.setServerID(Local_ServerId);
        info.setCustomerID(saveData.getPermanentCustomerID());
        info.setCompanyID(Local_CompanyId);
        info.setKey(Links.Secretkey);
        Call<Model_Get_Unlimited_Vehicle> call = api.get_unlimited_vehicle(info);
        call.enqueue(new Callback<Model_Get_Unlimited_Vehicle>() {
            @Override
            public void onResponse(Call<Model_Get_Unlimited_Vehicle> call, Response<Model_Get_Unlimited_Vehicle> response) {
                if (!gson.toJson(response.body()).equalsIgnoreCase("null")) {
                    info_model = response.body().getData();
                    populateSpinner_Model();
                    // The listener reads the body of this same response, so its positions match
                    // the list that was just loaded.
                    spinner_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                checkEnableButton();
                            } else {
                                // Position 0 is the "Select Vehicle" placeholder
                                List<Model_Get_Car_Unlimited_Data> info = response.body().getData();
                                Model_Get_Car_Unlimited_Data obj = info.get(position - 1);
                                spinner_data_vehicle.setCustomerID(obj.getCustomerID());
                                spinner_data_vehicle.setMake(obj.getMake());
                                spinner_data_vehicle.setModel(obj.getModel());
                                spinner_data_vehicle.setRFIDTag(obj.getRfidTag());
                                spinner_data_vehicle.setVehicleYear(obj.getYear());
                                spinner_data_vehicle.setVehicleID(obj.getVehicleID());
                                // Plan fields are copied next to the vehicle fields, so the
                                // payload pairs the chosen car with the plan in one object.
                                spinner_data_vehicle.setServiceID(Subscription_Id);
                                spinner_data_vehicle.setPrice("" + Subscription_Price);
                                spinner_data_vehicle.setServiceType(subscriptionType);
                                spinner_data_vehicle.setUnlmitedDuration(Subscription_Duration);
                                spinner_data_vehicle.setCompanyID(Local_CompanyId);
                                checkEnableButton();

                                // The customer ID comes from the vehicle record, and the vehicle
                                // ID and plate are kept for the next screens.
                                selected_customer_id = info_model.get(position - 1).getCustomerID();
                                selected_vehicle_id = info_model.get(position - 1).getVehicleID();
                                PlateCar = "" + response.body().getData().get(position - 1).getLicensePlate();

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    // A missing body leaves the previous spinner contents in place and shows a
                    // warning.
                    costum_dialog.warningDialog("Opss", "Something is wrong");
                }

            }

            @Override
            public void onFailure(Call<Model_Get_Unlimited_Vehicle> call, Throwable t) {
                costum_dialog.warningDialog("Opss", "Something is wrong");
            }
        });

    }

    /**
     * Builds the spinner labels with the "Select Vehicle" placeholder at position 0, so vehicle i
     * sits at position i + 1. For example, two vehicles give three items. It then chooses the
     * initial selection.
     */
    private void populateSpinner_Model() {
        List<String> items = new ArrayList<>();
        items.add("Select Vehicle");
        // INVISIBLE keeps the space of the "no vehicles" notice in the layout when the list is not
        // empty.
        if (info_model.size() < 1) {
            no_vehicles.setVisibility(View.VISIBLE);
        } else {
            no_vehicles.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < info_model.size(); i++) {
            items.add(info_model.get(i).getVehicle());
        }
        ArrayAdapter<String> dataAdapterVehicle = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        dataAdapterVehicle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vehicle.setAdapter(dataAdapterVehicle);
        // Errors raised while setting the selection are logged instead of reaching the caller.
        try {
            if (pick_first_car) {
                // Selects the first real vehicle, then re-evaluates the button right away.
                spinner_vehicle.setSelection(1, true);
                checkEnableButton();
            } else if(vehicleId != null) {
                int spinnerPosition = 0;
                for (int i=0; i < info_model.size(); i++) {
                    Model_Get_Car_Unlimited_Data obj = info_model.get(i);
                    if (vehicleId.equals(obj.getVehicleID())) {
                        spinnerPosition = i + 1;
                    }
                    spinner_vehicle.setSelection(spinnerPosition, true);
                }
            } else {
                spinner_vehicle.setSelection(index_model, true);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }

    }

    /**
     * Shows an indeterminate progress dialog and stores it in dialog so the purchase callbacks can
     * dismiss it.
     */
    public void loading(String title) {
        dialog = new MaterialDialog.Builder(this)
                .title(title)
                .content("Please wait...")
                .progress(true, 0)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way the back button does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance stays
        // registered when an older one is destroyed.
        if (self_manager == this) {
            self_manager = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        get_cars();
        setupCard();
    }

    /**
     * Uses the permanent card number and falls back to the profile card when it is empty or "0".
     * It shows only the last four digits, so "12345678" appears as "....5678". With no usable
     * number it shows the add-card label and a "+ add" button text.
     */
    private void setupCard() {
        String onCardFile = saveData.getPermanentCardNumber();
        if (onCardFile.isEmpty() || onCardFile.equals("0")) {
            onCardFile = saveData.get_Profile_CardNumber();
        }
        if (onCardFile.isEmpty() || onCardFile.equals("0")) {
            CardNumberTv.setVisibility(View.GONE);
            AddCardLabel.setVisibility(View.VISIBLE);
            AddCreditCardBtn.setText(getString(R.string.plus_add));
        } else {
            CardNumberTv.setVisibility(View.VISIBLE);
            CardNumberTv.setText("...." + onCardFile.substring(onCardFile.length() - 4));
            AddCardLabel.setVisibility(View.GONE);
            AddCreditCardBtn.setText(getString(R.string.edit_card));
        }
    }
}
