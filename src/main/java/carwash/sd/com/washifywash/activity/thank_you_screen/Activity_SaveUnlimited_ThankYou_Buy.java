/*
 * Shows one thank-you sentence built from three extras. "Gold", "14.99" and "8XYZ789" give "Thank
 * you for buying Gold ($14.99) for 8XYZ789". Any missing extra prints as null.
 */
package carwash.sd.com.washifywash.activity.thank_you_screen;

import android.os.Bundle;
import android.widget.TextView;

import carwash.sd.com.washifywash.activity.ParentWashifyActivity;

public class Activity_SaveUnlimited_ThankYou_Buy extends ParentWashifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView thanks = new TextView(this);
        thanks.setText("Thank you for buying " + getIntent().getStringExtra("subscription_name") + " ($"
                + getIntent().getStringExtra("subscription_price") + ") for " + getIntent().getStringExtra("plate_car"));
        setContentView(thanks);
    }
}
