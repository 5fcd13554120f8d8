/*
 * Holds the device's SDK settings and identity as a process-wide object whose getters and setters
 * read and write keys in the default shared preferences, some directly and some through
 * FsPreferences helpers. Callers normally obtain it through getInstance, which keeps one object
 * bound to the application context. Most accessors go back to storage on each call, so their
 * values survive restarts and every object reads the same data. The exceptions are the registering
 * flag and the sent-points counter, which live only in memory. Reading the auth token has a side
 * effect: when no valid token is found, location tracking is stopped.
 */
package com.torromex.flowsensesdk.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.Helpers.StringChecks;
import com.torromex.flowsensesdk.LocationService.LocationTracker;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.preferences.FsPreferences;

/**
 * The constructor is public, so an object built directly shares stored values with the singleton
 * but not its in-memory registering flag or point count.
 */
public class DeviceModel {

    /**
     * Counts points in memory only; it starts at zero in each process and is changed only by
     * increaseSentPoints and resetSentPoints.
     */
    private int sentPoints = 0;
    /**
     * Reassigned by accessors just before use; every assignment fetches the default preferences of
     * the held context, so it carries no state from one call to the next.
     */
    private SharedPreferences prefs;
    /**
     * Holds the application context when created through getInstance; a directly constructed
     * object keeps whatever context it was given.
     */
    private Context context;
    private static DeviceModel instance;
    /**
     * Not persisted; in a new process it reads false until setIsDeviceRegistering is called.
     */
    private boolean deviceRegistering = false;

    public DeviceModel(Context context) {
        this.context = context;
    }


    /**
     * Returns null instead of throwing when the package manager cannot find this package, which
     * lets getAppVersion fall back to an empty string.
     */
    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TorromexSDK", "Error getting package info.", e);
            return null;
        }
    }


    /**
     * Reads the API key from the application's manifest metadata. Any failure is caught and turned
     * into a null result, so the caller can fall back to stored preferences; this includes a
     * missing metadata bundle, where calling getString on null throws NullPointerException.
     */
    private String getManifestToken() {
        try {
            // Load application metadata from AndroidManifest file
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = appInfo.metaData;
            // Logs only whether the key is present, as a boolean, not the key itself.
            TorromexLogger.log(1, "Manifest token present: " + (aBundle.getString("torromex.api.key") != null));
            return aBundle.getString("torromex.api.key");
        } catch (Exception e) {
            Log.i("TorromexSDK", "Authentication not provided in Manifest");
            Log.i("TorromexSDK", e.getMessage());
            return null;
        }
    }

    //Singleton
    public static synchronized DeviceModel getInstance(Context context) {
        // Synchronized creation gives one instance per process. The first caller's context is
        // reduced to its application context, and contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new DeviceModel(context.getApplicationContext());
        }
        return instance;
    }

    public void setApp_name(String app_name) {
    }


    /**
     * Derived from the held context's package name; nothing is read from storage.
     */
    public String getApp_name() {

        return this.context.getPackageName();

    }


    /**
     * Stored under the key that getAuth_token falls back to when the manifest supplies no key.
     */
    public void setAuth_token(String Token) {
        FsPreferences.migrateString("FSPartnerToken", Token, this.context);
    }


    /**
     * A valid manifest value wins over any token saved through setAuth_token. When neither source
     * is valid, location tracking is stopped and an empty string is returned, so callers must
     * treat an empty result as having no credentials. Each such read repeats the stop call.
     */
    public String getAuth_token() {

        String auth_token = getManifestToken();
        if (!StringChecks.isValid(auth_token)) {
            auth_token = FsPreferences.getString2("FSPartnerToken", "", this.context);
        }
        TorromexLogger.log(1, "Auth token present: " + StringChecks.isValid(auth_token));

        if (!StringChecks.isValid(auth_token)) {
            TorromexLogger.log(1, "Invalid auth token");
            LocationTracker.getInstance(this.context).stopTracking();
            return "";
        } else {
            return auth_token;
        }
    }


    public boolean getAd_enabled() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag has never been written.
        return prefs.getBoolean("FSad_enabled", false);
    }

    public void setAd_enabled(boolean adEnabled) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSad_enabled", adEnabled);
        // apply makes the value visible to readers at once and writes it to disk in the
        // background, without reporting a failed write.
        appEditor.apply();
    }


    /**
     * Returns null when no advertising id has been stored; email and phone number use an
     * empty-string default instead.
     */
    public String getAdvertising_id() {
        return FsPreferences.getString2("FSAdvertisingID", null, this.context);
    }

    public void setAdvertising_id(String advertisingID) {
        // Written through commitString, while most neighbouring identifiers go through
        // migrateString.
        FsPreferences.commitString("FSAdvertisingID", advertisingID, context);
    }


    public String getCampaign_id() {
        return FsPreferences.getString2("FSCampaignID", null, this.context);
    }

    public void setCampaign_id(String CampaignID) {
        FsPreferences.migrateString("FSCampaignID", CampaignID, this.context);
    }


    public String getEmail() {
        return FsPreferences.getString2("FSEmail", "", this.context);
    }

    public String getPhoneNumber() {
        return FsPreferences.getString2("FSPhoneNumber", "", this.context);
    }

    public void setEmail(String email) {
        FsPreferences.migrateString("FSEmail", email, this.context);
    }

    public void setPhoneNumber(String phoneNumber) {
        FsPreferences.migrateString("FSPhoneNumber", phoneNumber, this.context);
    }


    public String getTorromex_id() {
        // Null until an id is stored; isDeviceRegistered relies on this null default.
        return FsPreferences.getString2("FSPersonaUUID", null, this.context);
    }

    public void setTorromex_id(String persona_UUID) {
        FsPreferences.migrateString("FSPersonaUUID", persona_UUID, this.context);
    }


    public String getInstall_id() {
        return FsPreferences.getString2("FSDeviceUniqueID", null, this.context);
    }

    public void setInstall_id(String DeviceUniqueID) {
        FsPreferences.migrateString("FSDeviceUniqueID", DeviceUniqueID, this.context);
    }


    public String getOs_device_id() {
        // Returns an empty string regardless of stored state.
        return "";
    }

    public void setOs_device_id(String Os_device_id) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public String getOs_model() {
        // Built from the runtime API level; for example, API 33 gives "Android_33".
        return "Android_" + Build.VERSION.SDK_INT;
    }

    public void setOs_model(String os_model) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public Integer getOs_version() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the stored value when one is set, otherwise the API level of the running system.
        return prefs.getInt("OSVersion", Build.VERSION.SDK_INT);
    }

    public void setOs_version(Integer os_version) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putInt("OSVersion", os_version);
        appEditor.apply();
    }


    public String getPartner_id() {
        return FsPreferences.getString2("FSPartnerUUID", null, this.context);
    }

    public void setPartner_id(String PartnerUUID) {
        FsPreferences.migrateString("FSPartnerUUID", PartnerUUID, this.context);
    }


    public String getPartner_user_id() {
        return FsPreferences.getString2("FSPartnerUserID", "", this.context);
    }

    public void setPartner_user_id(String partnerUserId) {
        FsPreferences.migrateString("FSPartnerUserID", partnerUserId, this.context);
    }

    public void setPartnerUserIdSync(String partnerUserId) {
        // Writes the same key as setPartner_user_id, but through commitString instead of
        // migrateString.
        FsPreferences.commitString("FSPartnerUserID", partnerUserId, this.context);
    }


    public String getPush_token() {
        return FsPreferences.getString2("FSPushToken", null, this.context);
    }

    public void setPush_token(String Token) {
        FsPreferences.migrateString("FSPushToken", Token, this.context);
    }


    public String getSdk_version() {
        // A constant, independent of the value saved by setSdk_version.
        return "5.0.8";
    }

    public void setSdk_version(String ver) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putString("FSStoredSDKVersion", ver);
        appEditor.apply();
    }

    public String getStoredSdk_version() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("FSStoredSDKVersion", "0.0.0.0");
    }


    public String getAppVersion() {

        PackageInfo pinfo = getPackageInfo(context);
        // Returns an empty string when package info is unavailable.
        return pinfo != null ? pinfo.versionName : "";
    }


    public boolean is_location_on() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("FSIsLocationOn", false);
    }


    public void setIs_location_on(boolean isLocationOn) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSIsLocationOn", isLocationOn);
        appEditor.apply();
    }

    public String getGeofenceID() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Holds the label of the occupied geofence, or an empty string when outside all of them;
        // isInsideGeofence, isInsideHome and isInsideWork read this same key.
        return prefs.getString("FSInsideGeofence", "");
    }


    public void setInsideGeofence(String GeofenceID) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        // An empty string marks the device as outside every geofence; putString with null removes
        // the key, which then also reads back as empty.
        appEditor.putString("FSInsideGeofence", GeofenceID);
        appEditor.apply();
    }


    public boolean isInsideGeofence() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // True for any non-empty label, including labels other than home and work.
        return !prefs.getString("FSInsideGeofence", "").equals("");
    }

    public boolean isInsideHome() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Exact, case-sensitive match, so "Home" does not count as home.
        return prefs.getString("FSInsideGeofence", "").equals("home");
    }

    public boolean isInsideWork() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("FSInsideGeofence", "").equals("work");
    }

    public void increaseAppUsage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Adds one to getAppUsage's default of 1, so the first call on a fresh install stores 2;
        // it uses the context parameter rather than the held one.
        int appUsage = this.getAppUsage(context) + 1;
        prefs.edit().putInt("FSAppUsage", appUsage).apply();
    }

    public int getAppUsage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("FSAppUsage", 1);
    }

    public void setCheckInTime(Long theTime) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putLong("FSCheckInFirst", theTime);
        appEditor.apply();
    }

    public Long getCheckInTime() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Zero means no check-in time is stored; resetCheckIn writes zero back.
        return prefs.getLong("FSCheckInFirst", 0);
    }


    public void setStopSendingCheckIn(boolean stopSending) {
        Log.i("TorromexSDK", "Setting stopSendingCheckIn to " + stopSending);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSStopSendingCheckIn", stopSending);
        appEditor.apply();
    }

    public boolean stopSendingCheckIn() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so check-ins are sent unless setStopSendingCheckIn(true) was called.
        return prefs.getBoolean("FSStopSendingCheckIn", false);
    }

    public boolean sentTokenToServer() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("FSSentTokenToServer", false);
    }

    public void setSentTokenToServer(boolean sent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSSentTokenToServer", sent);
        appEditor.apply();
    }

    /**
     * Returns check-in state to its fresh state, with sending allowed and the time zeroed; both
     * writes are asynchronous applies.
     */
    public void resetCheckIn() {
        setStopSendingCheckIn(false);
        setCheckInTime(0L);
    }


    public void setIsDeviceRegistering(boolean registering) {
        deviceRegistering = registering;
    }

    public boolean isDeviceRegistered() {
        // Counts as registered once a persona id is stored. The check goes through the singleton
        // but reads the same preferences as this object.
        return getInstance(this.context).getTorromex_id() != null;
    }

    public boolean isDeviceRegistering() {
        // Reflects only calls made in this process on this object.
        return deviceRegistering;
    }

    public void setShouldSendErrors(boolean shouldSend) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSSentryAllowed", shouldSend);
        appEditor.apply();
    }

    public boolean shouldSendErrors() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so error reporting stays allowed until it is turned off explicitly.
        return prefs.getBoolean("FSSentryAllowed", true);
    }


    public void increaseSentPoints() {
        sentPoints++;
    }

    public int getSentPoints() {
        return sentPoints;
    }

    public void resetSentPoints() {
        sentPoints = 0;
    }

    public void setAllowToMonitorActivity(boolean allowToMonitorActivity) {
        FsPreferences.setBoolean("FSAllowedMonitoring", allowToMonitorActivity, this.context);
    }

    public boolean isAllowedToMonitorActivity() {
        // Defaults to true when the flag has never been set.
        return FsPreferences.getBoolean("FSAllowedMonitoring", true, this.context);
    }


    public void setAllowedToShowPush(boolean allowedToShowPush) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor appEditor = prefs.edit();
        appEditor.putBoolean("FSPush_Allowed", allowedToShowPush);
        appEditor.apply();
    }

    public boolean isAllowedToShowPush() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, while getPushEnabled defaults to false; the two flags use different
        // keys and different storage helpers.
        return prefs.getBoolean("FSPush_Allowed", true);
    }

    public boolean getPushEnabled() {
        return FsPreferences.getBoolean("FSIsPushEnabled", false, this.context);
    }

    public void setPushEnabled(boolean isPushEnabled) {
        FsPreferences.setBoolean("FSIsPushEnabled", isPushEnabled, this.context);
    }

}
