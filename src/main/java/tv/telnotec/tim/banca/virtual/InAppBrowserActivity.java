package tv.telnotec.tim.banca.virtual;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import tv.telnotec.tim.banca.virtual.utils.DpsFragmentActivity;
import tv.telnotec.tim.banca.virtual.webview.InAppBrowserFragment;

/**
 * Activity wrapper for in app browser fragment
 *
 * If not already added it will add a retained in app browser fragment.
 */
public class InAppBrowserActivity extends DpsFragmentActivity {

    private Fragment _fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_in_app_browser);
        // keep a reference to the fragment for later
        if (savedInstanceState == null) {
            addFragment();
        } else {
            // if we're restoring from a screen rotation, the fragment
            // should already exist so we need to retrieve it
            _fragment = getSupportFragmentManager().getFragment(savedInstanceState, "browser_fragment");

            // if we can't get the fragment then throw in a new one
            if (_fragment == null) {
                addFragment();
            }
        }
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        _fragment = new InAppBrowserFragment();

        // gets retained even when the screen is rotated
        _fragment.setRetainInstance(true);
        transaction.add(R.id.in_app_browser_fragment_container, _fragment, "browser_fragment");
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the current fragment that was being viewed
        if(_fragment != null){
            getSupportFragmentManager().putFragment(outState, "browser_fragment", _fragment);
        }
    }
}
