/*
 * Reads and writes boolean preferences keyed by string resource ids, turning each id into its key
 * text through the application context. The SharedPreferences instance is fetched from the
 * injected factory on first use and kept for later calls, so every method goes through
 * getSharedPreferences.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;

@Singleton
public class PreferencesService {
    private SharedPreferences _sharedPreferences = null;
    private SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public PreferencesService(SharedPreferencesFactory sharedPreferencesFactory) {
    	_sharedPreferencesFactory = sharedPreferencesFactory;
    }
    
    /**
     * The factory is asked only while no instance is stored, normally just on the first call.
     */
    public SharedPreferences getSharedPreferences() {
        if (_sharedPreferences == null) {
            _sharedPreferences = _sharedPreferencesFactory.getDefaultSharedPreferencesFromPreferenceManager();
        }
        return _sharedPreferences;
    }

    public void setBoolean(int preferenceKeyStringId, boolean value) {
        final String propKey = MainApplication.getAppContext().getString(preferenceKeyStringId);
        // apply returns without waiting for the disk write; the new value is visible in memory at
        // once.
        getSharedPreferences().edit().putBoolean(propKey, value).apply();
    }

    /**
     * Returns null when the key is absent, so callers can tell an unset preference from false. The
     * false default is never returned, because presence is checked first.
     */
    public Boolean getBoolean(int preferenceKeyStringId) {
        final String propKey = MainApplication.getAppContext().getString(preferenceKeyStringId);
        final boolean hasProperty = getSharedPreferences().contains(propKey);

        Boolean propValue = null;
        if (hasProperty) {
            final boolean defaultValue = false;
            propValue = getSharedPreferences().getBoolean(propKey, defaultValue);
        }

        return propValue;
    }

    /**
     * An absent key yields defaultValueIfNotPresent instead of null.
     */
    public boolean getBoolean(int preferenceKeyStringId, boolean defaultValueIfNotPresent) {
        final String propKey = MainApplication.getAppContext().getString(preferenceKeyStringId);
        return getSharedPreferences().getBoolean(propKey, defaultValueIfNotPresent);
    }
    
    /**
     * SharedPreferences holds listeners weakly, so the caller must keep its own reference to go on
     * receiving changes.
     */
    public void registerOnChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    	getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }
}
