/*
 * Starts SurveyActivity for an ad, passing the ad id and whether the survey came from a
 * notification or the primary flow. It reports PARTIAL once the activity starts, and FAILED with
 * an analytics error if starting throws.
 */
package lib.iu.com.action;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.activities.SurveyActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lib.iu.com.ad.AdAnalyticsHelper;

/**
 * Opens Survey action
 */
public class OpenSurveyAction implements AdAction {

    public static final String logTag = "OpenSurveyAction";


    @Override
    public ActionStatus execute(Context context, Ad ad, AdAnalytics analytics) {
        try {
            Intent intent = new Intent(context, SurveyActivity.class);
            // The new-task flag lets a non-activity context start the survey screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ADID", ad.getId());
            // NOTIFICATION when the ad performs its action on notification, PRIMARY otherwise;
            // both are passed as enum names.
            intent.putExtra("SURVEY_INVOCATION_FROM", ad.isPerformActionOnNotification() ? Survey.StartSTA.NOTIFICATION.toString() : Survey.StartSTA.PRIMARY.toString());
            context.startActivity(intent);
            analytics.setActionComplete(true);
            analytics.setActionTime(System.currentTimeMillis() / 1000L);
            // PARTIAL because the survey's outcome is not known when this returns.
            return ActionStatus.PARTIAL;
        } catch (Exception e) {
            Log.i(logTag, "Exception while Launching App:" + ad.getActionData() + ":" + e.getMessage());
            AdAnalyticsHelper.markAdError(analytics, "Exception occurred while Opening App Store");
            return ActionStatus.FAILED;
        }

    }

    @Override
    public String getDisplayText(Context context, Ad ad) {
        if (ad.getAdActionText() != null) {
            return ad.getAdActionText();
        } else {
            return context.getString(R.string.open_survey);
        }
    }

    @Override
    public boolean canHandle(Ad.AdActionType adActionType, String buttonDisplayText) {
        return adActionType == Ad.AdActionType.OPEN_SURVEY;
    }

    @Override
    public boolean isAvailable(Context context, Ad ad) {
        // Availability depends only on the ad's type, not on its action data.
        return ad.getAdActionType() == Ad.AdActionType.OPEN_SURVEY;
    }
}
