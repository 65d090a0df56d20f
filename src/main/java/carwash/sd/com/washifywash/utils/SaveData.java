/*
 * Reads and writes the app's SharedPreferences file under string keys. Most getters return a
 * default when a key is absent: an empty string, false, null or zero, depending on the getter.
 * Screens and tests open the same file by name, so values written anywhere are seen by every new
 * SaveData.
 */
package carwash.sd.com.washifywash.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import carwash.sd.com.washifywash.model.appsettings.MobileAppSettingsItemData;

// The app's saved data. Sign-in and the subscription list, which this project does not hold, save most of it
// under these names.
public class SaveData {
    /**
     * Tests open the file by this name to seed values before a screen is built.
     */
    public static final String PREFS = "washify";
    private final SharedPreferences prefs;

    public SaveData(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the chosen subscription under the sub_ keys that the getters below read. apply
     * updates memory at once and writes to disk later.
     */
    public void SaveSelectedBuy(String name, String price, String id) {
        prefs.edit().putString("sub_name", name).putString("sub_price", price).putString("sub_id", id).apply();
    }

    public String get_sub_name() { return prefs.getString("sub_name", ""); }

    public String get_sub_price() { return prefs.getString("sub_price", ""); }

    public String getPermanentCardNumber() { return prefs.getString("permanent_card_number", ""); }

    public String get_Profile_CardNumber() { return prefs.getString("profile_card_number", ""); }

    public String getPermanentCompanyID() { return prefs.getString("permanent_company_id", ""); }

    public String getPermanentServerID() { return prefs.getString("permanent_server_id", ""); }

    public String getPermanentCustomerID() { return prefs.getString("permanent_customer_id", ""); }

    /**
     * When no settings were saved, Gson gets a null string and returns null, so callers must
     * handle a null result.
     */
    public MobileAppSettingsItemData getSavedMobileAppSettings() {
        return new Gson().fromJson(prefs.getString("mobile_app_settings", null), MobileAppSettingsItemData.class);
    }

    public String getTax() { return prefs.getString("tax", ""); }

    public String getTotal() { return prefs.getString("total", ""); }

    /**
     * Unlike its neighbours, this getter defaults to null, so "absent" and "0" stay distinct.
     */
    public String getFirstMonthDiscount() { return prefs.getString("first_month_discount", null); }

    /**
     * A stored "12.5" gives 12.5 and an absent key gives 0.0. A stored value that is not a number
     * throws NumberFormatException.
     */
    public double getMultiDiscountValue() { return Double.parseDouble(prefs.getString("multi_discount_value", "0")); }

    public boolean isSpecPricingActive() { return prefs.getBoolean("spec_pricing_active", false); }

    public String getSpecPricingName() { return prefs.getString("spec_pricing_name", ""); }

    public String getDiscountText() { return prefs.getString("discount_text", ""); }

    public boolean isDiscountPercentBased() { return prefs.getBoolean("discount_percent_based", false); }
}
