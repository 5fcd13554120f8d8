/*
 * Calls the phone number held in an ad's action data. On Marshmallow or later it places the call
 * directly only when the call permission is granted, and otherwise opens a prefilled dialer;
 * earlier versions always call directly. Availability and execution use the same phone-number
 * check.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.helpers.AppUtils;

public class CallPhoneAction implements AdAction {

    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {

        try {
            if (AppUtils.isValidPhoneNumber(ad.getActionData())) {
                Intent intent;
                if (AndroidPlatformHelper.isMarshmallowOrLater()) {
                    // Without the call permission only the dialer can be shown
                    if (AndroidPlatformHelper.hasPermission(context, Manifest.permission.CALL_PHONE)) {
                        // Uri.encode escapes characters such as '+' or '#' so the tel: URI keeps
                        // the whole number.
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(ad.getActionData())));
                    } else {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(ad.getActionData())));
                    }
                } else {
                    // Before Marshmallow, permissions are granted at install time, so no runtime
                    // check is made.
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(ad.getActionData())));
                }

                // Required because the context may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                analytics.setActionComplete(true);
                analytics.setActionTime(System.currentTimeMillis() / 1000L);
                return ActionStatus.SUCCESS;
            }
        } catch (SecurityException e) {
            // Reported as a failure below
        }
        // Reached for an invalid number or after a SecurityException from starting the call; only
        // that exception type is caught, so any other propagates to the caller.
        AdAnalyticsHelper.markAdError(analytics, "Exception occurred while Call phone Action");
        return ActionStatus.FAILED;
    }

    @Override
    public String getDisplayText(Context context, Ad ad) {
        // Ad text overrides the default call label.
        if (ad.getAdActionText() != null) {
            return ad.getAdActionText();
        } else {
            return context.getString(R.string.call_phone);
        }
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        return adActionType == Ad.AdActionType.CALL_PHONE;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        return AppUtils.isValidPhoneNumber(ad.getActionData());
    }
}
