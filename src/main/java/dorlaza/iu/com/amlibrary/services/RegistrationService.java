package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.ClientAttributes;
import dorlaza.iu.com.amlibrary.data.DataDump;
import dorlaza.iu.com.amlibrary.data.DeviceInfo;
import dorlaza.iu.com.amlibrary.data.DeviceOptOut;
import dorlaza.iu.com.amlibrary.data.FCMTokenInfo;
import dorlaza.iu.com.amlibrary.data.HostAppInfo;
import dorlaza.iu.com.amlibrary.data.PhoneNumberInfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.service.BaseIntentService;
import lib.iu.com.setup.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls that tell the ad server who this device is: registration, opt-out events, the FCM
 * token and the diagnostics dump.
 */
public class RegistrationService extends BaseIntentService {

    public enum Action {
        REGISTER,
        OPT_OUT,
        SYNC_OPT_IN,
        SEND_FCM_TOKEN,
        DUMP_DATA
    }

    public RegistrationService() {
        super("RegistrationService");
    }

    /**
     * Runs one queued action per intent; a failure here changes no stored state, so a later
     * trigger can try again.
     */
    @Override
    public void processIntent(Intent intent) {
        String action = intent.getAction();
        // An intent with no action is dropped before any server call.
        if (action == null) {
            return;
        }
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for any other name,
            // which the catch below logs.
            switch (Action.valueOf(action)) {
                case REGISTER:
                    register(context);
                    break;
                case OPT_OUT:
                case SYNC_OPT_IN:
                    // OPT_OUT and SYNC_OPT_IN share one path; the action is passed on only so
                    // SYNC_OPT_IN can clear its own flags afterwards.
                    sendOptOutEvents(context, Action.valueOf(action));
                    break;
                case SEND_FCM_TOKEN:
                    FCMTokenInfo tokenInfo = new FCMTokenInfo();
                    // The token is read from the "REFERENCE_ID" extra; a missing extra sends a
                    // null token.
                    tokenInfo.setFcmToken(intent.getStringExtra("REFERENCE_ID"));
                    tokenInfo.setPackageName(context.getPackageName());
                    AppUtils.callServer(context, "fcmtoken", new Gson().toJson(tokenInfo));
                    // The sync flag is cleared only after callServer returns; an IOException skips
                    // this line, so the token is sent again later.
                    AppStateManager.setFCMTokenSyncState(context, false);
                    break;
                case DUMP_DATA:
                    AppUtils.callServer(context, "datadump", new Gson().toJson(new DataDump(context)));
                    // Same rule as the token: the dump flag is cleared only after a call that did
                    // not throw.
                    AppStateManager.markDeviceStatusDumpNeeded(context, false);
                    break;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // The state is left as it was, so the next launch, timer or message tries again.
            Log.e(logTag, action + " failed: " + e.getMessage());
        }
    }

    /**
     * Sends the device info; the reply's deviceStatus (REGISTERED or DORMANT) becomes the
     * registration state and the timers are set up for it.
     */
    public static void register(Context context) throws IOException, JSONException {
        // Nothing is stored until the reply is parsed, so a failed call or a bad reply leaves the
        // registration state as it was.
        HashMap<String, String> identifiers = AndroidPlatformHelper.collectDeviceIdentifiers(context);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setOrganization(ConfigManager.getOrganization(context));
        deviceInfo.setClientId(AppStateManager.getDeviceId(context));
        deviceInfo.setCurrentId(AppStateManager.getCurrentId(context));
        deviceInfo.setDeviceStatus(AppStateManager.getRegistrationStatus(context));
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setOsVersionCode(String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.setDeviceMake(Build.MANUFACTURER);
        deviceInfo.setDeviceModel(Build.MODEL);
        deviceInfo.setImeiNo(identifiers.get(AppStateManager.PREF_IMEI));
        deviceInfo.setImeiNo2(identifiers.get(AppStateManager.PREF_IMEI2));
        deviceInfo.setPhoneNumber(identifiers.get(AppStateManager.PREF_PHONENO));
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager the carrier is sent as null instead of failing.
        deviceInfo.setCarrier(telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null);
        deviceInfo.setSdkVersion(String.valueOf(AppStateManager.getSDKVersion(context)));
        ClientAttributes clientAttributes = new ClientAttributes();
        clientAttributes.load(context);
        deviceInfo.setClientAttributes(clientAttributes.getValues());
        deviceInfo.setPrimaryHost(describeHost(context));

        // A reply that is not a JSON object throws JSONException before any state is saved.
        JSONObject reply = new JSONObject(AppUtils.callServer(context, "register", new Gson().toJson(deviceInfo)));
        // A missing deviceStatus throws JSONException and an unknown name throws
        // IllegalArgumentException, both before the state changes.
        AppStateManager.State state = AppStateManager.State.valueOf(reply.getString("deviceStatus"));
        // When the reply has no currentId, the id already stored is kept.
        AppStateManager.saveCurrentId(context, reply.optString("currentId", AppStateManager.getCurrentId(context)));
        AppStateManager.setRegistrationStatus(context, state);
        // The attempt counter is reset only after a reply with a known status.
        AppStateManager.resetRegistrationAttempts(context);
        // The alarm-reset flag is raised before setupTimer runs for the new state.
        AppStateManager.setAlarmResetNeeded(context, true);
        AdMessageHelper.setupTimer(context);

        String phoneStatus = AppStateManager.getPhoneNumberApiResultStatus(context);
        // The lookup runs only when the pref is on and no final result is stored; a null status
        // also allows it.
        if (AppUtils.getBooleanPref(context, "PREF_CALL_PHONE_NUMBER_API") && !"Success".equals(phoneStatus)
                && !"Failed".equals(phoneStatus)) {
            // lookUpPhoneNumber handles its own IOException, so a failed lookup does not undo the
            // registration saved above; a JSONException from it still propagates.
            lookUpPhoneNumber(context);
        }
    }

    /**
     * Describes the host app as it is at call time; the permission and notification flags are read
     * fresh on each call.
     */
    public static HostAppInfo describeHost(Context context) {
        HostAppInfo host = new HostAppInfo();
        // The opt-in state is sent as the string form of its int value.
        host.setOptIn(String.valueOf(AppStateManager.getOptOutUserStateInt(context)));
        host.setSrcPkg(context.getPackageName());
        host.setSrcName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        host.setSdkVersion(String.valueOf(AppStateManager.getSDKVersion(context)));
        try {
            host.setApkVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, apkVersion is sent as null instead of failing
            // registration.
            host.setApkVersion(null);
        }
        host.setSource("SDK");
        host.setFcmToken(AppStateManager.getFCMToken(context));
        host.setPhonePermission(AndroidPlatformHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE));
        host.setStoragePermission(AndroidPlatformHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        host.setLocationPermission(AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
        host.setDisclosureAccepted(AppStateManager.isDisclosureAccepted(context));
        host.setNotificationEnabled(NotificationManagerCompat.from(context).areNotificationsEnabled());
        host.setInterstitialAdSupported(ConfigManager.showInterstitialAds(context));
        host.setTargetAdSupported(AppUtils.getBooleanPref(context, "PREF_SHOW_ADS_TARGETED"));
        return host;
    }

    /**
     * Asks the server for the device's phone number; three failures end the attempts until the
     * SIM changes.
     */
    public static void lookUpPhoneNumber(Context context) throws JSONException {
        // Only the client id and organization are sent; the server works out the number.
        PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
        phoneNumberInfo.setClientId(AppStateManager.getDeviceId(context));
        phoneNumberInfo.setOrganization(ConfigManager.getOrganization(context));
        try {
            JSONObject reply = new JSONObject(AppUtils.callServer(context, "phonenumber", new Gson().toJson(phoneNumberInfo)));
            // A reply without phoneNumber throws JSONException to the caller; the status is then
            // not set and no failed attempt is counted.
            AppUtils.putStringPref(context, AppStateManager.PREF_PHONENO, reply.getString("phoneNumber"));
            // Storing "Success" stops register from running the lookup again.
            AppStateManager.setPhoneNumberApiResultStatus(context, "Success");
        } catch (IOException e) {
            // Only an IOException counts as a failed attempt.
            AppStateManager.incrementFailedPhoneNumberAttemptAndCheckForMaxReached(context);
        }
    }

    /**
     * Sends the queued opt-in and opt-out events; those sent are taken off the queue.
     */
    public static void sendOptOutEvents(Context context, Action action) throws IOException {
        // A null list sends nothing; an empty list is still sent, as "[]".
        ArrayList<DeviceOptOut> events = AppStateManager.getOptOutEventsList(context);
        if (events != null) {
            AppUtils.callServer(context, "optout", new Gson().toJson(events));
            // The queue is updated only after the call returns; if it throws, the events stay
            // queued and the SYNC_OPT_IN flags below are left as they were.
            AppStateManager.updateOptOutStates(context, events);
        }
        // For SYNC_OPT_IN the flag is cleared and the time stored even when there were no queued
        // events.
        if (action == Action.SYNC_OPT_IN) {
            AppStateManager.setSyncOptInNeeded(context, false);
            AppStateManager.setSyncOptInLastCallTime(context, System.currentTimeMillis());
        }
    }
}
