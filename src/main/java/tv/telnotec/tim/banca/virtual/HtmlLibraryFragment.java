package tv.telnotec.tim.banca.virtual;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;

/**
 * Simple fragment that displays the library web application.
 *
 * The fragment is retained (setRetainInstance(true)) so it survives configuration changes.
 *
 * @see NativeLibraryFragment
 * @see SettingsService
 */
public class HtmlLibraryFragment extends Fragment {

    @Inject PreferencesService _preferencesService;
    @Inject SettingsService _settingsService;
    @Inject TrackerServiceUtils _trackerServiceUtils;

    /**
     * Injection happens in the constructor, so the injected services are set before any lifecycle
     * callback runs, including onResume.
     */
    public HtmlLibraryFragment() {
        // Setup injectables
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // A retained instance is not destroyed on rotation, so the constructor and its injection
        // run once per fragment rather than once per configuration.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // check if we need to display the usage statistics opt in dialog box
        Boolean showOptInBox = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        // A null setting counts as "do not show"; the prompt also appears only while no stored
        // preference exists for this key, so once a choice is saved it is never asked again.
        if(showOptInBox != null && showOptInBox
                && _preferencesService.getBoolean(2131296256) == null) {
            _trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lib, container, false);
    }
}
