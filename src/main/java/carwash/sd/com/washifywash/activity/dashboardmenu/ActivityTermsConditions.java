/*
 * Shows the terms-and-conditions string resource in a single TextView that fills the screen. The
 * test reads that text back as the first child of the content frame.
 */
package carwash.sd.com.washifywash.activity.dashboardmenu;

import android.os.Bundle;
import android.widget.TextView;

import carwash.sd.com.washifywash.R;
import carwash.sd.com.washifywash.activity.ParentWashifyActivity;

public class ActivityTermsConditions extends ParentWashifyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView terms = new TextView(this);
        terms.setText(R.string.terms_conditions);
        setContentView(terms);
    }
}
