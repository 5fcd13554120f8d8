package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;

/**
 * Base of the viewer's plain activities (the full-screen video player, the local folio browser).
 */
public class DpsActivity extends Activity {
}
