/*
 * Keeps the ad library's persistent state as keys of the private IU_DORLAZA SharedPreferences
 * file: registration progress, identifiers, sync timestamps, retry counters, consent and
 * permission flags, a queued ad and analytics record, cookies and opt-out events. Every method is
 * static and takes a Context, looking the file up again on each call, so the class holds no state
 * of its own and any context of the app reaches the same values. Preference writes go through
 * Editor.apply or AppUtils.putBooleanPref, and objects are stored as Gson JSON strings that the
 * matching getter parses back. Registration progress is a single State name under one key, which
 * the is- checks compare against. Location log lines take a separate path: they are appended to a
 * text file under the app's files directory and read back line by line.
 */
package dorlaza.iu.com.amlibrary.config;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DeviceOptOut;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lib.iu.com.helpers.AppUtils;

import okhttp3.Cookie;

/**
 * All members are static and the only fields are key names, so each call goes straight to the
 * preference file and two callers never hold diverging copies of a value.
 */
public class AppStateManager {

    /**
     * Holds the name of one State constant; isRegistered, isDormant, isDBCorrupted and
     * isSDKRegistered all read this single key, so there is exactly one registration status at a
     * time.
     */
    private static final String PREF_REG_KEY = "IU_REG_STATUS";
    /**
     * These strings are the names under which values are saved: renaming a constant makes values
     * already saved under the old string unreachable through the new getter, and two constants
     * given the same string would share one slot.
     */
    public static final String PREF_PHONENO = "PREF_PHONENO";
    public static final String PREF_IMEI = "PREF_IMEI";
    public static final String PREF_IMEI2 = "PREF_IMEI2";
    /**
     * The stored key text differs from the constant's name, so searches of the saved file must use
     * the string, not the identifier.
     */
    private static final String PREF_DEVICE_ID = "IU_DORLAZA_DEVICE_ID";
    private static final String PREF_GOOGLE_AD_ID = "PREF_GOOGLE_AD_ID";
    private static final String PREF_SESSION_LAST_TIME = "PREF_SESSION_LAST_TIME";
    private static final String PREF_SESSION_START_TIME = "PREF_SESSION_START_TIME";
    /**
     * Time keys like this one are read with a default of -1 so that an unset time can be told
     * apart from any stored value.
     */
    private static final String PREF_LAST_DEVICE_SYNC_TIME = "PREF_LAST_DEVICE_SYNC_TIME";
    private static final String PREF_LAST_LOCATION_TIME = "PREF_LAST_LOCATION_TIME";
    private static final String PREF_USAGE_SYNCH = "PREF_USAGE_SYNCH";
    private static final String PREF_DUMP_DATA_SERVER = "PREF_DUMP_DATA_SERVER";
    private static final String PREF_LAST_SIMCHANGE_TIME = "PREF_LAST_SIMCHANGE_TIME";
    private static final String PREF_ANALYTICS_SYNCH = "PREF_ANALYTICS_SYNCH";
    public static final String PREF_PERMISSION_ACTIVITY_LAUNCH = "PREF_PERMISSION_ACTIVITY_LAUNCH";
    public static final String PREF_PERMISSION_SHOWN = "PREF_PERMISSION_SHOWN";
    private static final String PREF_CURRENT_CLIENT_ID = "PREF_CURRENT_CLIENT_ID";
    private static final String PREF_UUID_CURRENT_SESSION = "PREF_UUID_CURRENT_SESSION";
    public static final String PREF_DISCLOSURE_ACCEPTED = "PREF_DISCLOSURE_ACCEPTED";
    public static final String PREF_APP_DISC_SHOW = "PREF_APP_DISC_SHOW";
    private static final String PREF_OPT_IN_DIALOG_SHOWN = "PREF_OPT_IN_DIALOG_SHOWN";
    /**
     * PREF_OPT_OUT_STATE holds an int state while PREF_OPT_OUT below holds a boolean request flag;
     * they are separate keys and are written by separate setters.
     */
    private static final String PREF_OPT_OUT_STATE = "PREF_OPT_OUT_STATE";
    private static final String PREF_OPT_OUT = "PREF_OPT_OUT";
    private static final String PREF_GEO_FENCE_TRACKING = "PREF_GEO_FENCE_TRACK";
    /**
     * Holds a string set, one Gson JSON string per opt-out event, written by setOptOutEventsList
     * and pruned by updateOptOutStates.
     */
    private static final String PREF_OPT_OUT_EVENTS = "PREF_OPT_OUT_EVENTS";
    private static final String PREF_OPT_OUT_USER = "PREF_OPT_OUT_USER";
    private static final String PREF_SIM1_NO = "PREF_SIM1_NO";
    private static final String PREF_SIM2_NO = "PREF_SIM2_NO";
    private static final String PREF_FOREGROUND_SYNC_TIME = "PREF_FOREGROUND_SYNC_TIME";

    /**
     * The attempt counters below only grow through the increment methods and go back to 0 only
     * when a reset method or resetSharedPrefs runs.
     */
    private static final String PREF_FCM_SYNC_STATUS = "PREF_FCM_SYNC_STATUS";
    private static final String PREF_CALL_PHONE_NUMBER_API_ATTEMPTS = "PREF_CALL_PHONE_NUMBER_API_ATTEMPTS";
    private static final String PREF_REGISTRATION_ATTEMPTS = "PREF_REGISTRATION_ATTEMPTS";
    private static final String PREF_OPT_IN_ATTEMPTS = "PREF_OPT_IN_ATTEMPTS";
    private static final String PREF_PHONE_NUMBER_RESULT_STATUS = "PREF_PHONE_NUMBER_RESULT_STATUS";
    private static final String PREF_IGNORE_UNLOCK = "IGNORE_UNLOCK";
    private static final String PREF_SYNC_LAST_TIME = "PREF_SYNC_LAST_TIME";


    /**
     * Holds the Gson JSON of one Ad; each setAdOnDeck call replaces the previous value, so at most
     * one ad is queued at a time.
     */
    private static final String PREF_AD_ON_DECK = "PREF_AD_ON_DECK";
    private static final String PREF_ANALYTICS_ON_DECK = "PREF_ANALYTICS_ON_DECK";
    private static final String PREF_AD_DOWNLOAD = "PREF_AD_DOWNLOAD";
    private static final String PREF_INSTR_DOWNLOAD = "PREF_INSTR_DOWNLOAD";
    private static final String PREF_AD_DOWNLOAD_COUNT = "PREF_AD_DOWNLOAD_COUNT";
    private static final String PREF_SYNC_OPT_IN_NEEDED = "PREF_SYNC_OPT_IN_NEEDED";
    private static final String PREF_AD_CONTAINER_SHOW = "PREF_AD_CONTAINER_SHOW";
    private static final String PREF_INTERSTITIAL_AD_AVAILABLE = "PREF_INTERSTITIAL_AD_AVAILABLE";
    private static final String PREF_PRELOAD_AD_AVAILABLE = "PREF_PRELOAD_AD_AVAILABLE";
    /**
     * The location picker values below are written by saveLocationPickerTimer and the accelerated
     * timer setters, and read back with -1 or 0 when never stored.
     */
    private static final String PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER = "PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER";
    private static final String PREF_ACCELERATED_TIMER_VALUE = "PREF_ACCELERATED_TIMER_VALUE";
    private static final String PREF_TIME_ON_START_OF_ACCELERATED_TIMER = "PREF_TIME_ON_START_OF_ACCELERATED_TIMER";
    private static final String PREF_MAX_ACCELERATED_TIMER_VALUE = "PREF_MAX_ACCELERATED_TIMER_VALUE";
    private static final String PREF_AD_SYNC_TIME = "PREF_AD_SYNC_TIME";
    private static final String PREF_LOCATION_LOGS = "PREF_LOCATION_LOGS";
    private static final String PREF_TIMER_RATIONALE = "PREF_TIMER_RATIONALE";
    private static final String PREF_ALARM_RESET = "PREF_ALARM_RESET";
    private static final String PREF_PREAMBLE_SHOWN = "PREF_PREAMBLE_SHOWN";
    private static final String PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT = "PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT";
    private static final String PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE = "PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE";
    private static final String PREF_PROFILE_SYNC_TICK_COUNT = "PREF_PROFILE_SYNC_TICK_COUNT";
    private static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";
    /**
     * Holds the whole cookie list as one JSON array string, so saving replaces every cookie stored
     * before.
     */
    private static final String PREF_COOKIES = "PREF_COOKIES";
    private static final String PREF_SDK_VERSION = "PREF_SDK_VERSION";
    private static final String PREF_CONFIG_LOADED = "PREF_CONFIG_LOADED";
    /**
     * Holds the last config name given to setConfigFilename, which isConfigVersionChanged compares
     * against.
     */
    private static final String PREF_CONFIG_FILENAME = "PREF_CONFIG_FILENAME";
    private static final String PREF_PERMISSION_ACTIVITY_LAUNCH_TIME = "PREF_PERMISSION_ACTIVITY_LAUNCH_TIME";
    private static final String PREF_USER_AGENT = "PREF_USER_AGENT";

    /**
     * AppUtils.putBooleanPref writes the value that the getter below reads back from the
     * IU_DORLAZA file.
     */
    public static void setInterstitialAdAvailable(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_INTERSTITIAL_AD_AVAILABLE, value);
    }

    public static boolean getInterstitialAdAvailable(Context context) {
        // All getters read the private IU_DORLAZA file, so every value here lives in that single
        // preference file and is lost together on resetSharedPrefs.
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_INTERSTITIAL_AD_AVAILABLE, false);
    }

    public static void setPreloadAdAvailable(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_PRELOAD_AD_AVAILABLE, value);
    }

    public static boolean getPreloadAdAvailable(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_PRELOAD_AD_AVAILABLE, false);
    }

    /**
     * Like every Editor-based setter here, apply() updates the in-memory copy at once and writes
     * the file in the background, so a getter called right after sees the new value even before it
     * reaches disk.
     */
    public static void setLastAdSyncTime(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_AD_SYNC_TIME, value);
        editor.apply();
    }

    public static long getLastAdSyncTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 until setLastAdSyncTime has stored a value, and again after resetSharedPrefs.
        return pref.getLong(PREF_AD_SYNC_TIME, -1);
    }

    /**
     * Stored under PREF_FOREGROUND_SYNC_TIME; getSynchronizedWaitTime reads the same key back with
     * -1 when unset.
     */
    public static void saveSynchronizedWaitTime(Context context, long time) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_FOREGROUND_SYNC_TIME, time);
        editor.apply();
    }

    public static long getSynchronizedWaitTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_FOREGROUND_SYNC_TIME, -1);
    }

    /**
     * Reads the value saved by saveLocationPickerTimer further down; the two share
     * PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER and -1 means nothing has been saved yet.
     */
    public static long getLocationPickerNextTimer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER, -1);
    }

    public static void saveSystemTimeOnStartOfAcceleratedTimer(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_TIME_ON_START_OF_ACCELERATED_TIMER, value);
        editor.apply();
    }

    public static long getSystemTimeOnStartOfAcceleratedTimer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_TIME_ON_START_OF_ACCELERATED_TIMER, -1);
    }

    /**
     * The current value is stored as an int while setMaxAcceleratedTimer stores a long, so the two
     * go under different typed keys and must be read with the matching getter.
     */
    public static void setAcceleratedTimer(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_ACCELERATED_TIMER_VALUE, value);
        editor.apply();
    }

    public static int getAcceleratedTimer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to 0, not -1, so an unset timer reads the same as one explicitly set to zero.
        return pref.getInt(PREF_ACCELERATED_TIMER_VALUE, 0);
    }

    public static void setMaxAcceleratedTimer(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_MAX_ACCELERATED_TIMER_VALUE, value);
        editor.apply();
    }

    /**
     * Returns -1 until a maximum has been stored.
     */
    public static long getMaxAcceleratedTimer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_MAX_ACCELERATED_TIMER_VALUE, -1);
    }

    /**
     * Overwrites the count rather than adding to it; a caller that counts triggers must read it
     * with the getter, add one and save it back.
     */
    public static void saveLocationPickerTimerTriggerCount(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT, value);
        editor.apply();
    }

    public static int getLocationPickerTimerTriggerCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to 0 before the first save.
        return pref.getInt(PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT, 0);
    }

    /**
     * Stored as a long under one fixed key, separate from the per-rationale boolean keys written
     * by setRationaleShown.
     */
    public static void setTimerForRationale(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_TIMER_RATIONALE, value);
        editor.apply();
    }

    public static long getTimerForRationale(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_TIMER_RATIONALE, -1);
    }

    /**
     * A plain boolean with no timestamp; isDeviceUsageSynchNeeded returns false until this has
     * stored true.
     */
    public static void markDeviceUsageSynchNeeded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_USAGE_SYNCH, value);
    }

    public static boolean isDeviceUsageSynchNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_USAGE_SYNCH, false);
    }

    /**
     * Same pattern as the usage flag, on PREF_DUMP_DATA_SERVER, read back by
     * isDeviceStatusDumpNeeded with a default of false.
     */
    public static void markDeviceStatusDumpNeeded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_DUMP_DATA_SERVER, value);
    }

    public static boolean isDeviceStatusDumpNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_DUMP_DATA_SERVER, false);
    }

    public static void markAnalyticsSynchNeeded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_ANALYTICS_SYNCH, value);
    }

    /**
     * saveFcmToken also sets this to true each time it stores a token.
     */
    public static void setFCMTokenSyncState(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_FCM_SYNC_STATUS, value);
    }

    public static void setProfileSyncTick(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_PROFILE_SYNC_TICK_COUNT, value);
        editor.apply();
    }

    public static int getProfileSyncTick(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 when never stored, unlike most int counters here, which default to 0.
        return pref.getInt(PREF_PROFILE_SYNC_TICK_COUNT, -1);
    }

    public static int getIgnoreUnlock(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to 0 when setIgnoreUnlock has never run.
        return pref.getInt(PREF_IGNORE_UNLOCK, 0);
    }

    public static void setIgnoreUnlock(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_IGNORE_UNLOCK, value);
        editor.apply();
    }

    public static long getDailySavedTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 until recordTimeOnDailyBasis has stored a time.
        return pref.getLong(PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE, -1);
    }

    public static void recordTimeOnDailyBasis(Context context, long time) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE, time);
        editor.apply();
    }

    /**
     * The id survives restarts in the preference file but is erased, with every other key, by
     * resetSharedPrefs.
     */
    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_DEVICE_ID, deviceId);
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns the empty default until setDeviceId has stored a value, so callers cannot get
        // null here for a missing key.
        return pref.getString(PREF_DEVICE_ID, "");
    }

    public static void saveGoogleAdId(Context context, String googleAdId) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_GOOGLE_AD_ID, googleAdId);
        editor.apply();
    }

    public static String getGoogleAdId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_GOOGLE_AD_ID, "");
    }

    /**
     * Takes a boxed Long; putLong unboxes it, so passing null throws NullPointerException before
     * anything is written. setSessionLastTime behaves the same way.
     */
    public static void setSessionStartTime(Context context, Long time) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_SESSION_START_TIME, time);
        editor.apply();
    }

    public static long getSessionStartTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to 0 rather than -1, so an unset start time reads as 0; getSessionLastTime uses
        // the same default.
        return pref.getLong(PREF_SESSION_START_TIME, 0);
    }

    public static void setSessionLastTime(Context context, Long time) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_SESSION_LAST_TIME, time);
        editor.apply();
    }

    public static long getSessionLastTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_SESSION_LAST_TIME, 0);
    }

    public static long getLastDeviceUsageSync(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getLong(PREF_LAST_DEVICE_SYNC_TIME, -1);
    }

    /**
     * Written separately from the needed flag set by markDeviceUsageSynchNeeded; the two keys do
     * not update each other.
     */
    public static void setLastDeviceUsageSynced(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LAST_DEVICE_SYNC_TIME, value);
        editor.apply();
    }

    public static long getLastLocationSampleDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 until setLastLocationSampleDate has stored a value.
        return pref.getLong(PREF_LAST_LOCATION_TIME, -1);
    }

    public static void setLastLocationSampleDate(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LAST_LOCATION_TIME, value);
        editor.apply();
    }

    public static long getLastSimChangeTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 until setLastSimChangeTime has stored a value.
        return pref.getLong(PREF_LAST_SIMCHANGE_TIME, -1);
    }

    public static void setLastSimChangeTime(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LAST_SIMCHANGE_TIME, value);
        editor.apply();
    }

    /**
     * Read back by isPermissionAlertAlreadyShown, which returns false until this has stored true.
     */
    public static void savePermissionAlertShownStatus(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_PERMISSION_SHOWN, value);
    }

    /**
     * The two SIM slots use separate keys, so saving one serial number never changes the other.
     */
    public static void setSim1SerialNumber(Context context, String serialNumber) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SIM1_NO, serialNumber);
        editor.apply();
    }

    public static String getSim1SerialNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_SIM1_NO, "");
    }

    public static void setSim2SerialNumber(Context context, String serialNumber) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_SIM2_NO, serialNumber);
        editor.apply();
    }

    public static String getSim2SerialNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_SIM2_NO, "");
    }

    public static void saveCurrentId(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_CURRENT_CLIENT_ID, id);
        editor.apply();
    }

    public static String getCurrentId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_CURRENT_CLIENT_ID, "");
    }

    /**
     * The session id is a plain string; nothing here generates it, and setting a new one replaces
     * the old.
     */
    public static void setUUIdCurrentSession(Context context, String uuid) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_UUID_CURRENT_SESSION, uuid);
        editor.apply();
    }

    public static String getUUIdCurrentSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_UUID_CURRENT_SESSION, "");
    }

    /**
     * Read back by isDisclosureAccepted; the shown flag below is a separate key and changes
     * independently.
     */
    public static void setDisclosureAccepted(Context context, boolean discAccepted) {
        AppUtils.putBooleanPref(context, PREF_DISCLOSURE_ACCEPTED, discAccepted);
    }

    public static boolean isDisclosureAccepted(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_DISCLOSURE_ACCEPTED, false);
    }

    /**
     * Writes PREF_APP_DISC_SHOW, not the accepted key, even though the parameter is named
     * discAccepted.
     */
    public static void setDisclosureShown(Context context, boolean discAccepted) {
        AppUtils.putBooleanPref(context, PREF_APP_DISC_SHOW, discAccepted);
    }

    public static boolean getDisclosureShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_APP_DISC_SHOW, false);
    }

    /**
     * setDownloadFlag and setDownloadInstrFlag write two independent keys, each read back with a
     * default of false.
     */
    public static void setDownloadFlag(Context context, boolean downloadFlag) {
        AppUtils.putBooleanPref(context, PREF_AD_DOWNLOAD, downloadFlag);
    }

    public static boolean isDownloadFlagSet(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_AD_DOWNLOAD, false);
    }

    public static void setDownloadInstrFlag(Context context, boolean downloadFlag) {
        AppUtils.putBooleanPref(context, PREF_INSTR_DOWNLOAD, downloadFlag);
    }

    public static boolean isDownloadInstrFlagSet(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_INSTR_DOWNLOAD, false);
    }

    public static boolean isPermissionAlertAlreadyShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_PERMISSION_SHOWN, false);
    }

    /**
     * Serializes the whole Ad with Gson under one string key; Gson leaves fields it cannot find in
     * saved JSON at their defaults, so fields renamed in Ad come back empty from values saved
     * before the change.
     */
    public static void setAdOnDeck(Context context, Ad ad) {
        Gson gson = new Gson();
        String adJson = gson.toJson(ad);
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_AD_ON_DECK, adJson);
        editor.apply();
    }

    /**
     * Stores the logs as one preference string, separate from the location.txt file that
     * saveUserLocationLog appends to.
     */
    public static void saveLocationLogs(Context context, String logs) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_LOCATION_LOGS, logs);
        editor.apply();
    }

    public static Ad getAdOnDeck(Context context) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        String adJson = pref.getString(PREF_AD_ON_DECK, "");
        // A missing key yields the empty default, which this maps to null instead of passing it to
        // Gson.
        if (adJson == null || adJson.isEmpty()) {
            return null;
        }
        return gson.fromJson(adJson, Ad.class);
    }

    /**
     * After removal getAdOnDeck returns null until setAdOnDeck runs again.
     */
    public static void removeAdOnDeck(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_AD_ON_DECK);
        editor.apply();
    }

    /**
     * Replaces any previously stored analytics record, so at most one is kept at a time.
     */
    public static void setAnalyticsOnDeck(Context context, AdAnalytics ad) {
        Gson gson = new Gson();
        String adAnalyticsJson = gson.toJson(ad);
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_ANALYTICS_ON_DECK, adAnalyticsJson);
        editor.apply();
    }

    public static AdAnalytics getAnalyticsOnDeck(Context context) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        String adJson = pref.getString(PREF_ANALYTICS_ON_DECK, "");
        // When nothing is stored, the empty default reaches Gson, which returns null for empty
        // input, so a missing record still yields null.
        if(adJson != null)
            return gson.fromJson(adJson, AdAnalytics.class);
        return null;
    }

    /**
     * Read back by isOptInDialogShown with a default of false.
     */
    public static void setOptInDialogShown(Context context, boolean barrierShown) {
        AppUtils.putBooleanPref(context, PREF_OPT_IN_DIALOG_SHOWN, barrierShown);
    }

    public static boolean isOptInDialogShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_OPT_IN_DIALOG_SHOWN, false);
    }

    public static boolean isDBCorrupted(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // True only when the stored status is exactly DB_CORRUPTED's name; an unset status gives
        // false.
        return pref.getString(PREF_REG_KEY, "").equals(State.DB_CORRUPTED.toString());
    }

    /**
     * toString on an enum constant gives its declared name, which the readers below compare
     * against and which State.valueOf parses back.
     */
    public static void setRegistrationStatus(Context context, State state) {
        String s = state.toString();
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_REG_KEY, s);
        editor.apply();
    }

    public static String getRegistrationStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns the raw stored name rather than a State, and the empty default before any status
        // has been set.
        return pref.getString(PREF_REG_KEY, "");
    }

    public static boolean isRegistered(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Only REGISTERED counts here; isSDKRegistered also accepts the two dormant states.
        return pref.getString(PREF_REG_KEY, "").equals(State.REGISTERED.toString());
    }

    public static boolean isDormant(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        String temp = pref.getString(PREF_REG_KEY, "");
        // Covers both DORMANT and DORMANT_OPTOUT, so either one makes this true.
        return temp.equals(State.DORMANT.toString()) || temp.equals(State.DORMANT_OPTOUT.toString());
    }

    public static boolean isSDKRegistered(Context context) {
        String status = getRegistrationStatus(context);
        // valueOf throws IllegalArgumentException when the stored text is not a State name, which
        // is the case before setRegistrationStatus has ever run or after resetSharedPrefs.
        State state = State.valueOf(status);
        return state.equals(State.REGISTERED) || state.equals(State.DORMANT) || state.equals(State.DORMANT_OPTOUT);
    }

    /*
     * States for client registration
     */
    public enum State {
        /**
         * Constants are saved by name under PREF_REG_KEY, so renaming or removing one makes
         * statuses already saved under it fail the equality checks above and makes isSDKRegistered
         * throw.
         */
        INITIAL,
        CONFIG_LOADED,
        ID_GENERATED,
        SYNC_OPT_IN,
        READY_TO_REGISTER,
        REGISTERED,
        DORMANT,
        DB_CORRUPTED,
        DORMANT_OPTOUT
    }

    /**
     * Read back by isGeoFenceInitializedStatus with a default of false.
     */
    public static void setGeoFenceInitializedStatus(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_GEO_FENCE_TRACKING, value);
    }

    public static boolean isGeoFenceInitializedStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_GEO_FENCE_TRACKING, false);
    }

    /**
     * Returns null, not an empty list, when no events are stored, so callers must check for null.
     * The stored set has no order, so the list does not follow the order in which events were
     * added.
     */
    public static ArrayList<DeviceOptOut> getOptOutEventsList(Context context) {

        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        Set<String> set = pref.getStringSet(PREF_OPT_OUT_EVENTS,new HashSet<String>());
        if (set != null && set.size() > 0) {
            ArrayList<String> list = new ArrayList<>(set);
            ArrayList<DeviceOptOut> optOutUpdateList = new ArrayList<>();
            Gson gson = new Gson();
            for (String json : list)
                optOutUpdateList.add(gson.fromJson(json, DeviceOptOut.class));
            return optOutUpdateList;
        } else
            return null;
    }

    /**
     * Appends one event stamped with the current time and the stored opt-out state, which is -1 if
     * never set, by reading the full list, adding to it and writing the whole set back. Events
     * that serialize to identical JSON collapse into one entry because the store is a set.
     */
    public static void setOptOutEventsList(Context context, String sourceOfChange) {
        DeviceOptOut event = new DeviceOptOut();
        event.setSourceOfRequest(sourceOfChange);
        event.setActionDateEpoch(System.currentTimeMillis());
        event.setOptIn(String.valueOf(getOptOutUserStateInt(context)));
        ArrayList<DeviceOptOut> optOuts = getOptOutEventsList(context);
        if (optOuts == null) {
            optOuts = new ArrayList<>();
        }
        optOuts.add(event);
        Gson gson = new Gson();
        // A fresh set is built instead of editing the one from getStringSet, since
        // SharedPreferences does not allow changing the set it returns.
        Set<String> set = new HashSet<>();
        for (DeviceOptOut event1 : optOuts) {
            set.add(gson.toJson(event1));
        }
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putStringSet(PREF_OPT_OUT_EVENTS,set);
            editor.apply();
        }
    }

    /**
     * Drops every stored event whose actionDateEpoch equals that of any event in list and writes
     * back the rest; for example, stored epochs 100, 200 and 300 with list holding 200 leave 100
     * and 300. Matching is by timestamp only, and if nothing is stored the method returns without
     * writing.
     */
    public static void updateOptOutStates(Context context, ArrayList<DeviceOptOut> list) {
        ArrayList<DeviceOptOut> optOuts = getOptOutEventsList(context);
        if (optOuts == null) {
            return;
        }
        ArrayList<String> set = new ArrayList<>();
        Gson gson = new Gson();
        for (DeviceOptOut event : optOuts) {
            boolean toAdd = true;
            for (DeviceOptOut d : list) {
                if (event.getActionDateEpoch() == d.getActionDateEpoch()) {
                    toAdd = false;
                    break;
                }
            }
            if (toAdd)
                set.add(gson.toJson(event));
        }
        // putStringSet takes a Set; if every stored event matched, an empty set is stored rather
        // than the key being removed.
        Set<String> optOutEventSet = new HashSet<>(set);
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putStringSet(PREF_OPT_OUT_EVENTS, optOutEventSet);
            editor.apply();
        }
    }

    /**
     * Read from the boolean request flag, which is independent of the int state kept by
     * setOptOutUserStateInt.
     */
    public static boolean isOptOutRequested(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_OPT_OUT, false);
    }

    public static void setOptOutRequested(Context context, boolean optOutRequested) {
        AppUtils.putBooleanPref(context, PREF_OPT_OUT, optOutRequested);
    }

    public static void setSDKVersion(Context context, int version) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_SDK_VERSION, version);
        editor.apply();
    }

    /**
     * Stores the constant shown through the two-argument overload; getSDKVersion returns -1 until
     * one of the two has run.
     */
    public static void setSDKVersion(Context context) {
        setSDKVersion(context, 30900);
    }

    public static int getSDKVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getInt(PREF_SDK_VERSION, -1);
    }

    /**
     * The value stored here is copied, as text, into each new event made by setOptOutEventsList.
     */
    public static void setOptOutUserStateInt(Context context, int optOutValue) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_OPT_OUT_STATE, optOutValue);
        editor.apply();
    }

    public static int getOptOutUserStateInt(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 when no state has been stored.
        return pref.getInt(PREF_OPT_OUT_STATE, -1);
    }

    public static void setPhoneNumberApiResultStatus(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_PHONE_NUMBER_RESULT_STATUS, value);
        editor.apply();
    }

    public static String getPhoneNumberApiResultStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to "Initial", the same text resetPhoneNumberApiAttempts writes, so an untouched
        // file and a reset read the same to callers.
        return pref.getString(PREF_PHONE_NUMBER_RESULT_STATUS, "Initial");
    }

    /**
     * Zeroes the counter and sets the status back to Initial through two separate apply calls.
     */
    public static void resetPhoneNumberApiAttempts(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, 0);
        editor.apply();
        setPhoneNumberApiResultStatus(context, "Initial");
    }

    /**
     * Traced from a reset: stored 0 becomes 1 with status Retry, 1 becomes 2 with Retry, and 2
     * becomes 3 with Retry immediately replaced by Failed. Once the count is 3 no more increments
     * happen and each call writes Failed again.
     */
    public static void incrementFailedPhoneNumberAttemptAndCheckForMaxReached(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        int value = pref.getInt(PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, 0);
        // The counter stops at 3, so failures after the limit do not keep raising it.
        if (value < 3) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, value + 1);
            editor.apply();
            setPhoneNumberApiResultStatus(context, "Retry");
        }
        // Uses the value read before this call plus one, so it fires on the call that reaches 3
        // and on every later call.
        if (value + 1 >= 3) {
            setPhoneNumberApiResultStatus(context, "Failed");
        }
    }

    /**
     * Starts from 0 when the key is missing (read default -1) and stores the incremented count.
     * After resetOptInAttempts the first three calls return false and the fourth returns true, as
     * does every later call, since the counter keeps growing.
     */
    public static boolean incrementFailedOptInAndCheckForMaxReached(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        int value = pref.getInt(PREF_OPT_IN_ATTEMPTS, -1);
        if (value < 0) {
            value = 0;
        }
        // Pre-increment followed by assignment leaves value exactly one larger, for example 2
        // becomes 3.
        value = ++value;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_OPT_IN_ATTEMPTS, value);
        editor.apply();
        return value > 3;
    }

    /**
     * Counts the same way as the opt-in method but on its own key, so the two limits are reached
     * independently.
     */
    public static boolean incrementFailedRegistrationAttemptAndCheckForMaxReached(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        int value = pref.getInt(PREF_REGISTRATION_ATTEMPTS, -1);
        if (value < 0) {
            value = 0;
        }
        value = ++value;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_REGISTRATION_ATTEMPTS, value);
        editor.apply();
        return value > 3;
    }

    /**
     * Writes 0 instead of removing the key; the increment methods treat 0 and a missing key the
     * same way.
     */
    public static void resetOptInAttempts(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_OPT_IN_ATTEMPTS, 0);
        editor.apply();
    }

    public static void resetRegistrationAttempts(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_REGISTRATION_ATTEMPTS, 0);
        editor.apply();
    }

    /**
     * Clears every key in the IU_DORLAZA file, including registration status, device id, attempt
     * counters, opt-out events and per-rationale and deny-count keys. Files written by
     * writeLogToInternalStorage are not touched.
     */
    public static void resetSharedPrefs(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Read back by isSyncOptInNeeded with a default of false.
     */
    public static void setSyncOptInNeeded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_SYNC_OPT_IN_NEEDED, value);
    }

    public static boolean isSyncOptInNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_SYNC_OPT_IN_NEEDED, false);
    }

    public static void setSyncOptInLastCallTime(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_SYNC_LAST_TIME, value);
        editor.apply();
    }

    public static long getSyncOptInLastCallTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Defaults to 0 rather than -1 when no call time has been stored.
        return pref.getLong(PREF_SYNC_LAST_TIME, 0);
    }

    /**
     * The rationale string is used as the key itself, so it shares the file's keys with the PREF_
     * constants; a string equal to one of them would overwrite that value.
     */
    public static void setRationaleShown(Context context, String rationale) {
        AppUtils.putBooleanPref(context, rationale, true);
    }

    /**
     * Takes an Activity while the setter takes any Context; both reach the same file, so a flag
     * set from elsewhere in the app is visible here.
     */
    public static boolean isRationaleShown(Activity context, String rationale) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(rationale, false);
    }

    public static void setAdContainerShowFlag(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_AD_CONTAINER_SHOW, value);
    }

    public static boolean getAdContainerShowFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_AD_CONTAINER_SHOW, false);
    }

    /**
     * Defaults to 0; no setter in this class writes PREF_AD_DOWNLOAD_COUNT.
     */
    public static int getAdDownloadedCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getInt(PREF_AD_DOWNLOAD_COUNT, 0);
    }

    /**
     * Read back by isAlarmResetNeeded with a default of false.
     */
    public static void setAlarmResetNeeded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_ALARM_RESET, value);
    }

    public static boolean isAlarmResetNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_ALARM_RESET, false);
    }

    /**
     * Read back by isPreambleShown with a default of false.
     */
    public static void setPreambleShown(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_PREAMBLE_SHOWN, value);
    }

    public static boolean isPreambleShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_PREAMBLE_SHOWN, false);
    }

    /**
     * The launch time is stamped only when value is true; setting false leaves the last stamp in
     * place, so getPermissionActivityLaunchTime still returns it.
     */
    public static void setPermissionActivityLaunch(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_PERMISSION_ACTIVITY_LAUNCH, value);
        if (value) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(PREF_PERMISSION_ACTIVITY_LAUNCH_TIME, currentTime);
            editor.apply();
        }
    }

    public static boolean isPermissionActivityLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_PERMISSION_ACTIVITY_LAUNCH, false);
    }

    public static long getPermissionActivityLaunchTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns -1 until setPermissionActivityLaunch has been called with true.
        return pref.getLong(PREF_PERMISSION_ACTIVITY_LAUNCH_TIME, -1);
    }

    /**
     * The caller names the counter's key; like setRationaleShown it shares the file's keys, and
     * resetSharedPrefs clears it with the rest.
     */
    public static void setPermDenyCount(Context context, String denyCount, int value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(denyCount, value);
        editor.apply();
    }

    public static int getPermDenyCount(Context context, String denyCount) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        // Returns 0 for a key that has never been written.
        return pref.getInt(denyCount, 0);
    }

    /**
     * Storing a token also marks the token sync state true, so one call writes both values.
     */
    public static void saveFcmToken(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_FCM_TOKEN, value);
        editor.apply();
        setFCMTokenSyncState(context, true);
    }

    public static String getFCMToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_FCM_TOKEN, "");
    }

    /**
     * The whole list becomes one JSON array string; Gson writes an empty list as an empty array,
     * which reads back as an empty list rather than null.
     */
    public static void saveCookiesData(Context context, List<Cookie> list) {
        Gson gson = new Gson();
        String temp = gson.toJson(list);
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_COOKIES, temp);
        editor.apply();
    }

    public static List<Cookie> getCookiesData(Context context) {
        Gson gson = new Gson();
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        String temp = pref.getString(PREF_COOKIES, "");
        // The TypeToken keeps the element type that erasure would drop, so Gson builds Cookie
        // objects instead of generic maps.
        Type type = new TypeToken<List<Cookie>>() {
        }.getType();
        if (temp != null && !temp.isEmpty()) {
            return gson.fromJson(temp, type);
        }
        // Reached when nothing is stored, including after clearCookies or resetSharedPrefs.
        return null;
    }

    public static void clearCookies(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(PREF_COOKIES);
        editor.apply();
    }

    /**
     * Writes the key read by getLocationPickerNextTimer near the top of the class.
     */
    public static void saveLocationPickerTimer(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER, value);
        editor.apply();
    }

    public static boolean isConfigLoaded(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_CONFIG_LOADED, false);
    }

    /**
     * Read back by isConfigLoaded with a default of false.
     */
    public static void setConfigLoaded(Context context, boolean value) {
        AppUtils.putBooleanPref(context, PREF_CONFIG_LOADED, value);
    }

    public static void setConfigFilename(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_CONFIG_FILENAME, value);
        editor.apply();
    }

    /**
     * Compares the given name with the one stored by setConfigFilename but does not store value,
     * so the caller must call setConfigFilename after handling a change or later checks keep
     * returning true.
     */
    public static boolean isConfigVersionChanged(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        String currentConfig = pref.getString(PREF_CONFIG_FILENAME, "");
        return !currentConfig.equals(value);
    }

    public static void setPrefUserAgent(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_USER_AGENT, value);
        editor.apply();
    }

    /**
     * Returns the empty default until setPrefUserAgent has stored a value.
     */
    public static String getPrefUserAgent(Context context) {
        SharedPreferences pref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        return pref.getString(PREF_USER_AGENT, "");
    }

    /**
     * Appends one line per call to location.txt inside the Dorlaza_Local directory under the
     * app's files dir. Any exception is printed and dropped, so a failed write loses that entry
     * without telling the caller.
     */
    private static void writeLogToInternalStorage(Context context, String locationLog) {
        // Same directory name as getLocationListFromInternalStorage uses; both must match or the
        // reader will not find the appended lines.
        String DIR_NAME = "Dorlaza_Local";

        ContextWrapper cWrapper = new ContextWrapper(context);
        File directory = new File(cWrapper.getFilesDir(), DIR_NAME);
        // mkdir creates only this one level, under the app's files directory.
        if (!directory.exists()) {
            directory.mkdir();
        }
        try {
            File logFile = new File(directory, "location.txt");
            if (!logFile.exists()) {
                logFile = new File(directory, "location.txt");
            }
            // The true flag opens the file in append mode, so each call adds a line instead of
            // truncating the file.
            FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
            OutputStreamWriter w = new OutputStreamWriter(fileOutputStream);
            String logText = " - Location --> " + locationLog;
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to print months 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Numbers are not zero-padded, so 9 hours 5 minutes 2 seconds prints as 9:5:2;
            // Locale.ENGLISH keeps ASCII digits whatever the device locale, and each line ends
            // with CRLF.
            String date = String.format(Locale.ENGLISH, "%d/%d %d:%d:%d %s \r\n", month, day, hour, minute,
                    second, logText);
            w.write(date);
            w.flush();
            // Closing the writer also closes the underlying FileOutputStream.
            w.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserLog(Context context, String log) {
    }

    /**
     * Delegates to the private writer, so each call appends one timestamped line to location.txt.
     */
    public static void saveUserLocationLog(Context context, String locationLog) {
        writeLogToInternalStorage(context, locationLog);
    }

    /**
     * Reads back every line appended by saveUserLocationLog, in file order and without the line
     * endings that readLine strips. Returns null when the file does not exist yet, since
     * FileNotFoundException is an IOException, or when a read fails; an empty file gives an empty
     * list.
     */
    public static List<String> getLocationListFromInternalStorage(Context context) {
        String DIR_NAME = "Dorlaza_Local";
        // Builds the same path as the writer, from getFilesDir directly rather than through a
        // ContextWrapper.
        File file = new File(context.getFilesDir() + "/" + DIR_NAME + "/" + "location.txt");
        String line;
        List<String> list;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            list = new ArrayList<>();
            while ((line = br.readLine()) != null) {
                list.add(line);
            }
            br.close();
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
