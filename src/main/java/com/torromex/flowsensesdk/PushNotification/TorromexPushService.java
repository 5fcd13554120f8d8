/*
 * Keeps process-wide push callbacks in a lazily created singleton and creates the SDK's
 * notification channels. createDefaultNotificationChannels sets up two channels on Android O and
 * later and skips any that already exist. A notification with no channelId is posted on the
 * default channel, so the channels need to exist before one is shown on those versions.
 * setReceiverClassname passes the receiver class name to FsPreferences under a fixed key.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torromex.flowsensesdk.preferences.FsPreferences;

public class TorromexPushService {
    private static TorromexPushService instance;
    private PushCallbacks pushCallbacks;

    /**
     * synchronized stops two callers arriving at the same time from each creating an instance.
     */
    public static synchronized TorromexPushService getInstance() {
        if (TorromexPushService.instance == null) {
            TorromexPushService.instance = new TorromexPushService();
        }
        return TorromexPushService.instance;
    }

    public static void createDefaultNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // An app can't change a channel's importance after creating it, so existing
                // channels are left untouched and only missing ones are created.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(TorromexNotification.CHANNEL_ID);
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(TorromexNotification.CHANNEL_ID,
                            TorromexNotification.default_channel_name,
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                notificationChannel = notificationManager.getNotificationChannel(TorromexNotification.CAROUSEL_CHANNEL_ID);
                if (notificationChannel == null) {
                    // The carousel channel uses IMPORTANCE_DEFAULT, one step below the default
                    // channel's IMPORTANCE_HIGH.
                    notificationChannel = new NotificationChannel(TorromexNotification.CAROUSEL_CHANNEL_ID,
                            TorromexNotification.carousel_channel_name,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    public PushCallbacks getPushCallbacks() {
        return this.pushCallbacks;
    }

    public void setPushCallback(PushCallbacks pushCallbacks) {
        this.pushCallbacks = pushCallbacks;
    }

    public void setReceiverClassname(String name, Context context) {
        FsPreferences.migrateString("FSCallbackReceiver", name, context);
    }
}
