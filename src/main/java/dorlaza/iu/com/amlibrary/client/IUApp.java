/*
 * Static entry points for a host app to drive the ad SDK. init installs the activity lifecycle
 * tracker and runs registration, and the launch and service methods repeat registration in launch
 * mode. The ad methods check that the device is registered or dormant and that the interstitial
 * preference is on. They then either ask for an ad or broadcast AD_NOT_AVAILABLE, whose
 * AdCheckStatus values and extras keys are defined here. Further methods route FCM messages, store
 * client attributes and opt-in state, and produce diagnostics text on a background thread.
 */
package dorlaza.iu.com.amlibrary.client;

import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.ClientAttributes;
import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import lib.iu.com.ad.StateReporter;
import lib.iu.com.adlifecycle.ActivityLifecycleTracker;
import lib.iu.com.config.AppConstants;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.scheduling.SchedulerFactory;

import org.json.JSONObject;

public final class IUApp {
    public static final String ADCHECK_REFERENCE = "ADCHECK_REFERENCE";

    public enum AdCheckStatus {
        INITIAL,
        PROCESSING,
        AD_AVAILABLE,
        AD_NOT_AVAILABLE,
        AD_DISPLAY_PROGRESS,
        AD_DISPLAY_FINISHED,
        ERROR,
    }

    public static final String ADCHECK_STATUS = "ADCHECK_STATUS";
    public static final String ADCHECK_MESSAGE = "ADCHECK_MSG";
    public static final String RESPONSE_ACTION = "com.iu.response.adcheck";
    public static final String ACTION_PERFORMED = "ACTION_PERFORMED";

    private static final String TAG = IUApp.class.getSimpleName();

    public static void init(Application application) {
        ActivityLifecycleTracker.install(application, null);
        RegistrationHelper registrationHelper = new RegistrationHelper();
        registrationHelper.handleRegistration(application.getApplicationContext(), RegistrationHelper.Mode.IUAPP_INIT);
    }

    /**
     * exemptedClass is passed to the lifecycle tracker; the one-argument init passes null.
     */
    public static void init(Application application, Class<?> exemptedClass) {
        ActivityLifecycleTracker.install(application, exemptedClass);
        RegistrationHelper registrationHelper = new RegistrationHelper();
        registrationHelper.handleRegistration(application.getApplicationContext(), RegistrationHelper.Mode.IUAPP_INIT);
    }

    public static String getFCMSenderId() {
        // The build environment is fixed, so this picks the sender id for that environment.
        if (AppConstants.Environment.PROD.equals(AppConstants.Environment.UAT)) {
            return "YOUR_UAT_FCM_SENDER_ID";
        }
        return "YOUR_FCM_SENDER_ID";
    }

    public static boolean handleFCMMessage(Context context, RemoteMessage remoteMessage) {
        return AdMessageHelper.onMessageReceived(context, remoteMessage);
    }

    public static boolean handleFCMMessage(Context context, JSONObject jsonObject) {
        return AdMessageHelper.handleFcmPayload(context, jsonObject);
    }

    /**
     * Gson parses the JSON into a map, which is stored as client attributes. A null object is
     * ignored, and parse or store exceptions are swallowed, so malformed input changes nothing and
     * the caller is not told.
     */
    public static void setClientAttributes(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                HashMap<String, String> map = new Gson().fromJson(jsonObject.toString(), HashMap.class);
                if (map != null) {
                    ClientAttributes clientAttributes = new ClientAttributes();
                    clientAttributes.setValues(map);
                    clientAttributes.store(context);
                }
            } catch (Exception e) {
                // malformed attributes are ignored
            }
        }
    }

    public static void setClientAttributes(Context context, ClientAttributes clientAttributes) {
        clientAttributes.store(context);
    }

    public static void refreshFCMToken(Context context) {
        AdMessageHelper.refreshRegistration(context);
    }

    /**
     * True only when the stored opt-out state is exactly 1; any other value reads as not opted in.
     */
    public static boolean getOptInStatus(Context context) {
        int currentStatus = AppStateManager.getOptOutUserStateInt(context);
        return (currentStatus == 1);
    }

    public static void updateOptInStatus(Context context, boolean status) {
        AppUtils.applyOptOut(context, status, false, "HOST_APP");
    }

    /**
     * A request code of 0 records the permission alert as already shown. This overload never opens
     * the permission activity.
     */
    public static void launch(Activity context, int requestCodeHost) {
        if (requestCodeHost == 0) {
            AppStateManager.savePermissionAlertShownStatus(context, true);
        }

        launchInternal(context);
    }

    public static void startSDKService(Activity context){
        launchInternal(context);
    }

    public static void startSDKService(Context context){
        launchInternal(context);
    }

    /**
     * Stops the SDK timer and flags the alarm for reset.
     */
    public static void stopSDKService(Context context){
        AppStateManager.setAlarmResetNeeded(context,true);
        AdMessageHelper.stopTimer(context);
    }

    public static void launch(Activity context) {
        if (launchInternal(context)) {
            Log.i(TAG, "Launching Permissions View..");
            AdMessageHelper.launchPermissionActivity(context);
        }
    }

    public static void launch(Context context) {
        if (launchInternal(context)) {
            Log.i(TAG, "Launching Permissions View..");
            AdMessageHelper.launchPermissionActivity(context);
        }
    }

    /**
     * Registers in launch mode every time and returns true until the permission alert is recorded
     * as shown.
     */
    private static boolean launchInternal(Context context) {
        RegistrationHelper registrationHelper = new RegistrationHelper();
        registrationHelper.handleRegistration(context, RegistrationHelper.Mode.IUAPP_LAUNCH);

        // optOut screen should be visible just once throughout APP lifecycle
        return (!AppStateManager.isPermissionAlertAlreadyShown(context));
    }

    /**
     * Runs registration first, then reads the ad preference. A missing preference counts as false,
     * as does a device that is neither registered nor dormant, so in those cases only the
     * AD_NOT_AVAILABLE broadcast is sent.
     */
    public static void checkAdAvailability(Context context) {

        boolean eligibleToShowAds  = false;

        RegistrationHelper registrationHelper = new RegistrationHelper();
        registrationHelper.handleRegistration(context, RegistrationHelper.Mode.IUAPP_LAUNCH);

        if ((AppStateManager.isRegistered(context)) || (AppStateManager.isDormant(context))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("IU_DORLAZA",
                    Context.MODE_PRIVATE);
            eligibleToShowAds = sharedPreferences.getBoolean("PREF_SHOW_ADS_INTERSTITIAL",
                    false);
        }

        // registered and enabled ?
        if (eligibleToShowAds) {
            AdMessageHelper.requestAdAvailability(context, true);
        } else {
            AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }
    }

    /**
     * Same eligibility check as checkAdAvailability but with no registration step. When eligible,
     * the AD_FETCH service is started with the DISPLAY_AD action.
     */
    public static void displayAvailableAd(Context context) {
        boolean eligibleToShowAds  = false;
        if ((AppStateManager.isRegistered(context)) || (AppStateManager.isDormant(context))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("IU_DORLAZA",
                    Context.MODE_PRIVATE);
            eligibleToShowAds = sharedPreferences.getBoolean("PREF_SHOW_ADS_INTERSTITIAL",
                    false);
        }

        if (eligibleToShowAds) {
            SchedulerFactory.createScheduler(context).startService(context, "AD_FETCH",
                    AdFetchService.Action.DISPLAY_AD.toString(), null);
        } else {
            AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }
    }

    /**
     * The reference id is passed to the GET_AD_STATUS action under the REFERENCE_ID bundle key.
     */
    public static void checkAdStatus(Context context, long referenceId) {
        Bundle data = new Bundle();
        data.putLong("REFERENCE_ID", referenceId);
        SchedulerFactory.createScheduler(context).startService(context, "AD_FETCH",
                AdFetchService.Action.GET_AD_STATUS.toString(), data);
    }

    public static void checkAndDisplayAvailableAd(Context context) {
        AdMessageHelper.showInterstitial(context);
    }

    public static String getSDKStatus(Context context) {
        return AppStateManager.getRegistrationStatus(context);
    }

    public static void printDiagnostics(Context context, TextView textView) {
        DiagnosticsTask describeTask = new DiagnosticsTask(context, textView);
        describeTask.execute();
    }

    /**
     * Builds the state description on a background thread and writes it into the view on the main
     * thread. Soft references keep the task from holding the context or view strongly.
     */
    public static class DiagnosticsTask extends AsyncTask<Void, Void, String> {

        public SoftReference<Context> contextRef;
        public SoftReference<TextView> viewRef;

        public DiagnosticsTask(Context context, TextView targetView) {
            contextRef = new SoftReference<>(context);
            viewRef = new SoftReference<>(targetView);
        }

        @Override
        public String doInBackground(Void... unused) {
            Context context = contextRef.get();
            if (context != null) {
                return StateReporter.describeState(context);
            }
            return null;
        }

        @Override
        public void onPostExecute(String message) {
            super.onPostExecute(message);
            // Nothing is written if the view is gone or the context was already gone when the
            // background work ran.
            if (viewRef.get() != null && message != null) {
                viewRef.get().setText(message);
            }
        }
    }
}
