package com.torromex.flowsensesdk.AppUsage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * When the app's current session started, kept in preferences.
 */
public class AppUsage {
    private static AppUsage instance;
    private final Context context;

    private AppUsage(Context context) {
        this.context = context;
    }

    public static synchronized AppUsage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity alive; the
            // context of any later call is ignored.
            instance = new AppUsage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Milliseconds since the epoch; null before the first session.
     */
    public Long getSessionStartTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // contains() tells a value never set apart from a stored 0, which the default alone would
        // hide.
        return prefs.contains("FSSessionStart") ? prefs.getLong("FSSessionStart", 0) : null;
    }

    /**
     * apply() writes to disk later, but a read in this process right after already sees the new
     * value.
     */
    void setSessionStartTime(long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("FSSessionStart", time).apply();
    }
}
