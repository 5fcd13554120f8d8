/*
 * Prepares an ad's media before it can be shown. downloadAdAssets first drops expired ads, then
 * checks the main image (partial or full), the notification image, the rich-notification image,
 * the video and, for server-installed apps, the APK, in that order, skipping the remaining media
 * checks after the first error. Each check method gets a DownloadInfo status in one of three ways:
 * it skips assets that will not be shown, reuses the status of an existing DownloadInfo row with
 * the same file-type tag, or starts a new download through ApkDownloader. The combined result
 * becomes the ad's status, which is retried a limited number of times, saved to the database and
 * followed by an availability broadcast plus either a notification trigger or another download
 * check. getCachePath builds the path of a file inside the ad's cache folder.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.List;

import lib.iu.com.config2.ConfigException;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;

public class AdAssetDownloader {

    public static final String logTag = "AdAssetDownloader";

    /**
     * Decides whether the ad takes the interstitial route, in which case the partial, full and
     * video checks skip their downloads. Both branches need PREF_SHOW_ADS_INTERSTITIAL in the
     * IU_DORLAZA preferences to be false, and an absent key counts as false. On an Oreo-targeted
     * app the result is false when the ad shows a notification without performing its action on
     * it. For example, showNotification=true and performActionOnNotification=false gives false, so
     * the image is downloaded. On older targets it needs both showAdOnUnlock=false and
     * performActionOnNotification=true.
     */
    public final boolean canShowInterstitial(Context context, Ad ad) {
        if (AndroidPlatformHelper.isOreoTargeted(context)) {
            return !(ad.isShowNotification() &&
                    !ad.isPerformActionOnNotification()) &&
                    !context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_SHOW_ADS_INTERSTITIAL", false);
        } else {
            return ((!ad.isShowAdOnUnlock()) &&
                    ad.isPerformActionOnNotification()) &&
                    !context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_SHOW_ADS_INTERSTITIAL", false);
        }
    }

    public void downloadAdAssets(final Context context, final Ad ad) {
        ApkDownloader apkDownloader = new ApkDownloader(context);
        // Ad has expired
        if (((long) ad.getAdExpiryEpoch() * 1000) <= System.currentTimeMillis()) {
            // The product is computed as a long before comparing with milliseconds, so the
            // seconds-based expiry epoch is scaled by 1000. An expired ad is handed to
            // AdLifecycleManager and nothing here is saved or broadcast.
            AdLifecycleManager.markAdExpired(context, ad);
            return;
        }
        int downloadStatus;
        // isError makes every later asset block skip its check once one asset has failed.
        boolean isError = false;
        // Separates an APK-step failure, which finishes the ad as infeasible, from other errors,
        // which are retried.
        boolean isApkDownloadError;
        String errorMessage = null;
        try {
            BaseStorageCache cache = AppUtils.createStorageCache(context,
                    ad.getCacheStrategy(), AppUtils.getAdFolderPath(ad));
            // The cache is built only to confirm a cache directory exists. If it does not, the
            // method returns with the ad's status untouched, and nothing is saved or broadcast.
            if (cache == null || cache.cacheDirectory == null)
                return;
            /* Partial screen check - only download the file if the ad is not going to
            be shown as Interstitial
             */
            switch (ad.getImageContentType()) {

                // Only PARTIAL and FULL have a case, so any other image type goes straight to the
                // notification check.
                case PARTIAL:
                    downloadStatus = checkPartialScreenAsset(context, ad, apkDownloader);
                    // Every asset block follows this pattern. DOWNLOADED sets the asset's flag.
                    // ERROR sets ASSETS_ERROR and records a message. Any other status, such as
                    // queued or in progress, sets PENDING_ASSETS. A later DOWNLOADED result never
                    // clears an earlier PENDING_ASSETS, so one pending asset keeps the whole ad
                    // pending.
                    if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                        ad.setPartialScreenDownloaded(true);
                    } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                        isError = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        errorMessage = String.format("Invalid Ad %s - cannot download partial" +
                                " screen -%s", ad.getAdId(), ad.getPartialScreenImageUrl());
                        Log.e(logTag, errorMessage);
                    } else
                        ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                    break;
                case FULL:      // Interstitial - if can show, just set the value to true
                    downloadStatus = checkFullScreenAsset(context, ad, apkDownloader);
                    if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                        ad.setFullScreenDownloaded(true);
                    } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                        isError = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        errorMessage = String.format("Invalid Ad %s - cannot download" + " full screen -%s", ad.getAdId(), ad.getFullScreenImageUrl());
                        Log.e(logTag, errorMessage);
                    } else
                        ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                    break;
            }
            /* Notification Downloader - done after download of interstitial because if the
             * interstitial fails, then the full ad is an error */
            if (!isError) {
                // Runs after the main image so that a failed interstitial asset already marks the
                // whole ad as an error and no notification download is started.
                downloadStatus = checkNotificationAsset(context, ad, apkDownloader);
                if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                    ad.setNofificationDownloaded(true);
                } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                    isError = true;
                    ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                    errorMessage = String.format("Invalid Ad %s - cannot download notification image -%s", ad.getAdId(), ad.getFullScreenImageUrl());
                    Log.e(logTag, errorMessage);
                } else
                    ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
            }
            // Rich notification
            if (!isError) {
                downloadStatus = checkRichNotificationAsset(context, ad, apkDownloader);
                if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                    ad.setRnImageDownloaded(true);
                } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                    isError = true;
                    ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                    errorMessage = String.format("Invalid Ad %s - cannot download notification image -%s", ad.getAdId(), ad.getFullScreenImageUrl());
                    Log.e(logTag, errorMessage);
                } else
                    ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
            }
            // Video
            if (!isError) {
                // The video check runs last among the media checks and can also report ERROR when
                // resolving the video file name raises a ConfigException.
                downloadStatus = checkVideoAsset(context, ad, apkDownloader);
                if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                    ad.setVideoDownloaded(true);
                } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                    isError = true;
                    ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                    errorMessage =
                            String.format("Invalid Ad %s - cannot download Video -%s",
                                    ad.getAdId(), ad.getFullScreenImageUrl());
                    Log.e(logTag, errorMessage);
                } else {
                    ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                }
            }
            // App
            isApkDownloadError = false;
            // The APK step runs only when no media asset failed, the action type is INSTALL_SERVER
            // and app caching is enabled.
            if (!isError && ad.getAdActionType() == Ad.AdActionType.INSTALL_SERVER &&
                    ad.isAppCache()) {
                // When launchAdAction returns true the method returns at once, leaving the status
                // unsaved and sending no broadcast.
                if (AdLifecycleManager.launchAdAction(context, ad, null))
                    return;
                // The status is set before looking at downloads. When the APK is already
                // DOWNLOADED only the app flag is set and the status stays PENDING_APP_ASSETS, so
                // the final check below does not mark the ad READY in this pass.
                ad.setAdStatus(Ad.AdStatus.PENDING_APP_ASSETS);
                try {
                    // Check for Existing records
                    List<DownloadInfo> downloads =
                            DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().
                                    getDownloadsForAd(ad.getId());
                    DownloadInfo apkDownload = null;
                    // Takes the first existing row tagged "APK" so that a queued, running or
                    // finished download is reused instead of starting a second one.
                    if (downloads != null && downloads.size() > 0) {
                        for (DownloadInfo d : downloads) {
                            if (d.getFileType().equals("APK")) {
                                apkDownload = d;
                                break;
                            }
                        }
                    }
                    if (apkDownload != null) {
                        // Queued, in progress, previously downloaded
                        downloadStatus = apkDownload.getStatus();
                    } else {
                        // No earlier row exists, so a new download is started and its initial
                        // status decides the branch below.
                        downloadStatus = apkDownloader.startApkDownload(context, ad, "APK");
                    }
                    if (downloadStatus == DownloadInfo.STATUS_DOWNLOADED) {
                        ad.setAppDownloaded(true);
                    } else if (downloadStatus == DownloadInfo.STATUS_ERROR) {
                        isError = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        errorMessage =
                                String.format("Invalid Ad %s - cannot download Video -%s",
                                        ad.getAdId(), ad.getFullScreenImageUrl());
                        Log.e(logTag, errorMessage);
                    } else
                        ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                } catch (Exception e) {
                    // Any exception in the APK step marks the ad infeasible rather than retriable,
                    // which the handling after the outer try turns into FINISHED.
                    ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                    errorMessage = "Exception occurred while trying to download App " + e.getMessage();
                    isError = true;
                    isApkDownloadError = true;  // The Ad is infeasible
                    Log.e(logTag, errorMessage);
                }
            }
            // Final Check
            if (!isError && ad.getAdStatus() != Ad.AdStatus.PENDING_ASSETS &&
                    ad.getAdStatus() != Ad.AdStatus.PENDING_APP_ASSETS) {
                // READY is reached only when there is no error and no check left a pending status.
                ad.setAdStatus(Ad.AdStatus.READY);
                // Check and set notificationShown status
                if (!ad.isShowNotification()) {
                    // An ad without a notification is marked completed for notifications so
                    // nothing waits on one; otherwise the notification starts in its initial
                    // state.
                    ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
                } else {
                    ad.setNotificationShown(Ad.NOTIFICATION_INITIAL);
                }
                // Update the poll flag
                if (ad.isSurveyEnabled()) {
                    // Any exception from the survey lookup or update falls to the outer catch and
                    // turns a READY ad into ASSETS_ERROR.
                    Survey survey = DatabaseProvider.INSTANCE.getDatabase(context).surveyDao().getSurveyForAd(ad.getId());
                    survey.setSurveyPageState(Survey.PollStatus.POLL_READY.toString());
                    DatabaseProvider.INSTANCE.getDatabase(context).surveyDao().updateSurvey(survey);
                }
            }
        } catch (Exception e) {
            isError = true;
            // General failures are retriable, so the infeasible flag is cleared even if the APK
            // step had set it.
            isApkDownloadError = false;
            errorMessage = "Exception occurred while downloading Ad Content " + ad.getAdId() + " " + e.getMessage();
            Log.e(logTag, errorMessage);
            ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
        }
        if (ad.getAdStatus() == Ad.AdStatus.ASSETS_ERROR && !isApkDownloadError) {
            // The attempt counter grows by one for each pass that ends in ASSETS_ERROR. Starting
            // from 0, passes give 1 and 2, which are retried, and then 3, which is greater than 2
            // and fails the ad. Failing the ad returns before the save below.
            int downloadCount = ad.getAssetDownloadCount() + 1;
            ad.setAssetDownloadCount(downloadCount);
            if (downloadCount > 2) {
                if (errorMessage == null)
                    errorMessage = "Max Attempts reached. Content could not be downloaded.";
                AdLifecycleManager.failAdWithMessage(context, ad, errorMessage);
                return;
            } else {
                // Turning the error back into PENDING_ASSETS means the save below stores the retry
                // state and startDownloadCheck schedules another pass.
                ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
            }
        } else if (ad.getAdStatus() == Ad.AdStatus.ASSETS_ERROR && isApkDownloadError) {
            // Ad is infeasible
            Log.d(AdLifecycleManager.TAG, "AR-537 -> Mark Ad as Infeasible : Ad : " + ad.getAdId() + "  Message : " + errorMessage);
            // An infeasible ad is finished and its APK error is recorded in analytics. Its
            // download and event-tracker rows are then removed and the ad data is posted, and the
            // method returns without the availability broadcast.
            ad.setAdStatus(Ad.AdStatus.FINISHED);
            AdAnalytics analytics = AdAnalyticsHelper.markApkDownloadError(context, ad, errorMessage);
            if (analytics != null)
                AdAnalyticsHelper.saveAnalytics(context, analytics);
            DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
            DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().deleteByAdId(ad.getId());
            DatabaseProvider.INSTANCE.getDatabase(context).eventTrackerDao().deleteByAdLocalId(ad.getId());
            AdMessageHelper.postAdData(context);
            return;
        }
        // Save this status to the ad table
        boolean isSaveError = false;
        try {
            // Saves whichever status the checks produced, whether READY, PENDING_ASSETS or
            // PENDING_APP_ASSETS.
            DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
            // Save record to Analytics on completion
            if (ad.getAdStatus() == Ad.AdStatus.READY) {
                // Analytics are touched only for READY ads. A null result from
                // findOrCreateAnalytics skips both the update and the save.
                AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
                if (analytics != null) {
                    analytics.setUpdateTimeStamp(System.currentTimeMillis());
                    analytics.setAdContentDownloaded(true);
                }
                if (analytics != null) {
                    AdAnalyticsHelper.saveAnalytics(context, analytics);
                }
            }
        } catch (Exception e) {
            isSaveError = true;
            Log.e(logTag, String.format("Exception occurred while saving Ad to DB %s", ad.getAdId()));
        }
        // Send broadcast of ad availability status
        boolean isAdAvaialbel = !isSaveError;
        AppUtils.sendAdCheckBroadcast(context, isAdAvaialbel ?
                IUApp.AdCheckStatus.AD_AVAILABLE : IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        if (!isSaveError) {
            // Assets were saved
            if (ad.getAdStatus() == Ad.AdStatus.READY)
                AdMessageHelper.triggerShowNotification(context);
            else if (ad.getAdStatus() == Ad.AdStatus.PENDING_APP_ASSETS ||
                    ad.getAdStatus() == Ad.AdStatus.PENDING_ASSETS) {
                // Pending ads trigger another download check, which is how the retry and
                // in-progress states are revisited.
                AdMessageHelper.startDownloadCheck(context);
            }
        }
    }

    /* Returns 1 if the asset needs no download or is already downloaded,
     * 2 if there is an error with the asset,
     * otherwise the status of the existing or newly started download.
     * */
    public final int checkPartialScreenAsset(Context context, Ad ad, ApkDownloader apkDownloader) {
        // The download is skipped when the ad is not partial-type or its URL is invalid, when it
        // will be shown as an interstitial, or when it is already marked downloaded. Only after
        // these three skips are existing rows consulted.
        boolean checkPartialScreenAdImageURL = ad.getImageContentType() == Ad.AdImageType.PARTIAL &&
                URLUtil.isValidUrl(ad.getPartialScreenImageUrl());
        // partial screen not shown so do not download it
        if (!checkPartialScreenAdImageURL) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Interstitial, do not download the partial screen because it won't be shown
        if (canShowInterstitial(context, ad)) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // if already downloaded, do not download it
        if (ad.isPartialScreenDownloaded()) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Check for any ongoing downloads
        List<DownloadInfo> downloads =
                DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().getDownloadsForAd(ad.getId());
        if (downloads != null && downloads.size() > 0) {
            for (DownloadInfo d : downloads) {
                // The first row tagged "PSI" decides the result with its stored status, including
                // an earlier ERROR, and no new download is started.
                if (d.getFileType().equals("PSI")) {
                    return d.getStatus();
                }
            }
        }
        return apkDownloader.startApkDownload(context, ad, "PSI");
    }

    /**
     * Mirrors checkPartialScreenAsset for FULL ads. It uses the full-screen URL, the full-screen
     * downloaded flag and the "FSI" tag.
     */
    public final int checkFullScreenAsset(Context context, Ad ad, ApkDownloader apkDownloader) {
        boolean checkFullScreenAdImageURL = ad.getImageContentType() == Ad.AdImageType.FULL &&
                URLUtil.isValidUrl(ad.getFullScreenImageUrl());
        // full screen not shown so do not download it
        if (!checkFullScreenAdImageURL) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Interstitial, do not download the full screen because it won't be shown
        if (canShowInterstitial(context, ad)) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // if already downloaded, do not download it
        if (ad.isFullScreenDownloaded()) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Check for any ongoing downloads
        List<DownloadInfo> downloads =
                DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().getDownloadsForAd(ad.getId());
        if (downloads != null && downloads.size() > 0) {
            for (DownloadInfo d : downloads) {
                if (d.getFileType().equals("FSI")) {
                    return d.getStatus();
                }
            }
        }
        return apkDownloader.startApkDownload(context, ad, "FSI");

    }

    // Check notification image
    public final int checkNotificationAsset(Context context, Ad ad, ApkDownloader apkDownloader) {
        // Unlike the image checks, there is no downloaded-flag test, so a finished download is
        // recognised only through its existing "NFI" row.
        boolean checkNotificationImageURL = ad.isShowNotification() && URLUtil.isValidUrl(ad.getNotificationImageUrl());
        // notification not shown so do not download it
        if (!checkNotificationImageURL) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Check for any ongoing downloads
        if (ad.getNotificationImageUrl() != null) {
            List<DownloadInfo> downloads =
                    DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().getDownloadsForAd(ad.getId());
            if (downloads != null && downloads.size() > 0) {
                for (DownloadInfo d : downloads) {
                    if (d.getFileType().equals("NFI")) {
                        return d.getStatus();
                    }
                }
            }
        } else {
            return DownloadInfo.STATUS_ERROR;
        }
        return apkDownloader.startApkDownload(context, ad, "NFI");
    }

    // Check rich notification image download
    public final int checkRichNotificationAsset(Context context, Ad ad, ApkDownloader apkDownloader) {
        // A rich notification of type STANDARD_TEXT, or one with an invalid large-image URL, has
        // nothing to download.
        boolean checkRichNotificationImageURL = ad.isRichNotification()
                && !ad.getRichNotificationType().equals(Ad.AdRichNotificationType.STANDARD_TEXT)
                && URLUtil.isValidUrl(ad.getRichNotificationLargeImageUrl());

        // notification not shown so do not download it
        if (!checkRichNotificationImageURL) {
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // The custom notification image is not downloaded below Marshmallow
        if(!AndroidPlatformHelper.isMarshmallowOrLater() && ad.getRichNotificationType() == Ad.AdRichNotificationType.CUSTOM){
            return DownloadInfo.STATUS_DOWNLOADED;
        }
        // Check for any ongoing downloads
        List<DownloadInfo> downloads =
                DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().getDownloadsForAd(ad.getId());
        if (downloads != null && downloads.size() > 0) {
            for (DownloadInfo d : downloads) {
                if (d.getFileType().equals("RNI")) {
                    return d.getStatus();
                }
            }
        }
        return apkDownloader.startApkDownload(context, ad, "RNI");
    }

    public final int checkVideoAsset(Context context, Ad ad, ApkDownloader apkDownloader) {
        try {
            // Any image type other than NONE can carry a video, and an invalid video URL means
            // nothing to download.
            boolean checkVideoURL = ad.getImageContentType() != Ad.AdImageType.NONE &&
                    URLUtil.isValidUrl(ad.getVideoURL());
            // not shown so do not download it
            if (!checkVideoURL)
                return DownloadInfo.STATUS_DOWNLOADED;
            // Interstitial, do not download because it won't be shown
            if (canShowInterstitial(context, ad)) {
                return DownloadInfo.STATUS_DOWNLOADED;
            }
            boolean isGif = false;
            // A ConfigException while reading the file name is swallowed here, so the URL is then
            // treated as not being a GIF.
            try {
                String fileName = AppUtils.getFileNameFromUrl(ad.getVideoURL());
                // Only a name ending exactly in ".gif" matches, so for example "clip.GIF" is not
                // caught by this check.
                if (fileName != null && fileName.endsWith(".gif") && !AndroidPlatformHelper.isOreoOrLater()) {
                    // Gif below Android O
                    isGif = true;
                }
            } catch (ConfigException e) {
                // Ignore
            }
            if (isGif) {
                // Gifs are not downloaded below Android O
                return DownloadInfo.STATUS_DOWNLOADED;
            }
            // If not cached and not Gif
            if (!ad.isVideoCache() && !AppUtils.isGifAd(ad)) {
                // Streaming Ad
                Log.i(logTag, String.format(
                        "Ad is streaming video -%s", ad.getAdId()));
                // When video caching is off and AppUtils does not classify the ad as a GIF, the
                // video is streamed and reported as downloaded.
                return DownloadInfo.STATUS_DOWNLOADED;
            }
            // Check for any ongoing downloads
            List<DownloadInfo> downloads =
                    DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().getDownloadsForAd(ad.getId());
            if (downloads != null && downloads.size() > 0) {
                for (DownloadInfo d : downloads) {
                    // The first row tagged "VF" supplies the status; otherwise a new download with
                    // that tag is started below.
                    if (d.getFileType().equals("VF")) {
                        return d.getStatus();
                    }
                }
            }
            return apkDownloader.startApkDownload(context, ad, "VF");
        } catch (ConfigException e) {
            // Error
            return DownloadInfo.STATUS_ERROR;
        }
    }

    /**
     * Returns the cache directory's absolute path joined to fileName with "/", for example
     * directory /cache/ad1 and "a.png" give /cache/ad1/a.png. The file is not checked to exist.
     * The result is null when no cache or directory is available or when any exception is caught
     * and logged.
     */
    public static String getCachePath(Context context, Ad ad, String fileName) {
        String secureFile = null;
        try {
            BaseStorageCache cache = AppUtils.createStorageCache(context,
                    ad.getCacheStrategy(), AppUtils.getAdFolderPath(ad));
            if (cache != null && cache.cacheDirectory != null) {

                secureFile = cache.cacheDirectory.getAbsolutePath() + "/" + fileName;
            }
        } catch (Exception e) {
            Log.e(logTag, String.format("Exception occurred while obtaining Cache path %s : %s", fileName, e.getMessage()));
        }
        return secureFile;
    }



}
