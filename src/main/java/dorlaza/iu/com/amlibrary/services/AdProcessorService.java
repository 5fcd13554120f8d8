package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.service.BaseIntentService;
import lib.iu.com.setup.GeofenceManager;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works on the stored ads: shows them as an interstitial or as notifications, hits their event
 * trackers and updates them after a dismissal, an app install or an opt-out.
 */
public class AdProcessorService extends BaseIntentService {

    public enum Action {
        SHOW_AD_INTERSTITIAL,
        SHOW_NOTIFICATION,
        EVENT_TRIGGER,
        CLEAR_NOTIFICATION_STATUS,
        GET_PLAY_STORE_URL_FROM_OTHER_URL,
        OPT_OUT_UPDATE_ADS_AND_ANALYTICS,
        UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL,
        UPDATE_GEOFENCES
    }

    public AdProcessorService() {
        super("AdProcessorService");
    }

    @Override
    public void processIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        try {
            switch (Action.valueOf(action)) {
                case SHOW_AD_INTERSTITIAL:
                    showReadyAd(context);
                    break;
                case SHOW_NOTIFICATION:
                    for (Ad ad : db.adDao().getNotificationAdsByStatusAndShown(Ad.AdStatus.READY.toString(), Ad.NOTIFICATION_INITIAL)) {
                        AdMessageHelper.showNotification(context, ad);
                    }
                    break;
                case EVENT_TRIGGER:
                    trackEvent(context, intent.getLongExtra("ADID", -1L), intent.getStringExtra("EVENT_NAME"));
                    break;
                case CLEAR_NOTIFICATION_STATUS:
                    Ad dismissedAd = db.adDao().getById(intent.getLongExtra("REFERENCE_ID", -1L));
                    if (dismissedAd != null && dismissedAd.getAdStatus() == Ad.AdStatus.READY) {
                        AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, dismissedAd);
                        analytics.setDismissed(intent.getBooleanExtra("DISMISSED", false));
                        analytics.setCloseMethod(AdAnalytics.closeMethod.SWIPE.toString());
                        dismissedAd.setNotificationShown(Ad.NOTIFICATION_COMPLETED);
                        AdLifecycleManager.completeAdDisplay(context, dismissedAd, analytics);
                    }
                    break;
                case GET_PLAY_STORE_URL_FROM_OTHER_URL:
                    JSONObject body = new JSONObject().put("otherUrl", intent.getStringExtra("OTHER_URL"));
                    String url = new JSONObject(AppUtils.callServer(context, "playstore", body.toString())).getString("url");
                    Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(store);
                    break;
                case OPT_OUT_UPDATE_ADS_AND_ANALYTICS:
                    for (Ad ad : db.adDao().getAll()) {
                        if (ad.getAdStatus() != Ad.AdStatus.FINISHED) {
                            AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
                            analytics.setOptoutRequested(true);
                            AdAnalyticsHelper.markReadyForSync(analytics);
                            AdAnalyticsHelper.saveAnalytics(context, analytics);
                            AdMessageHelper.cancelNotification(context, ad);
                            ad.setAdStatus(Ad.AdStatus.FINISHED);
                            db.adDao().update(ad);
                        }
                    }
                    AdMessageHelper.postAdData(context);
                    break;
                case UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL:
                    for (Ad ad : db.adDao().getByActionData1AndStatus(intent.getStringExtra("APP_STORE_PACKAGE_NAME"),
                            Ad.AdStatus.PENDING_APP_INSTALL.toString())) {
                        AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, ad);
                        analytics.setAppInstalled(true);
                        AdLifecycleManager.completeAdDisplay(context, ad, analytics);
                    }
                    break;
                case UPDATE_GEOFENCES:
                    GeofenceManager geofenceManager = new GeofenceManager(context);
                    if (geofenceManager.geofencingClient != null) {
                        geofenceManager.updateGeofences();
                    }
                    break;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e(logTag, action + " failed: " + e.getMessage());
        }
    }

    /**
     * Shows the first ready ad that has something to show in the container.
     */
    public static void showReadyAd(Context context) {
        for (Ad ad : DatabaseProvider.INSTANCE.getDatabase(context).adDao().getByStatus(Ad.AdStatus.READY.toString())) {
            if (ad.getImageContentType() != Ad.AdImageType.NONE || ad.getMediaType().name().startsWith("HTML5")) {
                AppStateManager.setInterstitialAdAvailable(context, false);
                display(context, ad, false);
                return;
            }
        }
        AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dorlaza.iu.com.amlibrary.FINISH_ACTIVITY"));
    }

    /**
     * Puts the ad and its analytics on deck for the container and starts it.
     */
    public static void display(Context context, Ad ad, boolean fromNotification) {
        restoreLocalValues(ad);
        AppStateManager.setAdOnDeck(context, ad);
        AppStateManager.setAnalyticsOnDeck(context, AdAnalyticsHelper.findOrCreateAnalytics(context, ad));
        AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_DISPLAY_PROGRESS, null, ad.getId());
        AdMessageHelper.displayAdOrCompliance(context, ad, fromNotification);
    }

    /**
     * The display settings that the parser keeps in the ad's local values, since the Ad table has
     * no columns for them.
     */
    public static void restoreLocalValues(Ad ad) {
        try {
            JSONObject values = new JSONObject(AppUtils.isBlank(ad.getAdditionalAdValuesLocal()) ? "{}" : ad.getAdditionalAdValuesLocal());
            ad.setEntryAnimation(values.optString("ANIMATION_ENTRY", null));
            ad.setExitAnimation(values.optString("ANIMATION_EXIT", null));
            ad.setTimeBehaviour(values.optString("TIME_BEHAVIOUR", null));
            ad.setSkipTime(values.optInt("SKIP_TIME_VALUE"));
            ad.setAdActionText(values.optString("AD_ACTION_TEXT", null));
            ad.setSurveyEnabled(values.optBoolean("IS_SURVEY_ENABLED"));
            ad.setSurveyId(values.optString("SURVEY_ID", null));
            ad.setShowPositiveFeedback(values.optBoolean("SHOW_POSITIVE_FEEDBACK"));
            ad.setShowNegativeFeedback(values.optBoolean("SHOW_NEGATIVE_FEEDBACK"));
            ad.setActionForPositiveFeedback(values.optString("ACTION_FOR_POSITIVE_FEEDBACK", null));
            ad.setActionForNegativeFeedback(values.optString("ACTION_FOR_NEGATIVE_FEEDBACK", null));
            ad.setAdSourceType(values.optString("AD_SOURCE_TYPE", null));
        } catch (JSONException e) {
            Log.e(logTag, "Bad local values of ad " + ad.getAdId());
        }
    }

    /**
     * Hits the ad's tracker URL for the event once; the outcome is sent home with the analytics.
     */
    public static void trackEvent(Context context, long adId, String eventName) {
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        EventTracker tracker = db.eventTrackerDao().getByAdLocalIdAndEventName(adId, eventName);
        if (tracker == null || tracker.isEventTriggered()) {
            return;
        }
        tracker.setEventTriggered(true);
        tracker.setTimeStamp(System.currentTimeMillis());
        tracker.setLastAttempt(System.currentTimeMillis());
        try (Response response = AppUtils.createHttpClient(context)
                .newCall(new Request.Builder().url(tracker.getEventTrackURL()).build()).execute()) {
            tracker.setTracked(response.isSuccessful());
            tracker.setErrorReason(response.isSuccessful() ? null : "HTTP " + response.code());
        } catch (IOException | IllegalArgumentException e) {
            tracker.setTracked(false);
            tracker.setErrorReason(e.getMessage());
            tracker.incrementRetry();
        }
        tracker.setToBeSynced(true);
        db.eventTrackerDao().update(tracker);
    }
}
