/*
 * Builds and posts a push notification from values passed to the constructor. As an AsyncTask,
 * doInBackground downloads the optional big picture and large icon over HTTP through Firebase
 * Performance instrumentation. onPostExecute then calls showNotification on the main thread with
 * whatever bitmaps loaded. showNotification resolves icons and color from app resources and, on
 * API 26 and later, creates a high-importance channel when none was given. It wires a delete
 * intent to NotificationDismissed, and the body and each action button to IntermediateActivity
 * through PendingIntents carrying a shared "pushOptions" bundle.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torromex.flowsensesdk.Receivers.NotificationDismissed;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

/**
 * An AsyncTask instance can be executed only once. The constructor fills the fields,
 * doInBackground writes the bitmaps, and showNotification reads them and may replace
 * notificationChannel.
 */
public class ShowNotification_fs extends AsyncTask<String, Void, Void> {

    /**
     * largeIconName, activityName and summaryText can be dereferenced with equals in
     * showNotification, so callers pass non-null values; empty strings select the fallback paths.
     */
    private String contentTitle, contentText, summaryText, smallIconName, largeIconName, activityName, bigPictureUrl, largeIconUrl, pushUuid, appUri, storeLink, colorString, channelId, channelName;
    private Bitmap bigPicture, largeIcon;
    private Context context;
    private Bundle intentExtras;
    private NotificationChannel notificationChannel;
    private ArrayList<Bundle> actionButtons;


    /**
     * Only stores the references; no network or UI work happens until execute is called.
     */
    public ShowNotification_fs(Context context, String contentTitle, String contentText, String smallIconName, String summaryText, String largeIconName, String activityName, String bigPictureUrl, String largeIconUrl, String pushUuid, Bundle intentExtras, String appUri, String storeLink, NotificationChannel notificationChannel, ArrayList<Bundle> actionButtons, String colorString, String channelName, String channelId)
    {
        this.context = context;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.smallIconName = smallIconName;
        this.summaryText = summaryText;
        this.largeIconName = largeIconName;
        this.activityName = activityName;
        this.bigPictureUrl = bigPictureUrl;
        this.largeIconUrl = largeIconUrl;
        this.pushUuid = pushUuid;
        this.intentExtras = intentExtras;
        this.appUri = appUri;
        this.storeLink = storeLink;
        this.notificationChannel = notificationChannel;
        this.actionButtons = actionButtons;
        this.colorString = colorString;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    /**
     * Runs off the main thread and ignores params. Each image uses 4-second connect and read
     * timeouts. On any failure, the URL's last three characters are swapped between jpg and png
     * and the fetch is tried once more. Example: a failing .../banner.jpg is retried as
     * .../banner.png, while a URL ending in jpeg is retried unchanged.
     */
    @Override
    protected Void doInBackground(String... params) {
        if (bigPictureUrl != null && !bigPictureUrl.equals(""))
        {
            try {
                URL url = new URL(bigPictureUrl);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                conn.setDoInput(true);
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.connect();
                InputStream in = conn.getInputStream();

                // decodeStream returns null instead of throwing for data it cannot decode, so that
                // case triggers no retry and leaves bigPicture null.
                bigPicture = BitmapFactory.decodeStream(in);
                conn.disconnect();
            }catch (Exception e) {
                //try again with the other image extension
                try {
                    // A URL shorter than three characters makes substring throw here, and the
                    // inner catch then leaves the bitmap null.
                    int length = bigPictureUrl.length();
                    String oldExtension = bigPictureUrl.substring((length - 3), length);
                    String fixBigPictureUrl = bigPictureUrl.substring(0, (length - 3));
                    if (oldExtension.equals("jpg")) {
                        fixBigPictureUrl = fixBigPictureUrl.concat("png");
                    } else if (oldExtension.equals("png")) {
                        fixBigPictureUrl = fixBigPictureUrl.concat("jpg");
                    }

                    URL url = new URL(fixBigPictureUrl);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    conn.setDoInput(true);
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.connect();
                    InputStream in = conn.getInputStream();
                    bigPicture = BitmapFactory.decodeStream(in);
                    conn.disconnect();
                } catch (Exception ex) {
                    bigPicture = null;
                    Log.e("TorromexSDK", ex.toString());
                }
            }
        }

        // Same fetch-and-retry sequence as the big picture, applied to the large icon.
        if(largeIconUrl != null && !largeIconUrl.equals("")){
            try {
                URL url = new URL(largeIconUrl);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                conn.setDoInput(true);
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.connect();
                largeIcon = BitmapFactory.decodeStream(conn.getInputStream());
            } catch (Exception er) {
                try {
                    int length = largeIconUrl.length();
                    String oldExtension = largeIconUrl.substring((length - 3), length);
                    String fixLargeIconUrl = largeIconUrl.substring(0, (length - 3));
                    if (oldExtension.equals("jpg")) {
                        fixLargeIconUrl = fixLargeIconUrl.concat("png");
                    } else if (oldExtension.equals("png")) {
                        fixLargeIconUrl = fixLargeIconUrl.concat("jpg");
                    }

                    URL url = new URL(fixLargeIconUrl);
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    conn.setDoInput(true);
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.connect();
                    InputStream in = conn.getInputStream();

                    largeIcon = BitmapFactory.decodeStream(in);
                    conn.disconnect();
                } catch (Exception e) {
                    largeIcon = null;
                    Log.e("TorromexSDK", e.toString());
                }

            }
        }
        // The result is unused; the bitmaps reach onPostExecute through the fields.
        return null;
    }

    /**
     * Runs on the main thread once the downloads finish or fail, so the notification is posted
     * even when no image loaded.
     */
    @Override
    protected void onPostExecute(Void result) {
        showNotification();
    }

    private void showNotification(){
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        // getIdentifier returns 0 when no drawable has that name. A missing custom icon, or a
        // missing ic_push_fs, therefore falls back to the application's launcher icon.
        int resourceId;
        if(smallIconName != null && !smallIconName.equals("")) {
            resourceId = resources.getIdentifier(smallIconName, "drawable", packageName);
        } else {
            //If small icon is not filled, use the default push icon ic_push_fs.
            resourceId = resources.getIdentifier("ic_push_fs", "drawable", packageName);
        }
        if (resourceId == 0) {
            Log.e("TorromexSDK", "Please specify the default small icon according to docs: ic_push_fs!");
            Log.i("TorromexSDK", "Using application icon as small icon");
            resourceId = context.getApplicationInfo().icon;
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Notifications receivers
        Intent dismissIntent = new Intent(context, NotificationDismissed.class);
        dismissIntent.putExtra("push_uuid" ,pushUuid);

        // FLAG_IMMUTABLE exists from API 23. The same flags are reused later for the action-button
        // PendingIntents.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntentDismiss = PendingIntent.getBroadcast(context, 0, dismissIntent, flags);

        NotificationCompat.Builder notificationBuilder;
        // Channels exist from API 26; below that, the sound is set on the notification itself. A
        // supplied channel is used without being created here. Otherwise the caller's id and name
        // are used when both are present, or else a fixed internal channel.
        if (Build.VERSION.SDK_INT >= 26) {
            if(notificationChannel == null)
            {
                String importance_fs;
                String channelName;
                if(this.channelName != null && channelId != null) {
                    importance_fs = channelId;
                    channelName = this.channelName;
                }
                else
                {
                    importance_fs = "com.torromex.flowsensesdk.notif_channel";
                    channelName = "internal channel";
                }

                // Creating a channel whose id already exists does not change its importance, so
                // IMPORTANCE_HIGH applies only the first time that id is registered.
                notificationChannel = new NotificationChannel(importance_fs, channelName, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(context).setSound(notificationSound);
        }

        // PRIORITY_MAX matters only below API 26, where channel importance does not exist.
        // AutoCancel removes the notification on a body tap, and the delete intent fires when the
        // user clears it.
        notificationBuilder
                .setSmallIcon(resourceId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDeleteIntent(pendingIntentDismiss);

        // A downloaded bitmap takes priority over the named drawable. An empty largeIconName means
        // no large icon, and a failed lookup is only logged.
        if (largeIcon != null)
        {
            try {
                notificationBuilder.setLargeIcon(largeIcon);
            } catch (Exception e) {
                Log.e("TorromexSDK", e.toString());
            }
        }
        else if(!largeIconName.equals(""))
        {
            try {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, resources.getIdentifier(largeIconName, "drawable", packageName)));
            } catch (Exception e) {
                Log.e("TorromexSDK", e.toString());
            }
        }

        // Creating Intents

        Bundle pushOptionsData = new Bundle();
        // The bundle is filled in stages. The content intent is created before pushID is added,
        // while each action-button intent is created after pushID and after its own actionButton
        // entry is set.
        pushOptionsData.putString("appURI",appUri);
        pushOptionsData.putString("storeLink",storeLink);
        pushOptionsData.putString("pushUUID",pushUuid);
        pushOptionsData.putBundle("intentExtras",intentExtras);

        String action, addActivity;
        // fs_no_action leaves the notification with no content intent. An empty name, or a failure
        // creating the intent for a named activity, uses the fs_no_activity_flag sentinel, which
        // IntermediateActivity treats as no specific activity.
        action = activityName;
        if (!action.equals("fs_no_action")) {
            if (!action.equals("")) {
                try {
                    notificationBuilder.setContentIntent(createContentIntent(action, pushOptionsData));
                } catch (Exception e) {
                    Log.i("TorromexSDK", e.toString());
                    addActivity = "fs_no_activity_flag";
                    notificationBuilder.setContentIntent(createContentIntent(addActivity, pushOptionsData));
                }
            } else if (action.equals(""))
            {
                addActivity = "fs_no_activity_flag";
                notificationBuilder.setContentIntent(createContentIntent(addActivity, pushOptionsData));
            }
        }

        // Style priority is big picture first, then summaryText as expanded text, otherwise an
        // inbox style with no lines.
        if (bigPicture != null)
        {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture)
                    .setBigContentTitle(contentTitle)
                    .setSummaryText(summaryText));
        }
        else if (!summaryText.equals(""))
        {
            try {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(summaryText));
            } catch (Exception e) {
                Log.e("TorromexSDK", e.toString());
            }
        }
        else
        {
            notificationBuilder.setStyle(new NotificationCompat.InboxStyle(notificationBuilder));
        }

        if(Build.VERSION.SDK_INT >= 21)
        {
            // The accent color is colorString parsed by Color.parseColor, such as #FF8800, or else
            // the app's ic_push_color_fs color. A parse failure, or a missing resource that makes
            // getColor throw, leaves black.
            int colorId = Color.BLACK;
            if(colorString != null && !colorString.equals(""))
            {
                try {
                    colorId = Color.parseColor(colorString);
                } catch (Exception e) {
                    Log.e("TorromexSDK", e.toString());
                }
            }
            else {
                // Small icon color from the app's ic_push_color_fs resource
                try {
                    colorId = ContextCompat.getColor(context, resources.getIdentifier("ic_push_color_fs", "color", packageName));
                } catch (Exception e) {
                    Log.e("TorromexSDK", e.toString());
                }
            }
            notificationBuilder.setColor(colorId);
        }

        // The id is in the range 0 to 99. Posting with an id that is already showing replaces that
        // notification, and the same value goes to the action-button intents as pushID.
        int pushId = new Random().nextInt(100);
        pushOptionsData.putInt("pushID", pushId);

        if(actionButtons != null && actionButtons.size() > 0) {

            for (Bundle actionButtonBundle : actionButtons) {
                // Random request codes from 0 to 9999 separate the button PendingIntents. Intents
                // with the same action and class would otherwise match and update one another.
                Intent actionButtonIntent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");

                actionButtonIntent.setClass(context, IntermediateActivity.class);

                pushOptionsData.putBundle("actionButton", actionButtonBundle);
                actionButtonIntent.putExtra("pushOptions", pushOptionsData);
                // An empty or unknown icon name gives 0, which addAction accepts as a button
                // without an icon.
                int iconResourceId = resources.getIdentifier(actionButtonBundle.getString("icon",""), "drawable", packageName);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(10000), actionButtonIntent, flags);
                notificationBuilder.addAction(iconResourceId, actionButtonBundle.getString("text"), pendingIntent);
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the service lookup returns null, nothing is posted.
        if(notificationManager != null) {
            notificationManager.notify(pushId, notificationBuilder.build());
        }
    }

    /**
     * Writes the activity value into the shared pushOptions bundle, so action-button intents built
     * afterwards also carry it. The random request code normally yields a separate PendingIntent
     * on each call.
     */
    private PendingIntent createContentIntent(String addActivity, Bundle pushOptions)
    {
        Intent contentIntent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");
        contentIntent.setClass(context, IntermediateActivity.class);
        pushOptions.putString("activity", addActivity);
        contentIntent.putExtra("pushOptions", pushOptions);
        int flags = 0;
        if(Build.VERSION.SDK_INT >= 23)
            flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(10000), contentIntent, flags);
        return pendingIntent;
    }
}
