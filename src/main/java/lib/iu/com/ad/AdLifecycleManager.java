package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import lib.iu.com.action.ActionRegistry;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;

/**
 * The end of an ad's life: shown, expired, failed or infeasible. Each ends as FINISHED with its
 * analytics ready to be sent home.
 */
public class AdLifecycleManager {
    public static final String TAG = "AdLifecycleManager";

    /**
     * Expiry, failure and infeasibility all end through finishWithError with analytics looked up
     * afresh; only the message differs.
     */
    public static void markAdExpired(Context context, Ad ad) {
        finishWithError(context, ad, null, "Ad expired");
    }

    public static void failAdWithMessage(Context context, Ad ad, String message) {
        finishWithError(context, ad, null, message);
    }

    public static void markAdInfeasible(Context context, Ad ad, String message) {
        finishWithError(context, ad, null, message);
    }

    /**
     * The ad's content could not be shown.
     */
    public static void markAdContentError(Context context, Ad ad, AdAnalytics analytics, String message) {
        // A null analytics skips the flag, and finishWithError then loads or creates one without
        // it.
        if (analytics != null) {
            analytics.setAdContentError(true);
        }
        finishWithError(context, ad, analytics, message);
    }

    /**
     * Saves the analytics before marking the ad FINISHED; ad must be non-null, since its id is
     * logged first.
     */
    public static void finishWithError(Context context, Ad ad, AdAnalytics analytics, String message) {
        Log.i(TAG, "Ad " + ad.getAdId() + " finished: " + message);
        // Callers without analytics get the stored record, or a new one, so every finished ad has
        // analytics to send.
        if (analytics == null) {
            analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
        }
        AdAnalyticsHelper.markReadyWithError(analytics, message);
        AdAnalyticsHelper.saveAnalytics(context, analytics);
        // The update matches the row by the ad's id and rewrites every column from this object.
        ad.setAdStatus(Ad.AdStatus.FINISHED);
        DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
    }

    /**
     * The ad was shown and the user is done with it; the host is told.
     */
    public static void completeAdDisplay(Context context, Ad ad, AdAnalytics analytics) {
        // A null ad returns without any broadcast.
        if (ad == null) {
            return;
        }
        // The status is saved before the analytics and the broadcast.
        ad.setAdStatus(Ad.AdStatus.FINISHED);
        DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
        // With null analytics nothing is marked ready, but the host is still told.
        if (analytics != null) {
            AdAnalyticsHelper.markReadyForSync(analytics);
            AdAnalyticsHelper.saveAnalytics(context, analytics);
        }
        AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_DISPLAY_FINISHED, null, ad.getId());
    }

    /**
     * The stored ad, or null when it is gone or expired.
     */
    public static Ad getAdIfValid(Context context, long adId) {
        Ad ad = DatabaseProvider.INSTANCE.getDatabase(context).adDao().getById(adId);
        // adExpiryEpoch is in seconds, so it is scaled to ms; an expiry of 100 s becomes 100000
        // ms. An ad whose expiry equals now already counts as expired.
        if (ad == null || ad.getAdExpiryEpoch() * 1000L <= System.currentTimeMillis()) {
            return null;
        }
        return ad;
    }

    /**
     * The installed package, or null when it is not installed; flags are those of
     * PackageManager.getPackageInfo.
     */
    public static PackageInfo checkAppInstalledState(Context context, String packageName, String flags) {
        // A blank name returns null without asking PackageManager.
        if (AppUtils.isBlank(packageName)) {
            return null;
        }
        try {
            // flags must be a decimal integer string; a null or non-numeric value throws
            // NumberFormatException, which is not caught here.
            return context.getPackageManager().getPackageInfo(packageName, Integer.parseInt(flags));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Runs the ad's action at once; true when it completed.
     */
    public static boolean launchAdAction(Context context, Ad ad, AdAnalytics analytics) {
        // With no action registered for this type and data, false is returned and no analytics are
        // created.
        AdAction action = ActionRegistry.findAction(ad.getAdActionType(), ad.getActionData());
        if (action == null) {
            return false;
        }
        if (analytics == null) {
            analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
        }
        // Only SUCCESS counts; any other status returns false.
        return action.execute(context, ad, analytics) == AdAction.ActionStatus.SUCCESS;
    }

    public static boolean isSilentAd(Ad ad) {
        return ad.getMediaType() == Ad.AdMediaType.SILENT;
    }
}
