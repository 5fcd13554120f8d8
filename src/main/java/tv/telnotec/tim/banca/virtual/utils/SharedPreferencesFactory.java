/*
 * Gives objects without their own Context access to Android SharedPreferences, always resolving
 * through the application context held by MainApplication.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;

/**
 * Provide Shared Preferences for objects that do not have a Context
 *
 */
@Singleton
public class SharedPreferencesFactory {
	
	@Inject
	public SharedPreferencesFactory() {
		super();
	}
	
	/**
	 * Opens the named preference file with the given Context mode.
	 */
	public SharedPreferences getSharedPreferences(String key, int mode) {
		Context c = MainApplication.getAppContext();
		return c.getSharedPreferences(key, mode);
	}
	
	public SharedPreferences getDefaultSharedPreferencesFromPreferenceManager() {
		return  PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
	}

}
