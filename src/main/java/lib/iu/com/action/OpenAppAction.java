/*
 * Launches an installed app whose package name is the ad's action data. isAvailable applies the
 * same non-blank and installed checks as execute, and execute records an analytics error when the
 * package is missing or launching throws.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.helpers.AppUtils;

public class OpenAppAction implements AdAction {

    public static final String logTag = "OpenAppAction";

    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        // Stays null when the action data is blank, so that case returns FAILED without marking an
        // error on the analytics.
        String exceptionMessage = null;
        try {
            if (AppUtils.isNotBlank(ad.getActionData())) {
                if (AndroidPlatformHelper.isPackageInstalled(ad.getActionData(), context)) {
                    Log.i(logTag, "Opening Package:" + ad.getActionData());
                    // A null launch intent means the package has no launcher entry; the action is
                    // still reported as SUCCESS.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(ad.getActionData());
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    analytics.setActionComplete(true);
                    analytics.setActionTime(System.currentTimeMillis() / 1000L);
                    return ActionStatus.SUCCESS;
                } else {
                    // This text becomes the analytics error below.
                    exceptionMessage = "Package is not available to Open:" + ad.getActionData();
                    Log.e(logTag, exceptionMessage);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "Exception while open package:" + ad.getActionData() + ":" + e.getMessage());
            // Replaces the detailed text with a generic message for analytics; the details stay in
            // the log.
            exceptionMessage = "Exception occurred while opening app";
        }
        // An error is marked only when one of the two paths above set a message.
        if (exceptionMessage != null) {
            AdAnalyticsHelper.markAdError(analytics, exceptionMessage);
        }
        return ActionStatus.FAILED;

    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        return adActionType == Ad.AdActionType.OPEN_APP;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        return AppUtils.isNotBlank(ad.getActionData()) && AndroidPlatformHelper.isPackageInstalled(ad.getActionData(), context);
    }

    @Override
    public String getDisplayText(Context context, Ad ad) {
        if (ad.getAdActionText() != null) {
            return ad.getAdActionText();
        } else {
            return context.getString(R.string.open_app);
        }
    }

}
