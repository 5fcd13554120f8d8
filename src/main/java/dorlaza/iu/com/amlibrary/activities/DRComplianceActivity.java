package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the static compliance layout and nothing else; it holds no state and takes no input.
 */
public class DRComplianceActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_r_compliance);
    }
}
