package dorlaza.iu.com.amlibrary.notifications;

import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.Executors;

import lib.iu.com.action.ActionRegistry;
import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.identity.AdMessageHelper;

/**
 * Opened by a tap on an ad notification (extra ADID). The tap shows the ad in its container; the
 * action button (action PARAM_ACTION), or an ad that acts straight from its notification, runs
 * the ad's action instead. The activity itself closes at once.
 */
public class DRTrampolineActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getApplicationContext();
        final long adId = getIntent().getLongExtra("ADID", -1L);
        // The action button is told apart from a plain tap by the intent's action alone.
        final boolean actionButton = "PARAM_ACTION".equals(getIntent().getAction());
        // Database work runs on a background thread with the application context, because the
        // activity finishes right away.
        Executors.newSingleThreadExecutor().execute(() -> open(context, adId, actionButton));
        finish();
    }

    public static void open(Context context, long adId, boolean actionButton) {
        // A missing ADID (-1) or an ad that is not valid does nothing, and no click is reported.
        Ad ad = AdLifecycleManager.getAdIfValid(context, adId);
        if (ad == null) {
            return;
        }
        AdMessageHelper.triggerAdEvent(context, ad.getId(), EventTracker.EVENT.NOTIFICATION_CLICK.toString());
        AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
        analytics.setNotificationAction(true);
        AdAnalyticsHelper.saveAnalytics(context, analytics);
        // A plain tap shows the ad, unless the ad acts straight from its notification.
        if (!actionButton && !ad.isPerformActionOnNotification()) {
            AdProcessorService.display(context, ad, true);
        } else if (ad.isVasAd()) {
            Intent vas = new Intent(context, VasControllerActivity.class);
            vas.setAction("PERFORM_ACTION_ON_NOTIFICATION");
            vas.putExtra("ADID", ad.getId());
            vas.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(vas);
        } else {
            AdMessageHelper.triggerAdEvent(context, ad.getId(), EventTracker.EVENT.CTA.toString());
            AdAction action = ActionRegistry.findAction(ad.getAdActionType(), ad.getActionData());
            // An action type with no registered action counts as FAILED, which completes the
            // display.
            AdAction.ActionStatus status = action != null ? action.execute(context, ad, analytics) : AdAction.ActionStatus.FAILED;
            // Set for every outcome. It is stored either by the update below or by
            // completeAdDisplay.
            ad.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
            if (status == AdAction.ActionStatus.SUCCESS) {
                AdMessageHelper.triggerAdEvent(context, ad.getId(), EventTracker.EVENT.ACTION_COMPLETE.toString());
            }
            if (status == AdAction.ActionStatus.PARTIAL) {
                // Waits for the install or the survey, as the container does.
                if (ad.getAdActionType() != Ad.AdActionType.OPEN_SURVEY) {
                    ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
                }
                DatabaseProvider.INSTANCE.getDatabase(context).adDao().update(ad);
                AdAnalyticsHelper.saveAnalytics(context, analytics);
            } else {
                AdLifecycleManager.completeAdDisplay(context, ad, analytics);
            }
        }
    }
}
