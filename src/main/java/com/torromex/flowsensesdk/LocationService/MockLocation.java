/*
 * Persists one flag, FSAllowMockLocation, in the default shared preferences; when true,
 * GetInstantLocation also processes mocked or high-altitude fixes. It reads false until setAllowed
 * stores a value.
 */
package com.torromex.flowsensesdk.LocationService;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Class for allow/disable location spoofing.
 */

public class MockLocation {
    public static boolean isAllowed(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FSAllowMockLocation",false);
    }
    public static void setAllowed(Context context,boolean isAllowed){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FSAllowMockLocation",isAllowed);
        editor.apply();
    }
}
