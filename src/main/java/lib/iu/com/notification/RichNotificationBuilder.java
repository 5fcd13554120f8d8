/*
 * Builds one of three rich notification forms, chosen by the ad's rich notification type.
 * STANDARD_TEXT gives a text notification with an expandable description. STANDARD_IMAGE adds a
 * big picture from the large image. CUSTOM fills two RemoteViews layouts styled by a theme name.
 * All three use the inherited content and delete intents and, for VAS ads, the pre-subscription
 * action text. The switch has no default branch, so any other type leaves the notification field
 * unchanged.
 */
package lib.iu.com.notification;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.app.Notification;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lib.iu.com.ad.AdCacheLoader;
import lib.iu.com.config.AppConstants;
import lib.iu.com.helpers.AppUtils;

/**
 * Builds notifications of plain, large-image or custom-layout rich type, chosen by the ad's
 * AdRichNotificationType.
 */
public class RichNotificationBuilder extends BaseNotification {
    public static final String TAG = "RichNotificationBuilder";

    /**
     * Constructor for RichNotification Builder.
     *
     * @param context
     * @param ad
     */
    public RichNotificationBuilder(Context context, Ad ad) {
        super(context, ad);
    }

    @Override
    public void buildNotification() {
        RemoteViews remoteViewsSmall = null;
        RemoteViews remoteViewsLarge = null;
        Notification.Builder notificationBuilder;
        String actionText;
        File file;
        Bitmap bitmap;
        int theme;


        // The notification field is set only in the branch taken here, and in STANDARD_TEXT only
        // when the notification image is cached.
        switch (ad.getRichNotificationType()) {
            case STANDARD_TEXT:
                /*Plain Notification*/
                /*Notification Builder*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = new Notification.Builder(context, "101");
                } else {
                    notificationBuilder = new Notification.Builder(context);
                }

                notificationBuilder = notificationBuilder
                        .setSmallIcon(ad.isFirstParty() ? R.drawable.dr_notif_first_party : R.drawable.dr_notif_default)
                        .setTicker(ad.getNotificationTitle())
                        .setWhen(10)
                        .setAutoCancel(true)
                        .setWhen(java.lang.System.currentTimeMillis())
                        .setContentTitle(ad.getNotificationTitle())
                        .setContentText(ad.getNotificationText())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setDeleteIntent(createDeleteIntent())
                        .setStyle(new Notification.BigTextStyle().bigText(ad.getRichNotificationDescription()));

                notificationBuilder.setContentIntent(createContentIntent(false));

                actionText = ad.getRichNotificationActionLabel();
                // For VAS ads the constructor has already run initVasInfo, so getVasInfo supplies
                // the action label in place of the ad's own label.
                if (ad.isVasAd()) {
                    actionText = ad.getVasInfo().getPreSubscriptionActionText();
                }

                // An action button appears only when the ad's image content type is NONE;
                // otherwise just the body tap is wired.
                if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
                    notificationBuilder.addAction(0, actionText, createContentIntent(true));
                }

                file = AdCacheLoader.loadCachedFile(context, ad, ad.getNotificationImageUrl());

                // Without the cached notification image this branch builds nothing, so the
                // notification field keeps its earlier value.
                if (file != null) {
                    Bitmap iconBitmap = AppUtils.decodeBitmapFile(file.getAbsolutePath());
                    // The image is decoded at full size and then scaled to 96 by 96 without
                    // filtering, unlike the sampled decode used in the STANDARD_IMAGE branch.
                    Bitmap lImage = Bitmap.createScaledBitmap(iconBitmap, 96, 96, false);
                    notificationBuilder.setLargeIcon(lImage);
                    notification = notificationBuilder.build();
                } else {
                    Log.i(TAG, "Notification image is null.");
                }

                break;

            case STANDARD_IMAGE:
                /*Notification with a large Image*/
                /*Notification Builder*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = new Notification.Builder(context, "101");
                } else {
                    notificationBuilder = new Notification.Builder(context);
                }
                notificationBuilder = notificationBuilder
                        .setSmallIcon(ad.isFirstParty() ? R.drawable.dr_notif_first_party : R.drawable.dr_notif_default)
                        .setContentTitle(ad.getNotificationTitle())
                        .setContentText(ad.getNotificationText())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setWhen(java.lang.System.currentTimeMillis())
                        .setContentIntent(createContentIntent(false))
                        .setDeleteIntent(createDeleteIntent());

                actionText = ad.getRichNotificationActionLabel();
                if (ad.isVasAd()) {
                    actionText = ad.getVasInfo().getPreSubscriptionActionText();
                }

                if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
                    notificationBuilder.addAction(0, actionText, createContentIntent(true));
                }

                file = AdCacheLoader.loadCachedFile(context, ad, ad.getNotificationImageUrl());
                if (file != null) {
                    // A failure while decoding or scaling the icon is only printed, and the
                    // notification is still built without a large icon.
                    try {
                        Bitmap icon = AppUtils.decodeSampledBitmap(file.getAbsolutePath(), 96, 96);
                        Bitmap largeIcon = Bitmap.createScaledBitmap(icon, 96, 96, false);
                        notificationBuilder.setLargeIcon(largeIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "Image notification : Image file is null.");
                }

                file = AdCacheLoader.loadCachedFile(context, ad, ad.getRichNotificationLargeImageUrl());

                // A missing large image leaves the default style, so the notification is still
                // built without a big picture.
                if (file != null) {
                    bitmap = AppUtils.decodeBitmapFile(file.getAbsolutePath());
                    notificationBuilder = notificationBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));
                } else {
                    Log.i(TAG, "Image notification : large ImageFile is null.");
                }

                notification = notificationBuilder.build();

                break;

            case CUSTOM:
                /*Custom/Expanded notification*/
                remoteViewsSmall = new RemoteViews(context.getPackageName(), R.layout.iu_notification_small);
                remoteViewsLarge = new RemoteViews(context.getPackageName(), R.layout.iu_notification_expanded);

                // A missing theme name falls back to the dark theme and is written back into the
                // ad, so later reads see "Theme-Dark-1".
                if (ad.getRichNotificationThemeName() == null) {
                    ad.setRichNotificationThemeName("Theme-Dark-1");
                }
                switch (ad.getRichNotificationThemeName()) {
                    case "Theme-Light-1":
                        theme = 0;
                        break;

                    case "Theme-Dark-1":
                        theme = 1;
                        break;

                    // Any unrecognised name maps to -1, which the switch below sends to the dark
                    // styling; for example "Theme-Blue" gives -1 and then dark colours.
                    default:
                        theme = -1;
                }

                // The light theme sets a background resource on the small view and light colours
                // with black text; the dark theme uses the dark resource, navy colours and white
                // text.
                switch (theme) {
                    case 0:
                        remoteViewsSmall.setInt(R.id.iu_layout_notification_small, "setBackgroundResource", AppConstants.LIGHT_NOTIFICATION_ICON);
                        remoteViewsSmall.setTextColor(R.id.iu_title, Color.parseColor("#000000"));
                        remoteViewsSmall.setTextColor(R.id.iu_text, Color.parseColor("#000000"));

                        remoteViewsLarge.setInt(R.id.iu_layout_notification_large, "setBackgroundColor", Color.parseColor("#BBC8E0"));
                        remoteViewsLarge.setTextColor(R.id.iu_action_text, Color.parseColor("#000000"));
                        remoteViewsLarge.setInt(R.id.iu_action_text, "setBackgroundColor", Color.parseColor("#AAFFFFFF"));

                        break;
                    case 1:
                    default:
                        remoteViewsSmall.setInt(R.id.iu_layout_notification_small, "setBackgroundResource", AppConstants.DARK_NOTIFICATION_ICON);
                        remoteViewsSmall.setTextColor(R.id.iu_title, Color.parseColor("#FFFFFF"));
                        remoteViewsSmall.setTextColor(R.id.iu_text, Color.parseColor("#FFFFFF"));

                        remoteViewsLarge.setInt(R.id.iu_layout_notification_large, "setBackgroundColor", Color.parseColor("#1B2F59"));
                        remoteViewsLarge.setTextColor(R.id.iu_action_text, Color.parseColor("#FFFFFF"));
                        remoteViewsLarge.setInt(R.id.iu_action_text, "setBackgroundColor", Color.parseColor("#AA1B2F59"));

                        break;
                }

                file = AdCacheLoader.loadCachedFile(context, ad, ad.getRichNotificationLargeImageUrl());

                // If the large image is not cached, the expanded view keeps whatever its layout
                // shows by default, and nothing is logged.
                if (file != null) {
                    bitmap = AppUtils.decodeBitmapFile(file.getAbsolutePath());
                    remoteViewsLarge.setImageViewBitmap(R.id.iu_large_image, bitmap);
                }

                file = AdCacheLoader.loadCachedFile(context, ad, ad.getNotificationImageUrl());

                if (file != null) {
                    bitmap = AppUtils.decodeBitmapFile(file.getAbsolutePath());
                    remoteViewsSmall.setImageViewBitmap(R.id.iu_small_image, bitmap);
                } else {
                    Log.i(TAG, "Custom Notification : Image file is null.");
                }

                remoteViewsSmall.setTextViewText(R.id.iu_title, ad.getNotificationTitle());
                remoteViewsSmall.setTextViewText(R.id.iu_text, ad.getNotificationText());

                String label = ad.getRichNotificationActionLabel();
                if (ad.isVasAd()) {
                    label = ad.getVasInfo().getPreSubscriptionActionText();
                }

                // Image ads hide the action text, so the click intent set below has no visible
                // target for them.
                if (ad.getImageContentType().equals(Ad.AdImageType.NONE)) {
                    remoteViewsLarge.setTextViewText(R.id.iu_action_text, label.toUpperCase());
                } else {
                    remoteViewsLarge.setViewVisibility(R.id.iu_action_text, View.GONE);
                }

                // The action view uses the action-tagged content intent, while the notification
                // body below uses the plain one.
                remoteViewsLarge.setOnClickPendingIntent(R.id.iu_action_text, createContentIntent(true));

                Bitmap notificationImage = null;
                AssetManager assetManager = context.getAssets();
                // The logo is read from the app's assets; if it is missing, the IOException is
                // printed and the small view keeps its layout default.
                try {
                    InputStream in = assetManager.open("rich_notification_logo.png");
                    notificationImage = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (notificationImage != null) {
                    remoteViewsSmall.setImageViewBitmap(R.id.iu_notification_logoImage, notificationImage);
                }

                // NotificationCompat takes the channel id on every release and applies it only
                // where channels exist, so no SDK check is needed here.
                NotificationCompat.Builder notificationCompatBuilder =
                        new NotificationCompat.Builder(context, "101");
                notificationCompatBuilder
                        .setSmallIcon(ad.isFirstParty() ? R.drawable.dr_notif_first_party : R.drawable.dr_notif_default)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setWhen(java.lang.System.currentTimeMillis())
                        .setDeleteIntent(createDeleteIntent())
                        .setCustomContentView(remoteViewsSmall)
                        .setCustomBigContentView(remoteViewsLarge);

                notificationCompatBuilder.setContentIntent(createContentIntent(false));

                notification = notificationCompatBuilder.build();

                break;
        }
    }
}
