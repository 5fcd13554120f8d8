package com.torromex.flowsensesdk.preferences;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The SDK's values in the app's default shared preferences, like the rest of the SDK. Writes are
 * applied in the background, except commitString, which writes before it returns.
 */
public class FsPreferences {

    /**
     * Writes with apply(): readers in this process see the value at once, and the disk write
     * follows later.
     */
    public static void migrateString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Blocks the calling thread until the value is written to disk.
     */
    public static void commitString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Throws ClassCastException if the key already holds a value that is not a string.
     */
    public static String getString2(String key, String defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Reads the same store as getString2, with the same default handling.
     */
    public static String getString(String key, String defaultValue, Context context) {
        return getString2(key, defaultValue, context);
    }

    public static void setBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setLongValue(String key, long value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }
}
