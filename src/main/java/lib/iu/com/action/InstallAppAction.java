/*
 * Install-from-server action that never matches: canHandle and isAvailable both return false, so a
 * registry lookup never returns it, and execute only marks the analytics with an error.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.Context;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.helpers.AppUtils;

/**
 * Action for installing an app from the server; running it always reports a failure
 */
public class InstallAppAction implements AdAction {
    @Override
    public String getDisplayText(Context context, Ad ad) {
        // Picks the open-app string only when both conditions in the test hold; otherwise the
        // install string.
        return context.getString(!AppUtils.isNotBlank(ad.getActionData()) && AndroidPlatformHelper.isPackageInstalled(ad.getActionData(), context) ? R.string.open_app : R.string.install_app);
    }

    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        AdAnalyticsHelper.markAdError(analytics, "Exception occurred while Install from Server");
        return ActionStatus.FAILED;
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        return false;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        return false;
    }
}
