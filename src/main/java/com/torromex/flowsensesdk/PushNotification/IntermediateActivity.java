/*
 * Handles a tap on a pushed notification or on one of its action buttons, then finishes without
 * showing a screen. It reads the notification object and target name from the launching intent and
 * informs any registered push callbacks. It records a click, dismiss or action-button event, then
 * builds and starts the target intent. processNotification chooses the target in priority order:
 * action-button settings first, then an app URI with an optional store fallback, then a named
 * activity, then the app's own launcher when the app is not in the foreground. After starting a
 * target it also tries, through reflection, to pass the action to an optional plugin class.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.KeyValues.KeyValuesManager;
import com.torromex.flowsensesdk.errors.ErrorHandler;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Has no layout; each launch does all its work inside the lifecycle callback and calls finish()
 * straight away.
 */
public class IntermediateActivity extends Activity {

    /**
     * The notification is processed only after super.onCreate, and finish() follows at once so the
     * activity leaves nothing on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TorromexLogger.log(1, "IntermediateActivity onCreate");

        super.onCreate(savedInstanceState);

        processNotification();
        finish();
    }

    /**
     * Runs when the system delivers a new intent to an instance that already exists, and applies
     * the same processing to that intent.
     */
    @Override
    protected void onNewIntent(Intent newIntent)
    {
        TorromexLogger.log(1, "IntermediateActivity onNewIntent");
        super.onNewIntent(newIntent);

        // getIntent() must return the new intent here, so setIntent(newIntent) is called first.
        setIntent(newIntent);
        processNotification();
        finish();
    }

    /**
     * Returns the nested "actionButton" bundle when the tap came from an action button. It returns
     * null for a body tap or when the intent has no extras, and processNotification uses that null
     * to choose the body-tap branches.
     */
    private Bundle getActionButtonBundle()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("actionButton"))
            return extras.getBundle("actionButton");
        return null;
    }


    private void processNotification()
    {
        // Any exception, including a NullPointerException when the "notification" extra is
        // missing, is caught by the outer handler, so the cleanup at the end still runs.
        try {
            //Getting notification object with all necessary data
            TorromexLogger.log(1, "processNotification");

            TorromexNotification notification = (TorromexNotification) getIntent().getSerializableExtra("notification");

            String appUri = notification.getAppURI();
            String storeLink = notification.getGooglePlayLink();
            String activity = getIntent().getStringExtra("activity");
            String pushUuid = notification.getPushUUID();
            // shouldTrackEvent starts true and only a dismiss button clears it. shouldOpenActivity
            // starts false and is set by each branch that builds a target, so an action button
            // with neither a deeplink nor openApp starts nothing.
            boolean shouldTrackEvent = true;
            boolean shouldOpenActivity = false;
            // Stays 0 if reading the ID throws, and this value is what NotificationManager.cancel
            // receives below.
            int pushId = 0;

            JsonObject extras = notification.getIntentExtras();
            Bundle actionButtonBundle = getActionButtonBundle();

            // FSIntentExtras, added below, survives only in the named-activity branch, because the
            // other branches replace this object with a new Intent.
            Intent intent = new Intent();
            String appsFlyerStuff = null;

            TorromexLogger.log(1, "PUSH CLICKED "+pushUuid);
            try {
                pushId = notification.getNotificationID();
            } catch (Exception e)
            {
                TorromexLogger.log(1, e.getMessage());
            }

            // Callbacks run before any routing or event recording. They fire for every tap,
            // dismiss buttons included, whenever a callback object is registered.
            PushCallbacks pushCallbacks = TorromexPushService.getInstance().getPushCallbacks();
            if(pushCallbacks != null)
            {
                pushCallbacks.clickedNotification(notification);
            }

            TorromexLogger.log(1, "Trying to open app: "+appUri+", or store: "+storeLink);
            TorromexLogger.log(1, "Trying to open action or Activity: "+activity);

            // Formats local time followed by a numeric zone offset, such as +0100.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

            // The payload's full JSON text is forwarded as a string extra. An "af" member is held
            // back and attached after branching, to whichever intent is finally chosen.
            if(extras != null) {
                intent.putExtra("FSIntentExtras", extras.toString());
                if (extras.has("af")) {
                    try {
                        appsFlyerStuff = extras.get("af").toString();
                        TorromexLogger.log(1, "AppsFlyer extra: "+appsFlyerStuff);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TorromexSDK", e.toString());
                    }
                }
            }

            // Inside an action button, a non-empty deeplink takes priority over openApp.
            // partnerTag, cancelling and event sending apply whichever of the two was set, or if
            // neither was.
            if(actionButtonBundle != null)
            {
                String deeplink = actionButtonBundle.getString("deeplink","");
                if(!deeplink.equals(""))
                {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    shouldOpenActivity = true;
                }
                else if(actionButtonBundle.getBoolean("openApp",false) == true)
                {
                    // getLaunchIntentForPackage returns null when the app has no launcher
                    // activity. The flag calls below would then throw, and the outer handler would
                    // catch the exception.
                    intent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    shouldOpenActivity = true;
                }

                String partnerTag = actionButtonBundle.getString("partnerTag", "");
                if(!partnerTag.equals(""))
                {
                    // Stores the tag as a key set to true and commits it immediately.
                    KeyValuesManager keyValuesManager = new KeyValuesManager(getApplicationContext());
                    keyValuesManager.setKeyValues(partnerTag, true);
                    keyValuesManager.commitChanges();
                }

                // A keepPush of true leaves the notification on screen. It also skips the
                // dismiss-button event, because both sit inside the same condition.
                boolean keepPush = actionButtonBundle.getBoolean("keepPush", false);

                NotificationManager notificationManager =
                        (NotificationManager) getApplicationContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                if(notificationManager != null && !keepPush) {
                    notificationManager.cancel(pushId);
                    // A dismiss button records push_dismissed instead of push_clicked, with the
                    // same uuid and timestamp fields.
                    if(actionButtonBundle.getBoolean("isDismissButton",false) == true)
                    {
                        shouldTrackEvent = false;

                        HashMap<String, String> dismissedEvent = new HashMap<>();
                        dismissedEvent.put("push_uuid", String.valueOf(pushUuid));
                        dismissedEvent.put("timestamp", sdf.format(new Date()));

                        InAppEvent inAppEvent = new InAppEvent();
                        inAppEvent.SaveAndSendEventPush(getApplicationContext(), "push_dismissed", dismissedEvent);
                    }
                }

                // Sent for every action-button tap, alongside any dismissed event.
                sendActionButtonEvent(actionButtonBundle, String.valueOf(pushUuid));
            }

            else if((appUri != null && !appUri.equals(""))) //Open app or store smart store link
            {
                // With a store value, buildOpenIntent checks whether that package is installed.
                // Without one, the URI is opened directly with ACTION_VIEW.
                if(storeLink != null && !storeLink.equals("")) //SMART STORE OPEN:
                {
                    shouldOpenActivity = true;
                    intent = buildOpenIntent(appUri, storeLink);
                }
                else { //DIRECT APP OPEN: AppLink
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
                    shouldOpenActivity = true;
                }
            }

            else if(activity != null && !activity.equals("fs_no_activity_flag")) {
                //Opens the activity named in the push, inside this app's package
                intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), activity));

                // The component is resolved inside this app's package, so the activity value must
                // be a class name in it. The sentinel fs_no_activity_flag skips this branch and
                // falls through to the launcher case.
                shouldOpenActivity = true;
                shouldTrackEvent = true;
            } else { //Should open application

                // With no usage monitor instance the app is treated as backgrounded. When the app
                // is in the foreground nothing is started, and only the click is recorded.
                MonitorAppUsage monitorAppUsage = MonitorAppUsage.getInstance();
                if(monitorAppUsage == null || monitorAppUsage.isBackground())
                {
                    shouldOpenActivity = true;
                    TorromexLogger.log(1, "Should open app");
                    intent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    // The intent keeps its launcher component after the package is cleared. A null
                    // launch intent skips this step.
                    if(intent != null)
                        intent.setPackage(null);
                }
            }

            //Send event if needed
            if(shouldTrackEvent) {
                    // push_clicked is recorded for every tap except dismiss buttons, even when
                    // nothing gets opened.
                    HashMap<String, String> clickedEvent = new HashMap<>();
                    clickedEvent.put("push_uuid", String.valueOf(pushUuid));
                    clickedEvent.put("timestamp", sdf.format(new Date()));

                    InAppEvent inAppEvent = new InAppEvent();
                    inAppEvent.SaveAndSendEventPush(getApplicationContext(), "push_clicked", clickedEvent);
            }

            // Appsflyer extra.
            if(appsFlyerStuff != null){
                // Added after branching, so deeplink, store and launcher intents all receive it.
                // If intent is null here, the exception is caught locally.
                try {
                    TorromexLogger.log(1, "ADDED AF EXTRAS");
                    intent.putExtra("af", appsFlyerStuff);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TorromexSDK", e.toString());
                }
            }

            //Opening activity / launching app...
            if(shouldOpenActivity)
            {
                TorromexLogger.log(1, "Should Open Activity");
                // setFlags replaces every flag set so far, including the two just added and the
                // NEW_TASK from buildOpenIntent. Only NEW_TASK and REORDER_TO_FRONT take effect.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                try {
                    // Class.forName throws when the plugin class is absent, and the catch below
                    // treats any failure as a non-plugin app. The preferences are written only
                    // after this lookup succeeds.
                    Class<?> cordovaPlugin = Class.forName("com.torromex.cordova.plugin.TorromexPlugin");
                    Context context = getApplicationContext();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean("FSChangeViewTorromex", true);
                    editor.putString("FSViewToChangeTorromex", activity);
                    editor.apply();

                    Class<?>[] parameterTypes = {JSONObject.class, Context.class};
                    Method method = cordovaPlugin.getMethod("sendEvent", parameterTypes);
                    JSONObject sendEventParams = new JSONObject();
                    sendEventParams.put("action", activity);
                    // sendEvent is looked up as a public static method taking a JSONObject and a
                    // Context, so invoke passes null as the receiver. The action may be null or
                    // the fs_no_activity_flag sentinel.
                    method.invoke(null, sendEventParams, getApplicationContext());
                } catch (Exception e)
                {
                    TorromexLogger.log(1, "Not a Cordova App");
                }
            }
        } catch(Exception e){
            // Reports failures from any step above, then falls through to the cleanup below.
            ErrorHandler.reportError(getApplicationContext(), e);
            Log.e("TorromexSDK", e.toString());
        }

        // Remove notification data from the intent

        getIntent().removeExtra("notification");
        // Cleanup runs even after a failure. Because the intent is then null, a later getIntent()
        // in this instance returns null, which is why onNewIntent sets the new intent before
        // processing.
        getIntent().removeExtra("activity");
        setIntent(null);
    }

    private Intent buildOpenIntent(String appLink, String googlePlayLink) {
        Intent i;
        PackageManager pm = getApplicationContext().getPackageManager();

        try {
            pm.getPackageInfo(googlePlayLink, 0);

            Uri installedPackageUri = Uri.parse(appLink);
            i = new Intent(Intent.ACTION_VIEW, installedPackageUri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        catch (PackageManager.NameNotFoundException e) {
            try {
                Uri appPlayStoreUri = Uri.parse("market://details?id=" + googlePlayLink);
                i = new Intent(Intent.ACTION_VIEW, appPlayStoreUri);
                // A null from resolveActivity is turned into ActivityNotFoundException so that the
                // catch below supplies the web fallback.
                if (i.resolveActivity(pm) == null)
                    throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException anfe) {
                Uri webPlayStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=" + googlePlayLink);
                i = new Intent(Intent.ACTION_VIEW, webPlayStoreUri);
            }
        }
        return i;
    }

    /**
     * Builds the actionButton event from the button's bundle. Errors are reported rather than
     * propagated, so a malformed button does not break the rest of processNotification.
     */
    private void sendActionButtonEvent(Bundle actionButtonBundle, String pushUuid)
    {
        try {
            HashMap<String, String> clickedEvent = new HashMap<>();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

            clickedEvent.put("timestamp", sdf.format(new Date()));
            clickedEvent.put("push_uuid", pushUuid);
            clickedEvent.put("id", actionButtonBundle.getString("id"));
            clickedEvent.put("text", actionButtonBundle.getString("text"));
            clickedEvent.put("deeplink", actionButtonBundle.getString("deeplink", ""));
            clickedEvent.put("partnerTag", actionButtonBundle.getString("partnerTag", ""));
            clickedEvent.put("extra", actionButtonBundle.getString("extra", ""));
            clickedEvent.put("icon", actionButtonBundle.getString("icon", ""));
            // Missing booleans read as false, so dismiss defaults to "true" and openApp and
            // isDismissButton default to "false".
            clickedEvent.put("dismiss", actionButtonBundle.getBoolean("keepPush") ? "false" : "true");
            clickedEvent.put("isDismissButton", actionButtonBundle.getBoolean("isDismissButton") ? "true" : "false");
            clickedEvent.put("openApp", actionButtonBundle.getBoolean("openApp") == false ? "false" : "true");

            InAppEvent inAppEvent = new InAppEvent();
            inAppEvent.SaveAndSendEvent(getApplicationContext(), "actionButton", clickedEvent);

        } catch (Exception e)
        {
            ErrorHandler.reportError(getApplicationContext(), e);
        }
    }


}
