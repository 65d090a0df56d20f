/*
 * Shows the chosen subscription name, then a newline, then the price after a dollar sign: "Gold"
 * and "14.99" give Gold above $14.99. A missing extra prints as the word null.
 */
package carwash.sd.com.washifywash.activity.dashboardmenu;

import android.os.Bundle;
import android.widget.TextView;

import carwash.sd.com.washifywash.activity.ParentWashifyActivity;

public class Activity_Manage_Unlimited_Buy extends ParentWashifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView subscription = new TextView(this);
        subscription.setText(getIntent().getStringExtra("sub_name") + "\n$" + getIntent().getStringExtra("sub_price"));
        setContentView(subscription);
    }
}
