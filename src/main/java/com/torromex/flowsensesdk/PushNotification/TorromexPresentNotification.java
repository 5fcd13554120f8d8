/*
 * Builds and posts one Android notification from a TorromexNotification as an AsyncTask. execute
 * runs doInBackground off the main thread to fetch the big picture, the big icon and the carousel
 * images into fields. onPostExecute then runs showNotification on the main thread, which builds
 * the NotificationCompat notification from those bitmaps. A non-empty carousel bitmap list selects
 * a custom RemoteViews layout whose left and right arrows broadcast to CarrousselClick, which
 * moves the index and runs a new task; otherwise the big picture and large icon styles apply. Each
 * tap target gets its own PendingIntent from the create*Intent helpers.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.torromex.flowsensesdk.Helpers.StringChecks;
import com.torromex.flowsensesdk.Network.ImageFetcher;
import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.Receivers.NotificationDismissed;
import com.torromex.flowsensesdk.TorromexLogger;

import java.util.ArrayList;
import java.util.Random;

public class TorromexPresentNotification extends AsyncTask<String, Void, Void> {
    /**
     * When true, builds before O skip the default sound; CarrousselClick passes true so arrow taps
     * repost without a sound.
     */
    private boolean silent = false;
    private Context context;
    private TorromexNotification notification;
    private Bitmap bigPictureBitmap;
    private Bitmap bigIconBitmap;
    /**
     * Filled in doInBackground with one entry per carroussel path, in the same order, so
     * currentIndex selects the matching image.
     */
    private ArrayList<Bitmap> carouselBitmaps;

    public TorromexPresentNotification(TorromexNotification notification, Context context) {
        this.carouselBitmaps = new ArrayList<>();
        // Set up here, on the caller's thread, before doInBackground calls ImageFetcher.
        ImageFetcher.initialize(context);
        this.notification = notification;
        this.context = context;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        showNotification();
    }

    public TorromexPresentNotification(TorromexNotification notification, boolean silent, Context context) {
        this.carouselBitmaps = new ArrayList<>();
        ImageFetcher.initialize(context);
        this.silent = silent;
        this.notification = notification;
        this.context = context;
    }

    private void showNotification() {
        int notificationID = this.notification.getNotificationID();

        Bundle bundle = new Bundle();
        bundle.putInt("pushID", notificationID);
        bundle.putString("appURI", this.notification.getAppURI());
        bundle.putString("storeLink", this.notification.getGooglePlayLink());
        bundle.putString("pushUUID", this.notification.getPushUUID());

        NotificationCompat.Builder mBuilder;

        // From O on, the channel decides sound and importance, so the builder takes the channel
        // id; before O the sound is set on the builder itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this.context, this.notification.getChannelId());
        } else {
            mBuilder = new NotificationCompat.Builder(context);

            if (!silent)
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        mBuilder
                .setSmallIcon(notification.smallIconID(this.context))
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getSmallMessage())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setDeleteIntent(createDismissIntent());

        // This style is only a base: the carousel or big picture branch below replaces it with
        // another setStyle call.
        if (StringChecks.isNotEmpty(notification.getBigMessage())) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBigMessage()));
        }
        else {
            mBuilder.setStyle(new NotificationCompat.InboxStyle(mBuilder));
        }

        // The carousel takes precedence over big picture and large icon; the list stays empty
        // unless carroussel had entries.
        if (!this.carouselBitmaps.isEmpty()) {
            TorromexLogger.log(1, "Carroussel Message");
            // Each arrow gets its own PendingIntent, and the two differ only in the increment
            // extra.
            PendingIntent leftClick = createCarouselIntent(notification,false);
            PendingIntent rightClick = createCarouselIntent(notification,true);

            RemoteViews contentView = new RemoteViews(this.context.getPackageName(), R.layout.fs_carroussel);
            // The entry is whatever the second cache lookup in doInBackground returned, so it can
            // be null when a download did not reach the cache.
            contentView.setImageViewBitmap(R.id.carousel_landscape_image, this.carouselBitmaps.get(this.notification.getCurrentIndex()));
            contentView.setOnClickPendingIntent(R.id.left, leftClick);
            contentView.setOnClickPendingIntent(R.id.right, rightClick);
            contentView.setTextViewText(R.id.notificationTitle, this.notification.getTitle());
            contentView.setTextViewText(R.id.notificationText, this.notification.getBigMessage());

            mBuilder
                    .setWhen(this.notification.getWhen())
                    .setCustomBigContentView(contentView)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        else {
            TorromexLogger.log(1, "NOT Carroussel Message");

            // BigPictureStyle replaces the text style chosen above.
            if (this.bigPictureBitmap != null) {
                TorromexLogger.log(1, "Big Picture Message");

                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(this.bigPictureBitmap)
                        .setBigContentTitle(notification.getTitle())
                        .setSummaryText(notification.getBigMessage()));
            }
            // A downloaded bitmap takes precedence over the named drawable resource.
            if (bigIconBitmap != null) {
                TorromexLogger.log(1, "Big Icon URL Message");
                try {
                    mBuilder.setLargeIcon(bigIconBitmap);
                } catch (Exception exception) {
                    Log.e("TorromexSDK", exception.toString());
                }
            } else {
                if (StringChecks.isNotEmpty(notification.getBigIconResource())) {
                    TorromexLogger.log(1, "Big Icon Res Message");
                    try {
                        // An unknown drawable name or a decode failure is only logged and leaves
                        // the notification without a large icon.
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(),
                                this.context.getResources().getIdentifier(this.notification.getBigIconResource(), "drawable", this.context.getPackageName())));
                    } catch (Exception exception) {
                        Log.e("TorromexSDK", exception.toString());
                    }
                }
            }
        }

        // "fs_no_action" sets no content intent; "" sets the "fs_no_activity_flag" marker for
        // IntermediateActivity, and an exception while building the named intent falls back to the
        // same marker.
        if (!this.notification.getAction().equals("fs_no_action")) {
            if (!this.notification.getAction().equals("")) {
                try {
                    mBuilder.setContentIntent(createActivityIntent(notification.getAction()));
                } catch (Exception exception) {
                    Log.i("TorromexSDK", exception.toString());
                    mBuilder.setContentIntent(createActivityIntent("fs_no_activity_flag"));
                }
            } else {
                mBuilder.setContentIntent(createActivityIntent("fs_no_activity_flag"));
            }
        }

        // Setting app icon colour (devices running OS >= L)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int iconColour = -1; // No colour == -1
            // Resolution order: the notification's bgColor, then the app's ic_push_color_fs colour
            // resource, then the Firebase meta-data colour, then black. Any exception, such as an
            // unparsable string or a missing resource, leaves the -1 sentinel so the next step
            // runs.
            try {
                if (StringChecks.isNotEmpty(notification.getBgColor())) {
                    iconColour = Color.parseColor(notification.getBgColor());
                }
                else {
                    iconColour = ContextCompat.getColor(context, context.getResources().getIdentifier("ic_push_color_fs", "color", context.getPackageName()));
                }
            }
            catch (Exception exception) {}

            if (iconColour == -1) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    // A manifest without meta-data makes this throw, the exception is swallowed,
                    // and the -1 sentinel is kept.
                    iconColour = ContextCompat.getColor(context, metaData.getInt("com.google.firebase.messaging.default_notification_color"));
                    TorromexLogger.log(1, "Using firebase color.");
                } catch (Exception exception) {}
            }

            if (iconColour == -1) {
                Log.e("TorromexSDK", "Please specify the default color according to docs: ic_push_color_fs!");
                Log.i("TorromexSDK", "Using torromex default color");
                iconColour = Color.BLACK;
            }

            mBuilder.setColor(iconColour);
        }

        // Add buttons
        if (this.notification.getActionButtons() != null && this.notification.getActionButtons().size() > 0){
            // Each button opens IntermediateActivity with the whole notification and that button's
            // Bundle.
            for (Bundle buttonBundle: this.notification.getActionButtons()) {
                Intent intent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");
                intent.setClass(this.context, IntermediateActivity.class);
                intent.putExtra("notification", this.notification);
                intent.putExtra("actionButton", buttonBundle);

                // An unknown or empty icon name yields 0, which addAction takes to mean no icon.
                int iconID = this.context.getResources().getIdentifier(buttonBundle.getString("icon", ""), "drawable", this.context.getPackageName());
                // The intents share their action and component and differ only in extras, which
                // PendingIntent matching ignores, so the random request code in 0..9999 is what
                // keeps the buttons' PendingIntents apart.
                int id = new Random().nextInt(10000);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }

                mBuilder.addAction(iconID, buttonBundle.getString("text"), PendingIntent.getActivity(this.context, id, intent, flags));
            }

        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.context);
        // Posting under the notification's id replaces any notification already shown with that
        // id, which is how each carousel step updates in place.
        notificationManager.notify(notificationID, mBuilder.build());
    }

    /**
     * The broadcast carries a copy made by copyWithoutBundles, the direction, and the button
     * Bundles as numbered extras actionButton0..n-1 with their count in nActionButtons.
     */
    private PendingIntent createCarouselIntent(TorromexNotification notification, boolean increment) {
        Intent leftIntent = new Intent();
        ArrayList<Bundle> actionButtons = notification.getActionButtons();

        leftIntent.putExtra("notification", notification.copyWithoutBundles());

        leftIntent.putExtra("increment", increment);

        if(actionButtons != null) {
            int i = 0;
            leftIntent.putExtra("nActionButtons", actionButtons.size());
            for(Bundle bundle: actionButtons){
                leftIntent.putExtra("actionButton" + i, bundle);
                i++;
            }
        }
        leftIntent.setClass(this.context, CarrousselClick.class);
        // The time-based action and the random request code keep this PendingIntent from matching
        // older ones, whose extras FLAG_UPDATE_CURRENT would otherwise overwrite.
        leftIntent.setAction(Long.toString(System.currentTimeMillis()));
        int requestID = new Random().nextInt(10000);

        // FLAG_IMMUTABLE is added from M on, like the other intents (Android 12 and later require it).
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        return PendingIntent.getBroadcast(this.context, requestID, leftIntent, flags);
    }

    /**
     * Set as the delete intent, so NotificationDismissed receives the push UUID when the user
     * clears the notification.
     */
    private PendingIntent createDismissIntent() {
        //Create intent to perform the action
        Intent intent = new Intent(this.context, NotificationDismissed.class);

        intent.putExtra("push_uuid", this.notification.getPushUUID());
        intent.setAction(Long.toString(System.currentTimeMillis()));

        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        //return pending intent
        return PendingIntent.getBroadcast(this.context, new Random().nextInt(10000), intent, flags);
    }

    /**
     * Opens IntermediateActivity with the target class name (or a marker) and the whole
     * notification; FLAG_ONE_SHOT lets the intent fire once.
     */
    private PendingIntent createActivityIntent(String className) {
        //Create intent to perform the action
        Intent intent = new Intent("com.torromex.flowsensesdk.PushNotification.IntermediateActivity");
        intent.setClass(this.context, IntermediateActivity.class);
        intent.putExtra("activity",className);
        intent.putExtra("notification", this.notification);

        intent.setAction(Long.toString(System.currentTimeMillis()));

        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getActivity(this.context, new Random().nextInt(10000), intent, flags);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text, which is read from
        // nonLocalizedLabel.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Runs off the main thread; the results reach showNotification only through these fields,
        // which onPostExecute reads after this method returns.
        if (StringChecks.isNotEmpty(notification.getBigPictureURL())){
            bigPictureBitmap = ImageFetcher.getBitmap(notification.getBigPictureURL(), false);
        }
        if (StringChecks.isNotEmpty(notification.getBigIconURL())) {
            bigIconBitmap = ImageFetcher.getBitmap(notification.getBigIconURL(), false);
        }
        if(this.notification.getCarroussel() != null && !this.notification.getCarroussel().isEmpty()) {
            for (String bitmappath: this.notification.getCarroussel()) {
                // Download into the cache when the image is not cached yet
                if(ImageFetcher.getBitmap(bitmappath, true) == null){
                    ImageFetcher.downloadToCache(bitmappath);
                }
                this.carouselBitmaps.add(ImageFetcher.getBitmap(bitmappath, true));
            }
        }

        return null;
    }
}
