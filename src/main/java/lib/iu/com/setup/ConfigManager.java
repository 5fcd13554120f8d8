/*
 * Loads the app configuration JSON into an IUConfig with Gson, either from the app assets or from
 * a fixed file at the root of external storage, and saves it field by field into shared
 * preferences. Both load paths pass through saveConfigToPrefs, which raises several timer and
 * delay values to floor values before writing. Both paths also record the file name through
 * AppStateManager. readConfigFromPrefs rebuilds an IUConfig from those preference keys. The static
 * helpers read single values straight from the "IU_DORLAZA" preferences file without an instance.
 * Load failures surface to callers as IllegalArgumentException.
 */
package lib.iu.com.setup;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.client.IUConfig.OptInType;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import lib.iu.com.helpers.AppUtils;

/**
 * This class contains the methods to load the application config data for a particular organization
 * from the iuconfig_v9.json file stored in the assets folder or on external storage.
 */

public class ConfigManager {
    public static final String TAG = "ConfigManager";

    /**
     * Android Context used to read assets and shared preferences.
     */
    public final Context context;

    /**
     * The context is kept for the object's lifetime and is used for assets, preferences and every
     * AppStateManager call.
     */
    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Input: "iuconfig_v9.json" is the configuration file name which is loaded from assets
     * @param configName is the name of the app configuration for a particular organization
     */
    public final IUConfig loadConfigFromAssets(String configName) {
        IUConfig returnConfig = null;
        BufferedReader bufferedReader = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(configName);
            bufferedReader = new BufferedReader(new InputStreamReader(is));

            Gson gson = new Gson();
            // Gson maps JSON fields onto IUConfig by field name; any I/O or parse failure here
            // goes to the catch below.
            IUConfig config = gson.fromJson(bufferedReader, IUConfig.class);
            bufferedReader.close();
            returnConfig = config;

        } catch (Exception ex) {
            // Every failure, whether a missing asset or malformed JSON, is logged and replaced by
            // the same IllegalArgumentException. Callers therefore cannot tell the causes apart,
            // and the original exception is not attached.
            Log.e(TAG, "Cannot load Configuration file " + ex.getMessage());
            throw new IllegalArgumentException("Invalid IU Config file...");
        } finally {
            // Runs on both success and failure; on success the reader was already closed above,
            // and closing a closed reader again has no effect.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return returnConfig;
    }

    /**
     * Reads iuconfig_v9.json directly under the external storage root, saves it, then records the
     * file name, the CONFIG_LOADED registration state and the config-loaded flag, in that order.
     * These state writes happen only after saveConfigToPrefs returns, so a failure while saving
     * leaves the earlier state untouched and surfaces as IllegalArgumentException.
     */
    public void loadConfigFromExternalStorage() {
        BufferedReader bufferedReader = null;
        try {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(root + "/iuconfig_v9.json");
            FileInputStream input = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(input));

            Gson gson = new Gson();
            IUConfig config = gson.fromJson(bufferedReader, IUConfig.class);
            bufferedReader.close();
            // The logged JSON shows the values as read from the file, before saveConfigToPrefs
            // raises any of them to their floors.
            Log.i(TAG, "Read Configuration file.." + gson.toJson(config));
            saveConfigToPrefs(config);
            AppStateManager.setConfigFilename(context, "iuconfig_v9.json");
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.CONFIG_LOADED);
            AppStateManager.setConfigLoaded(context, true);

        } catch (Exception ex) {
            Log.e(TAG, "Cannot load Configuration file " + ex.getMessage());
            throw new IllegalArgumentException("Invalid IU Config file...");
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asset-based counterpart of loadConfigFromExternalStorage: it parses, saves and records the
     * file name, but leaves the registration state and config-loaded flag unchanged. Exceptions
     * from loadConfigFromAssets propagate to the caller.
     */
    public void loadConfig() {
        IUConfig config = loadConfigFromAssets("iuconfig_v9.json");
        Gson gson = new Gson();
        Log.i(TAG, "Read Configuration file.." + gson.toJson(config));
        saveConfigToPrefs(config);
        AppStateManager.setConfigFilename(context, "iuconfig_v9.json");

    }

    /**
     * Rebuilds an IUConfig from the keys written by saveConfigToPrefs, so floored values come back
     * floored; for example, a dormant timer of 3600 seconds in the file reads back as 28800.
     */
    public IUConfig readConfigFromPrefs() {
        IUConfig config = new IUConfig();
        config.setTrigger(AppUtils.getStringPref(context, "PREF_TRIGGER"));
        config.setOrganization(AppUtils.getStringPref(context, "PREF_ORGANIZATION"));
        config.setTriggerUnlockCount(AppUtils.getIntPref(context, "PREF_TRIGGER_UNLOCK_COUNT"));
        config.setTriggerTimerSeconds(AppUtils.getIntPref(context, "PREF_TRIGGER_TIMER"));
        config.setDeviceProfileSyncFactor(AppUtils.getIntPref(context, "PREF_PROFILE_FACTOR"));
        config.setShouldAskPhonePermission(AppUtils.getBooleanPref(context, "PREF_SHOULD_ASK_PHONE_PERM"));
        config.setCallPhoneNUmberApiRequired(AppUtils.getBooleanPref(context, "PREF_CALL_PHONE_NUMBER_API"));
        config.setDormantTimerSeconds(AppUtils.getIntPref(context, "PREF_DORMANT_TIMER_SECONDS"));
        config.setRegistrationDelay(AppUtils.getIntPref(context, "PREF_REGISTRATION_DELAY"));
        config.setShouldAskLocationPermission(AppUtils.getBooleanPref(context, "PREF_SHOULD_ASK_LOCATION_PERM"));
        config.setShouldAskStoragePermission(AppUtils.getBooleanPref(context, "PREF_SHOULD_ASK_STORAGE_PERM"));
        // This one flag bypasses AppUtils and reads the "IU_DORLAZA" preferences file directly,
        // defaulting to false when absent.
        config.setShouldAskAppPermission(context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE)
                .getBoolean("PREF_SHOULD_ASK_APP_PERM", false));
        config.setShowAdsOnUnlock(AppUtils.getBooleanPref(context, "PREF_SHOW_ADS_UNLOCK"));
        config.setShowAdsOnNotification(AppUtils.getBooleanPref(context, "PREF_SHOW_ADS_NOTIFICATION"));
        config.setShowAdsOnInterstitial(AppUtils.getBooleanPref(context, "PREF_SHOW_ADS_INTERSTITIAL"));
        config.setWaitForPermissionsFlowToRegister(AppUtils.getBooleanPref(context, "PREF_WAIT_PERMISSION_REGISTER"));
        config.setSdkBuild(AppUtils.getBooleanPref(context, "PREF_SDK_BUILD"));
        // Display name and terms URL fall back to an empty string when nothing has been stored.
        config.setDisplayName(AppUtils.getStringPrefOrDefault(context, "PREF_DISPLAY_NAME", ""));
        config.setTncUrl(AppUtils.getStringPrefOrDefault(context, "PREF_TNC_URL", ""));
        config.setShouldSetCustomSettingsDialog(AppUtils.getBooleanPref(context, "PREF_USE_ALTERNATE_SETTINGS_DIALOG"));
        config.setOreoTriggerTimerSeconds(AppUtils.getIntPref(context, "PREF_OREO_TRIGGER_TIMER"));
        config.setValueToShowPreambleForPreload(AppUtils.getBooleanPref(context, "PREF_SHOW_PREAMBLE_FOR_PRELOAD"));
        config.setAutoGrantPermission(AppUtils.getBooleanPrefOrDefault(context, "PREF_AUTO_GRANT_PERMISSION", false));
        config.setPreloadInstallMode(AppUtils.getStringPref(context, "PREF_PRE_INSTALL_MODE"));
        config.setShowTargetedAds(AppUtils.getBooleanPref(context, "PREF_SHOW_ADS_TARGETED"));
        // The opt-in type comes back as the raw stored string; getOptInType is the helper that
        // converts it to the enum.
        config.setOptInType(AppUtils.getStringPref(context, "PREF_OPT_IN_TYPE"));
        config.setGoogleCompliant(AppUtils.getBooleanPref(context, "PREF_GOOGLE_COMPLIANT"));
        config.setDirectOptOut(AppUtils.getBooleanPref(context, "PREF_DIRECT_OPT_OUT"));
        config.setLinkOptInToDisclosure(AppUtils.getBooleanPrefOrDefault(context,"PREF_LINK_OPT_APP_PERM",false));

        return config;
    }


    /**
     * Input: config object with the application confgiuration
     * @param config object is used to update the shared preferences.
     */
    public final void saveConfigToPrefs(IUConfig config) {

            // The passed object is modified in place, so the caller's config also holds any raised
            // values afterwards. Floors are 28800 s dormant, 900 s trigger, sync factor 1, 120 s
            // registration delay and 900 s Oreo trigger. For example, a trigger timer of 600
            // becomes 900, while 1200 is kept.
            if (config.getDormantTimerSeconds() < 28800) {
                config.setDormantTimerSeconds(28800);
            }
            if (config.getTriggerTimerSeconds() < 900) {
                config.setTriggerTimerSeconds(900);
            }
            if (config.getDeviceProfileSyncFactor() < 1) {
                config.setDeviceProfileSyncFactor(1);
            }
            if (config.getRegistrationDelay() < 120) {
                config.setRegistrationDelay(120);
            }
            if(config.getOreoTriggerTimerSeconds()<900){
                config.setOreoTriggerTimerSeconds(900);
            }
            // getTrigger() and, further down, getPreloadInstallMode() are converted with
            // toString(), so a null there throws NullPointerException. Keys written before that
            // point stay written.
            AppUtils.putStringPref(context, "PREF_TRIGGER", config.getTrigger().toString());
            AppUtils.putStringPref(context, "PREF_ORGANIZATION", config.getOrganization());
            AppUtils.putIntPref(context, "PREF_TRIGGER_UNLOCK_COUNT", config.getTriggerUnlockCount());
            AppUtils.putIntPref(context, "PREF_TRIGGER_TIMER", config.getTriggerTimerSeconds());
            AppUtils.putIntPref(context, "PREF_PROFILE_FACTOR", config.getDeviceProfileSyncFactor());
            AppUtils.putBooleanPref(context, "PREF_SHOULD_ASK_PHONE_PERM", config.getShouldAskPhonePermission());
            AppUtils.putBooleanPref(context, "PREF_CALL_PHONE_NUMBER_API", config.getCallPhoneNUmberApiRequired());
            AppUtils.putIntPref(context, "PREF_DORMANT_TIMER_SECONDS", config.getDormantTimerSeconds());
            AppUtils.putIntPref(context, "PREF_REGISTRATION_DELAY", config.getRegistrationDelay());
            AppUtils.putBooleanPref(context, "PREF_SHOULD_ASK_LOCATION_PERM", config.getValueForLocationPermission());
            AppUtils.putBooleanPref(context, "PREF_SHOULD_ASK_STORAGE_PERM", config.getValueForStoragePermission());
            AppUtils.putBooleanPref(context, "PREF_SHOULD_ASK_APP_PERM", config.isShouldAskAppPermission());
            AppUtils.putBooleanPref(context, "PREF_SHOW_ADS_UNLOCK", config.isShowAdsOnUnlock());
            AppUtils.putBooleanPref(context, "PREF_SHOW_ADS_NOTIFICATION", config.isShowAdsOnNotification());
            AppUtils.putBooleanPref(context, "PREF_SHOW_ADS_INTERSTITIAL", config.isShowAdsOnInterstitial());
            AppUtils.putBooleanPref(context, "PREF_WAIT_PERMISSION_REGISTER", config.isWaitForPermissionsFlowToRegister());
            AppUtils.putBooleanPref(context, "PREF_SDK_BUILD", config.isSdkBuild());
            AppUtils.putStringPref(context, "PREF_DISPLAY_NAME", config.getDisplayName());
            AppUtils.putStringPref(context, "PREF_TNC_URL", config.getTncUrl());
            AppUtils.putBooleanPref(context, "PREF_USE_ALTERNATE_SETTINGS_DIALOG", config.getCustomSettingsDialogValue());
            AppUtils.putIntPref(context, "PREF_OREO_TRIGGER_TIMER", config.getOreoTriggerTimerSeconds());
            AppUtils.putBooleanPref(context, "PREF_SHOW_PREAMBLE_FOR_PRELOAD", config.getValueToShowPreambleForPreload());
            AppUtils.putBooleanPref(context, "PREF_AUTO_GRANT_PERMISSION", config.isAutoGrantPermission());
            AppUtils.putStringPref(context,"PREF_PRE_INSTALL_MODE",config.getPreloadInstallMode().toString());
            AppUtils.putBooleanPref(context,"PREF_SHOW_ADS_TARGETED",config.isShowTargetedAds());
            AppUtils.putStringPref(context,"PREF_OPT_IN_TYPE",config.getOptInType());
            AppUtils.putBooleanPref(context,"PREF_GOOGLE_COMPLIANT",config.isGoogleCompliant());
            AppUtils.putBooleanPref(context,"PREF_DIRECT_OPT_OUT",config.isDirectOptOut());
            AppUtils.putBooleanPref(context,"PREF_LINK_OPT_APP_PERM", config.isLinkOptInToDisclosure());
            // The server URL is the one key written here that readConfigFromPrefs does not restore
            // into the config.
            AppUtils.putStringPref(context, "PREF_SERVER_URL", config.getServerUrl());
    }

    /**
     * Defaults to the name of OptInType.I when nothing is stored. Enum.valueOf throws
     * IllegalArgumentException if the stored string is not exactly one constant's name.
     */
    public static OptInType getOptInType(Context context) {
        OptInType optInType;
        String value = OptInType.I.toString();
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        value = prefs.getString("PREF_OPT_IN_TYPE", value);
        optInType = OptInType.valueOf(value);
        return optInType;
    }

    /**
     * Same lookup as getOptInType without enum conversion, so any stored string is returned as-is.
     */
    public static String getOptInTypeString(Context context){
        String optInType = OptInType.I.toString();
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        optInType = prefs.getString("PREF_OPT_IN_TYPE", optInType);
        return optInType;
    }

    /**
     * Returns an empty string when no organization has been stored.
     */
    public static String getOrganization(Context context) {
        String organizationOut;
        String value = "";
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        value = prefs.getString("PREF_ORGANIZATION", value);
        organizationOut = value;
        return organizationOut;
    }

    /**
     * Returns false until a value has been stored under this key.
     */
    public static boolean showInterstitialAds(Context context){
        boolean shouldShow = false;
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        shouldShow = prefs.getBoolean("PREF_SHOW_ADS_INTERSTITIAL",shouldShow);
        return shouldShow;
    }

    /**
     * Returns false until a value has been stored under this key.
     */
    public static boolean waitForPermissionRegister(Context context){
        boolean shouldWait = false;
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        shouldWait = prefs.getBoolean("PREF_WAIT_PERMISSION_REGISTER",shouldWait);
        return shouldWait;
    }

    /**
     * Returns false until a value has been stored under this key.
     */
    public static boolean isSdkBuild(Context context){
        boolean isSdk = false;
        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",
                Context.MODE_PRIVATE);
        isSdk = prefs.getBoolean("PREF_SDK_BUILD",isSdk);
        return isSdk;
    }
}
