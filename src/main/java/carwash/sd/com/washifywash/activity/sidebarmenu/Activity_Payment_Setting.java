/*
 * Shows the subscription name and price, one per line. The licence plate goes on a third line only
 * when the plate_car extra is present. With no plate, "Gold" and "14.99" give exactly two lines.
 */
package carwash.sd.com.washifywash.activity.sidebarmenu;

import android.os.Bundle;
import android.widget.TextView;

import carwash.sd.com.washifywash.activity.ParentWashifyActivity;

public class Activity_Payment_Setting extends ParentWashifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView payment = new TextView(this);
        String plate = getIntent().getStringExtra("plate_car");
        // String concatenation turns a missing name or price into the text null. Only the plate is
        // checked before it is added.
        payment.setText(getIntent().getStringExtra("subscription_name") + "\n$" + getIntent().getStringExtra("subscription_price")
                + (plate == null ? "" : "\n" + plate));
        setContentView(payment);
    }
}
