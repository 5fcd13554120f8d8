/*
 * Deletes old or expired ads together with their cached files, tracker rows and download records,
 * and clears analytics rows. cleanupAds first picks the ads to delete. For each one it then
 * cancels the notification, deletes the storage directory, marks the ad expired if its status is
 * still active, and settles its event trackers. Only after that does it delete the ad row and its
 * download infos. resetAnalyticsSync works on the analytics table alone, and all database access
 * goes through the shared DatabaseProvider instance.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.data.EventTracker;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;

public class AdCleaner {
    public final Context context;

    public AdCleaner(Context context) {
        this.context = context;
    }

    /**
     * When all is true, every ad is deleted whatever its status or age.
     */
    public final void cleanupAds(boolean all) {
        List<Ad> campaignAds = DatabaseProvider.INSTANCE.getDatabase(context).adDao().getAll();
        List<Ad> campaignAdDeleteList = new ArrayList<Ad>();
        for (Ad ad : campaignAds) {
            if (!all) {
                Ad.AdStatus status = ad.getAdStatus();
                // ASSETS_ERROR and FINISHED ads are kept for two days after creation. equals
                // (not ==) makes a null status throw here.
                if (status.equals(Ad.AdStatus.ASSETS_ERROR) || status.equals(Ad.AdStatus.FINISHED)) {
                    if (!isOlderThanDays(ad, 2))
                        continue;
                } else {
                    // A geofence ad is deleted once its expiry epoch, given in seconds, has
                    // passed, even if it is under five days old; other unfinished ads wait five
                    // days from creation. An expiry of 100 s becomes 100,000 ms before it is
                    // compared with now.
                    boolean expiredGeofence = false;
                    if (ad.getAdType() != null && ad.getAdType() == Ad.AdType.GEOFENCE) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(ad.getAdExpiryEpoch() * 1000L);
                        Date expiryDate = cal.getTime();
                        expiredGeofence = (new Date()).after(expiryDate);
                    }
                    if (!expiredGeofence && !isOlderThanDays(ad, 5))
                        continue;
                }
            }
            campaignAdDeleteList.add(ad);
        }

        for (Ad ad : campaignAdDeleteList) {
            AdMessageHelper.cancelNotification(context, ad);

            File rootDirectory;
            try {
                // Any failure to resolve the directory is logged and treated as no directory, so
                // the database cleanup below still runs.
                BaseStorageCache cache = AppUtils.createStorageCache(context, ad.getCacheStrategy(), AppUtils.getAdFolderPath(ad));
                if (cache != null) {
                    rootDirectory = cache.cacheDirectory;
                } else {
                    rootDirectory = null;
                }
            } catch (Exception e) {
                Log.e(AdAssetDownloader.logTag, String.format("Exception occurred while determining Ad root directory %s : %s", ad.getAdId(), e.getMessage()));
                rootDirectory = null;
            }
            if (rootDirectory != null) {
                Log.i(this.logTag, "Deleting Ad root directory for " + ad.getAdId() + ":" + rootDirectory.getAbsolutePath() + ":" + ad.getAdStatus());
                if (rootDirectory.exists() && rootDirectory.isDirectory())
                    deleteRecursively(rootDirectory);
            } else {
                Log.e(this.logTag, "No longer able to access Ad directory. Permissions may have been changed.");
            }

            // Ads in these statuses are marked expired before deletion; FINISHED, PURGED,
            // POLL_PENDING and PRELOAD_FINISH are not.
            switch (ad.getAdStatus()) {
                case INITIAL:
                case PENDING_ASSETS:
                case PENDING_APP_ASSETS:
                case ASSETS_ERROR:
                case READY:
                case GEOFENCE_ACTIVE:
                case PENDING_APP_INSTALL:
                    // Runs while the ad row still exists, before it is deleted below.
                    AdLifecycleManager.markAdExpired(context, ad);
                    break;
                default:
                    break;
            }

            List<EventTracker> trackers = DatabaseProvider.INSTANCE.getDatabase(context).eventTrackerDao().findByAdLocalId(ad.getId());
            if (trackers != null && trackers.size() > 0) {
                for (EventTracker tracker : trackers) {
                    // Trackers that were never triggered, or were already tracked, are deleted.
                    // Triggered but untracked ones are kept and flagged for sync, so pending
                    // events outlive the ad.
                    if (!tracker.isEventTriggered() || tracker.isTracked())
                        DatabaseProvider.INSTANCE.getDatabase(context).eventTrackerDao().delete(tracker);
                    else if (tracker.isEventTriggered() && !tracker.isTracked()) {
                        tracker.setToBeSynced(true);
                        DatabaseProvider.INSTANCE.getDatabase(context).eventTrackerDao().update(tracker);
                    }
                }
            }
            DatabaseProvider.INSTANCE.getDatabase(context).adDao().delete(ad);
            // Download infos are found by the ad's local id, the same key used for the trackers.
            for (DownloadInfo info : DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().findByAdId(ad.getId()))
                DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().delete(info);
        }
    }

    /**
     * Compares the creation date with now minus the given days, to the millisecond: with days 2,
     * an ad created 47 hours ago is not older, and one created 49 hours ago is.
     */
    public final boolean isOlderThanDays(Ad campaignAd, int days) {
        Date testDate = campaignAd.getCreatedDate();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -days);
        return testDate.before(cal.getTime());
    }

    public final void resetAnalyticsSync(boolean all) {
        // When all is true, the analytics table is emptied; otherwise only rows whose status
        // matches SYNCHED, by the enum's string form, are removed.
        if (all)
            DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().deleteAll();
        else
            DatabaseProvider.INSTANCE.getDatabase(context).adAnalyticsDao().deleteByStatus(AdAnalytics.Status.SYNCHED.toString());
    }

    public final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory; its
            // result is ignored.
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    public final String logTag = AdCleaner.class.getSimpleName();
}
