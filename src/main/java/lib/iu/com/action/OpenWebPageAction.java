/*
 * Opens the ad's action-data URL in whatever app handles ACTION_VIEW, provided URLUtil accepts it
 * as valid. An invalid URL and an exception while starting the activity both end in an analytics
 * error and FAILED.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import lib.iu.com.ad.AdAnalyticsHelper;

/**
 * Opens web page from the ad
 */
public class OpenWebPageAction implements AdAction {

    /**
     * The tag follows the class name, so renaming the class changes the log output.
     */
    public static final String logTag = OpenWebPageAction.class.getSimpleName();


    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        try {
            if (URLUtil.isValidUrl(ad.getActionData())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed to start an activity from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(ad.getActionData()));
                context.startActivity(intent);
                analytics.setActionComplete(true);
                analytics.setActionTime(System.currentTimeMillis() / 1000L);
                return ActionStatus.SUCCESS;
            }
        } catch (Exception e) {
            Log.e(logTag, "Exception while opening webpage:" + ad.getActionData() + ":" + e.getMessage());
        }
        // Reached both for invalid URLs and after exceptions.
        AdAnalyticsHelper.markAdError(analytics, "Exception occurred while Opening Web page");
        return ActionStatus.FAILED;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        return URLUtil.isValidUrl(ad.getActionData());
    }

    @Override
    public String getDisplayText(Context context, Ad ad) {
        if (ad.getAdActionText() != null) {
            return ad.getAdActionText();
        } else {
            return context.getString(R.string.go_web_site);
        }
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        // Matches the DISPLAY type rather than a web-specific type.
        return adActionType == Ad.AdActionType.DISPLAY;
    }
}
