/*
 * Queues downloads of an ad's files by storing a pending DownloadInfo row, and records download
 * results on the ad and its analytics. startApkDownload picks the URL for the file type, inserts
 * the row and returns its status. On any exception it marks the ad ASSETS_ERROR and goes through
 * recordDownloadResult. That method updates the ad row, sets either the download-error or the
 * content-downloaded flags on the ad's analytics row, and saves it, posting ad data only after an
 * error.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;

import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;

public class ApkDownloader {
    public static final String TAG = "ApkDownloader";
    public final Context context;


    public ApkDownloader(Context context) {
        this.context = context;
    }

    /**
     * Uses its context parameter; the context held by the instance is used by
     * recordDownloadResult.
     */
    public int startApkDownload(Context context, Ad ad, String fileType) {
        String fileName;
        String appDownloadURL = null;
        // A type not listed leaves the URL null, and the row is then stored with a null URL and
        // filename.
        switch (fileType) {
            case "APK":
                appDownloadURL = ad.getAppDownloadURL();
                break;
            case "VF":
                appDownloadURL = ad.getVideoURL();
                break;
            case "FSI":
                appDownloadURL = ad.getFullScreenImageUrl();
                break;
            case "PSI":
                appDownloadURL= ad.getPartialScreenImageUrl();
                break;
            case "NFI":
                appDownloadURL=ad.getNotificationImageUrl();
                break;
            case "RNI":
                appDownloadURL=ad.getRichNotificationLargeImageUrl();
                break;
        }
        try {
            fileName = appDownloadURL != null ? AppUtils.getFileNameFromUrl(appDownloadURL) : null;
            Log.d(TAG, "AR-537 -> Start APK download - Ad :" + ad.getAdId() + ",Time :" + DateFormat.getDateTimeInstance().format(System.currentTimeMillis()));

            DownloadInfo info = new DownloadInfo();
            info.setAdId(ad.getId());

            info.setDownloadUrl(appDownloadURL);
            info.setFilename(fileName);
            info.setReferenceId(0);
            info.setCacheStrategy(ad.getCacheStrategy());
            info.setFileType(fileType);
            // New records start as pending, which is also what success returns.
            info.setStatus(DownloadInfo.STATUS_PENDING);
            info.setCampaignAdId(ad.getAdId());
            info.setNetworkType(ad.getDistributionNetwork());

            // No transfer starts in this method; it only inserts the pending row.
            DatabaseProvider.INSTANCE.getDatabase(context).downloadInfoDao().insert(info);
            return info.getStatus();
        } catch (Exception e) {
            String reason = "Exception occurred while downloading " + fileType + ", Error: " + e.getMessage();
            ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
            recordDownloadResult(ad, true, reason);
            Log.e(TAG, reason);
            // Returns the error status on failure, after the ad is marked ASSETS_ERROR and the
            // error is recorded.
            return DownloadInfo.STATUS_ERROR;
        }
    }


    public final void recordDownloadResult(Ad ad, boolean withError, String reasonText) {
        // The ad row is updated first, so a status set by the caller, such as ASSETS_ERROR, is
        // stored.
        DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
        AdAnalytics analytics;
        if (withError) {
            // On error the analytics row is set READY and flagged for sync; otherwise only the
            // content-downloaded flag and the timestamp change.
            analytics = AdAnalyticsHelper.markApkDownloadError(context, ad, reasonText);
        } else {
            analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
            if (analytics != null) {
                analytics.setUpdateTimeStamp(System.currentTimeMillis());
                analytics.setAdContentDownloaded(true);
            }
        }
        AdAnalyticsHelper.saveAnalytics(context, analytics);
        // Only errors trigger an immediate post of ad data.
        if (withError)
            AdMessageHelper.postAdData(context);
    }
}
