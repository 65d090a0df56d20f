/*
 * Shows a plain alert with a title, a message and an OK button. The null listener means OK only
 * dismisses the alert.
 */
package carwash.sd.com.washifywash.utils;

import android.app.AlertDialog;
import android.content.Context;

public class Costum_Dialog {
    private final Context context;

    public Costum_Dialog(Context context) {
        this.context = context;
    }

    public void warningDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
