/*
 * Builds a simple notification from the ad's cached notification image, title and text, scaled
 * down to a 96 by 96 large icon. When the image is not cached, no notification is built and the
 * inherited field keeps its previous value.
 */
package lib.iu.com.notification;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.File;

import lib.iu.com.ad.AdCacheLoader;
import lib.iu.com.helpers.AppUtils;

public class ImageNotificationBuilder extends BaseNotification {
    public static final String TAG = "ImageNotificationBuilder";

    /**
     * Constructor for Image Notification Builder.
     * @param context
     * @param ad
     */
    public ImageNotificationBuilder(Context context, Ad ad) {
        super(context, ad);
    }

    @Override
    public void buildNotification() {
        // The same cached file that hasRequiredImages checked; if it has gone missing since, only
        // a log line results.
        File file = AdCacheLoader.loadCachedFile(context, ad, ad.getNotificationImageUrl());
        if (file != null) {
            // Decodes at a reduced sample size for a 96 by 96 target, so large cached images are
            // not loaded at full size.
            Bitmap image = AppUtils.decodeSampledBitmap(file.getAbsolutePath(), 96, 96);
            Notification.Builder notificationBuilder;
            // From Android O onward a builder needs a channel id, so channel "101" is used there;
            // older releases use the channel-less constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(context, "101");
            } else {
                notificationBuilder = new Notification.Builder(context);
            }
            notificationBuilder = notificationBuilder
                    .setSmallIcon(ad.isFirstParty() ? R.drawable.dr_notif_first_party : R.drawable.dr_notif_default)
                    .setLargeIcon(image)
                    .setContentTitle(ad.getNotificationTitle())
                    .setContentText(ad.getNotificationText())
                    .setStyle(new Notification.BigTextStyle())
                    .setContentIntent(createContentIntent(false))
                    .setAutoCancel(true)
                    .setDeleteIntent(createDeleteIntent());

            notification = notificationBuilder.build();
        } else {
            Log.i(TAG, "Image file is null.");
        }
    }
}
