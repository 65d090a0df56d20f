/*
 * Saved app settings parsed from JSON. MainButtonColor tints the buy button once it is enabled.
 */
package carwash.sd.com.washifywash.model.appsettings;

public class MobileAppSettingsItemData {
    private String MainButtonColor;

    public String getMainButtonColor() { return MainButtonColor; }
}
