/*
 * Common base class for the app's screens. It adds nothing to AppCompatActivity itself.
 */
package carwash.sd.com.washifywash.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ParentWashifyActivity extends AppCompatActivity {
}
