/*
 * Preference screen holding an analytics opt-in and a storage location entry. onCreate inflates
 * the preferences, hides the analytics entry unless the opt-in setting is true, hides the storage
 * entry when no external storage exists, and subscribes to storage changes. refreshUi sets the
 * storage summary and enabled state; it runs once the activity exists and again on each storage
 * change. Tapping the storage entry opens a selector dialog, at most one at a time.
 */
package tv.telnotec.tim.banca.virtual.library.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.StorageLocation;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;

public class SettingsFragment extends PreferenceFragment {
    @Inject SettingsService _settingsService;
    @Inject StorageUtils _storageUtils;
    @Inject FileUtils _fileUtils;

    private Preference _analyticsEnabledPreference = null;
    private Preference _storageLocationPreference = null;

    public SettingsFragment() {
        super();
        // Injects in the constructor so the fields are set before onCreate uses them; this needs
        // the application graph to exist already.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        _analyticsEnabledPreference = findPreference(getResources().getString(R.string.settings_key_analytics_enabled));
        _storageLocationPreference = findPreference(getResources().getString(R.string.settings_key_storage_location));

        Boolean showOptInDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        // A missing setting counts as false, so the analytics entry is hidden unless it is
        // explicitly true.
        if (showOptInDialog == null || !showOptInDialog) {
            getPreferenceScreen().removePreference(_analyticsEnabledPreference);
        }

        if (_storageUtils.getExternalStorageDirs().isEmpty()) {
            getPreferenceScreen().removePreference(_storageLocationPreference);
        }

        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshUi();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == _storageLocationPreference) {
            String tag = "storageSelectorFragmentTag";
            // The tag lookup stops repeated taps from stacking several selector dialogs.
            if (getFragmentManager().findFragmentByTag(tag) == null) {
                new StorageSelectorFragment()
                        .show(getFragmentManager(), tag);
                // Commit the transaction so the dialog appears immediately.
                getFragmentManager().executePendingTransactions();
            }
        }
        // Returning false leaves the default click handling in place.
        return false;
    }

    private void refreshUi() {
        // The storage signal may dispatch while the fragment is not attached to an activity, when
        // its resources and preferences can't be used.
        if (!isAdded()) {
            return;
        }

        StorageLocation activeLocation = _storageUtils.getLocation(
                _storageUtils.getSelectedLocationVolumeId());
        if (activeLocation == null) {
            return;
        }

        // Internal storage shows the default drive name, writable external storage shows a size
        // and unit pair from getReadableFileSize, and anything else shows the cannot-write text.
        if (activeLocation.isInternal()) {
            _storageLocationPreference.setSummary(tv.telnotec.tim.banca.virtual.R.string.storage_default_drive_name);
        } else if (activeLocation.canWrite()) {
            _storageLocationPreference.setSummary(String.format(
                    getResources().getString(R.string.storage_remaining_space_description_format_string),
                    _fileUtils.getReadableFileSize(activeLocation.getTotalBytes()).first,
                    _fileUtils.getReadableFileSize(activeLocation.getTotalBytes()).second));
        } else {
            _storageLocationPreference.setSummary(tv.telnotec.tim.banca.virtual.R.string.storage_cannot_write);
        }

        List<File> availableLocations = _storageUtils.getExternalStorageDirs();
        // Null entries are removed before counting; with a list of just one null the count is 0,
        // so the entry stays enabled only if the active location is external.
        availableLocations.removeAll(Collections.singleton(null));
        _storageLocationPreference.setEnabled(availableLocations.size() > 0 ||
                    !activeLocation.isInternal());
    }

    /**
     * Refreshes the summary whenever the storage utility reports a change.
     */
    private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void payload) {
            refreshUi();
        }
    };
}
