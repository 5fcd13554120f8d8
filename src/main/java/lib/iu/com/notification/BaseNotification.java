/*
 * Holds the context and ad that every notification builder shares, and supplies the intents and
 * checks they use. Subclasses fill the notification field in buildNotification. They reuse
 * createContentIntent and createDeleteIntent, so a tap opens DRTrampolineActivity and a dismissal
 * reaches NotificationCancelReceiver, each carrying the ad id in the "ADID" extra. The final check
 * methods hasRequiredImages, markGeofenceNotificationShown and checkNotificationsEnabled return
 * false when the notification should not be shown. hasRequiredImages marks the ad infeasible
 * whenever it returns false, and checkNotificationsEnabled does so in some cases.
 */
package lib.iu.com.notification;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.notifications.DRTrampolineActivity;
import dorlaza.iu.com.amlibrary.receivers.NotificationCancelReceiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.util.List;

import lib.iu.com.ad.AdCacheLoader;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.dao.DatabaseProvider;

public abstract class BaseNotification {
    public Context context;
    public Ad ad;
    /**
     * Stays null until a subclass's buildNotification succeeds, so callers must check it before
     * posting.
     */
    public Notification notification;

    /**
     * Building the main notification object takes place here.
     */
    public abstract void buildNotification();

    /**
     * Constructor.
     *
     * @param context
     * @param ad
     */
    public BaseNotification(Context context, Ad ad) {
        this.context = context;
        this.ad = ad;
        // Runs before any subclass constructor body, so VAS info is ready when buildNotification
        // reads ad.getVasInfo(); the method is final, so a subclass cannot override what runs
        // here.
        prepareVasInfo(ad);
    }

    public final void prepareVasInfo(Ad ad) {
        if (ad.isVasAd()) {
            ad.initVasInfo();
        }
    }

    public PendingIntent createContentIntent(boolean action) {

        // Equal intents with the same request code reuse one PendingIntent, and extras are not
        // part of that equality, so the ADID extra of an existing PendingIntent is kept.
        Intent intent = new Intent(context, DRTrampolineActivity.class);
        intent.putExtra("ADID", ad.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The action makes the action-button intent differ from the body-tap intent under the same
        // request code, so the two resolve to separate PendingIntents.
        if (action) {
            intent.setAction("PARAM_ACTION");
        }
        int requestCode = ad.getNotificationId();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        return contentIntent;
    }

    /**
     * Checks if all images required to build given notification are available.
     *
     * @return true if all images are available, false otherwise.
     */
    public final boolean hasRequiredImages() {
        boolean imagesAvailable = true;
        File imageLocalPath = AdCacheLoader.loadCachedFile(context, ad, ad.getNotificationImageUrl());
        // If the main notification image is not cached, the ad is marked infeasible and the
        // large-image check below is skipped.
        if (imageLocalPath == null) {
            AdLifecycleManager.markAdInfeasible(context, ad, "Notification Image Missing");
            imagesAvailable = false;
        }

        if (imagesAvailable) {
            // Only rich ads of CUSTOM or STANDARD_IMAGE type need the large image as well.
            if (ad.getMediaType() == Ad.AdMediaType.RICH_NOTIFICATION &&
                    (ad.getRichNotificationType() == Ad.AdRichNotificationType.CUSTOM || ad.getRichNotificationType() == Ad.AdRichNotificationType.STANDARD_IMAGE)) {
                // check if file exists at local path
                imageLocalPath = AdCacheLoader.loadCachedFile(context, ad, ad.getRichNotificationLargeImageUrl());
                if (imageLocalPath == null) {
                    // Below Marshmallow a missing large image is tolerated: the result stays true
                    // and nothing is marked.
                    if (AndroidPlatformHelper.isMarshmallowOrLater()) {
                        AdLifecycleManager.markAdInfeasible(context, ad, "Notification Large Image Missing");
                        imagesAvailable = false;
                    }
                }
            }
        }

        return imagesAvailable;
    }

    /**
     * Create pending intent for deletion
     *
     * @return
     */
    public PendingIntent createDeleteIntent() {
        Intent intent = new Intent(context, NotificationCancelReceiver.class);
        intent.putExtra("ADID", ad.getId());
        // The long ad id is cast to int to serve as the request code, so each ad gets its own
        // delete PendingIntent instead of sharing one with other ads.
        int requestCode = (int) ad.getId();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }

    /**
     * Check if given notification satisfies below conditions
     * 1. Ad type is based on geofence location.
     * 2. Contains at-least entered or exited status for any of its location.
     * 3. Notification has not been shown, before.
     *
     * @return
     */
    public final boolean markGeofenceNotificationShown() {
        // Ads that are not of GEOFENCE type always pass.
        boolean shouldNotify = true;
        if (ad.getAdType() != null && ad.getAdType() == Ad.AdType.GEOFENCE) {
            shouldNotify = false;
            // For geofence ads the result turns true only if at least one stored location is
            // unshown and ENTERED or EXITED; an empty list leaves it false.
            List<GeoFenceLocation> locations = DatabaseProvider.INSTANCE.getDatabase(context).geoFenceLocationDao().getLocationsForAd(ad.getId());

            if (locations.size() > 0) {
                for (GeoFenceLocation location : locations) {
                    if (location.getNotificationShown() == 0 && (location.getStatus() == GeoFenceLocation.GeofenceStatus.ENTERED || location.getStatus() == GeoFenceLocation.GeofenceStatus.EXITED)) {
                        shouldNotify = true;
                        // Each qualifying location is marked as shown and saved right away, so a
                        // second call for the same ad returns false unless new locations qualify.
                        location.setNotificationShown(1);
                        DatabaseProvider.INSTANCE.getDatabase(context).geoFenceLocationDao().updateLocation(location);
                    }
                }
            }
        }

        return shouldNotify;
    }


    /**
     *
     * @return true if notifications are enabled for the app.
     */
    public final boolean checkNotificationsEnabled(){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean enabled = notificationManagerCompat.areNotificationsEnabled();

        if (!enabled) {
            // The ad is marked infeasible when its image content type is NONE, when the app is
            // Oreo-targeted, or when it is not shown on unlock. Otherwise the method returns false
            // but leaves the ad feasible.
            if (ad.getImageContentType() == Ad.AdImageType.NONE || AndroidPlatformHelper.isOreoTargeted(context) || !ad.isShowAdOnUnlock()) {
                AdLifecycleManager.markAdInfeasible(context,ad, "Notification not enabled.");
            }
        }
        return enabled;
    }
}
