package com.torromex.flowsensesdk;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.InAppMessages.TorromexInAppMessageCallbacks;
import com.torromex.flowsensesdk.KeyValues.KeyValuesManager;
import com.torromex.flowsensesdk.LocationService.LocationTracker;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.NetworkTask;
import com.torromex.flowsensesdk.PushNotification.TorromexNotification;
import com.torromex.flowsensesdk.PushNotification.TorromexPushService;

import java.util.Map;

/**
 * The SDK's entry point for the app. init comes first, with the app key; the app's Application
 * calls it in onCreate, the React Native module when JS starts the service.
 */
public class TorromexSDK {
    private static TorromexInAppMessageCallbacks callbacks;

    /**
     * Keeps the app key (a key in the manifest's "torromex.api.key" wins over it), follows the
     * app's activities for the in-app messages, makes the push channels, registers the device if
     * it is not yet, and sends the key values set before.
     */
    public static void init(String appKey, Context context) {
        Context appContext = context.getApplicationContext();
        // The cast throws unless the application context is an Application. This must come first,
        // because WebClient() uses the application MonitorAppUsage holds.
        MonitorAppUsage.getInstance((Application) appContext);
        DeviceModel device = DeviceModel.getInstance(appContext);
        // Set before the registration below, so its request carries the key.
        device.setAuth_token(appKey);
        TorromexPushService.createDefaultNotificationChannels(appContext);
        // Registers only once. Later changes go through the update methods below, which always
        // send.
        if (!device.isDeviceRegistered()) {
            new NetworkTask(appContext).execute();
        }
        new KeyValuesManager(appContext).commitChanges();
    }

    public static void startMonitoringLocation(Context context) {
        // Stored before tracking starts, so the next device request reports it.
        DeviceModel.getInstance(context).setIs_location_on(true);
        LocationTracker.getInstance(context).startTracking();
    }

    public static void stopTorromexService(Context context) {
        DeviceModel.getInstance(context).setIs_location_on(false);
        LocationTracker.getInstance(context).stopTracking();
    }

    public static void sendEvent(String eventName, Map<String, Object> params, Context context) {
        new InAppEvent().SaveAndSendEvent(context, eventName, params);
    }

    public static void sendGeolocalizedEvent(String eventName, Map<String, Object> params, Context context) {
        new InAppEvent().SaveAndSendGeolocalizedEvent(context, eventName, params);
    }

    public static void updatePartnerUserId(String partnerUserId, Context context) {
        // Each update stores the field first, then sends the whole device with NetworkTask. The
        // stored value stays even if the send fails.
        DeviceModel.getInstance(context).setPartnerUserIdSync(partnerUserId);
        new NetworkTask(context).execute();
    }

    public static void updateEmail(String email, Context context) {
        DeviceModel.getInstance(context).setEmail(email);
        new NetworkTask(context).execute();
    }

    public static void updatePhoneNumber(String phoneNumber, Context context) {
        DeviceModel.getInstance(context).setPhoneNumber(phoneNumber);
        new NetworkTask(context).execute();
    }

    public static void pushNotificationsEnabled(Context context, boolean enabled) {
        DeviceModel.getInstance(context).setPushEnabled(enabled);
        new NetworkTask(context).execute();
    }

    public static void smsEnabled(Context context, boolean enabled) {
        // Not stored on the device: only this request carries the flag, so a failed send loses it.
        new NetworkTask(context).execute("{\"sms_enabled\":" + enabled + "}");
    }

    public static void emailEnabled(Context context, boolean enabled) {
        new NetworkTask(context).execute("{\"email_enabled\":" + enabled + "}");
    }

    /**
     * Names the SDK's push channel as the app wants it shown.
     */
    public static void createNotificationChannel(Context context, String channelName) {
        // Channels exist only from Android 8.0 (API 26), so earlier versions need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling this again for the same id renames the channel but doesn't raise an existing
            // channel's importance.
            notificationManager.createNotificationChannel(new NotificationChannel(TorromexNotification.CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Null while the app has set none.
     */
    public static TorromexInAppMessageCallbacks getCallbacks() {
        return callbacks;
    }
}
