package tv.telnotec.tim.banca.virtual.utils;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the viewer's activities that host support-library fragments (the in-app browser).
 */
public class DpsFragmentActivity extends FragmentActivity {
}
