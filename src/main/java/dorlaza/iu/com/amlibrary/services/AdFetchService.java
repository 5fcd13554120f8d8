package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DeviceUsage;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;
import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;
import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;
import dorlaza.iu.com.amlibrary.instructions.Instruction;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdAssetDownloader;
import lib.iu.com.ad.AdCleaner;
import lib.iu.com.ad.DormantHandler;
import lib.iu.com.ad.LocationHelper;
import lib.iu.com.ads.AdParser;
import lib.iu.com.dao.AdDao;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.scheduling.SchedulerFactory;
import lib.iu.com.service.BaseIntentService;
import lib.iu.com.setup.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches ads and instructions from the ad server, follows their asset downloads, answers the
 * host's availability and status questions, sends the analytics home and runs the timers.
 */
public class AdFetchService extends BaseIntentService {

    public enum Action {
        DOWNLOAD_ADS,
        DOWNLOAD_INSTRUCTIONS,
        GET_AD_AVAILABILITY,
        TIMER_TRIGGER_FIRED,
        PERIODIC_WIFI_CHECK,
        DISPLAY_AD,
        GET_AD_STATUS,
        DOWNLOAD_MANAGER_EVENT,
        POST_DATA,
        SETUP_TIMER,
        STOP_TIMER
    }

    public AdFetchService() {
        super("AdFetchService");
    }

    @Override
    public void processIntent(Intent intent) {
        // An intent without an action is ignored.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        try {
            // An unknown action name makes valueOf throw IllegalArgumentException, which is caught
            // and logged below.
            switch (Action.valueOf(action)) {
                case DOWNLOAD_ADS:
                    downloadAds(context, intent.getBooleanExtra("INTERSTITIAL_AD", false));
                    break;
                case GET_AD_AVAILABILITY:
                    // Availability is judged after fresh ads are fetched and their downloads have
                    // started.
                    downloadAds(context, intent.getBooleanExtra("INTERSTITIAL_AD", false));
                    reportAvailability(context);
                    break;
                case DOWNLOAD_INSTRUCTIONS:
                    processInstructions(context, new AdParser().parseInstructionList(
                            new JSONObject(AppUtils.callServer(context, "instructions", null))));
                    break;
                case TIMER_TRIGGER_FIRED:
                    onTimer(context);
                    break;
                case PERIODIC_WIFI_CHECK:
                    AdMessageHelper.startDownloadCheck(context);
                    break;
                case DISPLAY_AD:
                    AdProcessorService.showReadyAd(context);
                    break;
                case GET_AD_STATUS:
                    reportAdStatus(context, intent.getLongExtra("REFERENCE_ID", -1L));
                    break;
                case DOWNLOAD_MANAGER_EVENT:
                    onDownloadEvent(context, intent.getLongExtra("REFERENCE_ID", -1L), intent.getStringExtra("ERROR_MSG"));
                    break;
                case POST_DATA:
                    postData(context);
                    break;
                case SETUP_TIMER:
                    SchedulerFactory.createScheduler(context).scheduleAll(context);
                    break;
                case STOP_TIMER:
                    SchedulerFactory.createScheduler(context).cancelAll(context);
                    break;
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e(logTag, action + " failed: " + e.getMessage());
            if (Action.GET_AD_AVAILABILITY.toString().equals(action)) {
                AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.ERROR, e.getMessage(), -1L);
            }
        }
    }

    /**
     * Stores the ads of the server's reply that are new, runs its instructions and starts the
     * asset downloads of the new ads.
     */
    public static void downloadAds(Context context, boolean interstitial) throws IOException, JSONException {
        // For example, the body is {"interstitial":true} for an interstitial request.
        JSONObject body = new JSONObject().put("interstitial", interstitial);
        JSONObject reply = new JSONObject(AppUtils.callServer(context, "ads", body.toString()));
        AdParser parser = new AdParser();
        List<Ad> ads = parser.parseAds(context, reply);
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        // Ads are matched by server ad id, so an ad already stored is never saved again.
        List<String> known = new ArrayList<>();
        for (Ad stored : db.adDao().getAll()) {
            known.add(stored.getAdId());
        }
        List<Ad> newAds = new ArrayList<>();
        boolean geofences = false;
        for (Ad ad : ads) {
            if (!known.contains(ad.getAdId())) {
                // Saved before markAdsDownloaded, so each new ad already has its row id.
                saveAd(db, ad);
                newAds.add(ad);
                geofences |= ad.getGeoFence() != null;
            }
        }
        // Called even when no ad is new.
        AdAnalyticsHelper.markAdsDownloaded(context, newAds);
        // Recorded before instructions and downloads run, so a later failure still counts as a
        // sync.
        AppStateManager.setLastAdSyncTime(context, System.currentTimeMillis());
        processInstructions(context, parser.parseInstructionList(reply));
        // Geofences are refreshed only when a new ad carries one.
        if (geofences) {
            AdMessageHelper.updateGeofences(context);
        }
        // Assets download last, after every new ad and its children are stored.
        for (Ad ad : newAds) {
            new AdAssetDownloader().downloadAdAssets(context, ad);
        }
    }

    /**
     * Stores the ad with its survey, geofence and trackers, which take the ad's new row id.
     */
    public static void saveAd(DorlazaDB db, Ad ad) {
        // insertAll returns the new row ids; [0] is this ad's. Every child saved below takes it.
        ad.setId(db.adDao().insertAll(ad)[0]);
        Gson gson = new Gson();
        Survey survey = ad.getSurvey();
        if (survey != null) {
            survey.setAdId(ad.getId());
            // A new survey starts as POLL_INITIAL; SurveyActivity moves it on.
            survey.setSurveyPageState(Survey.PollStatus.POLL_INITIAL.toString());
            db.surveyDao().insert(survey);
            if (survey.getQuestionData() != null) {
                for (QuestionData question : survey.getQuestionData()) {
                    question.setAdId(ad.getId());
                    // Answer options are stored as a JSON string next to the question.
                    question.setAnswerOptionsListStr(gson.toJson(question.getAnswerOptions()));
                    db.questionDataDao().insert(question);
                }
            }
        }
        if (ad.getGeoFence() != null) {
            ad.getGeoFence().setAdId(ad.getId());
            // The geofence's row id links its locations to it.
            long geoFenceId = db.geoFenceDao().insertGeoFence(ad.getGeoFence());
            if (ad.getGeoFence().getLocations() != null) {
                for (GeoFenceLocation location : ad.getGeoFence().getLocations()) {
                    location.setAdId(ad.getId());
                    location.setGeoFenceId(geoFenceId);
                    db.geoFenceLocationDao().insert(location);
                }
            }
        }
        if (ad.getEventListToTrack() != null) {
            for (EventTracker tracker : ad.getEventListToTrack()) {
                tracker.setAdLocalId(ad.getId());
                // Trackers carry both the local row id and the server ad id.
                tracker.setAdId(ad.getAdId());
                tracker.setCampaignId(ad.getCampaignId());
                db.eventTrackerDao().insertEvent(tracker);
            }
        }
    }

    public static void processInstructions(Context context, List<Instruction> instructions) {
        if (instructions == null) {
            return;
        }
        for (Instruction instruction : instructions) {
            // Each GO_DORMANT in the list calls processDormant once.
            if (Instruction.Type.GO_DORMANT.toString().equals(instruction.getType())) {
                DormantHandler.processDormant(context);
            }
        }
    }

    /**
     * Tells the interstitial screen that an ad is ready, or the host that none is; while assets are
     * still downloading, their end tells it.
     */
    public static void reportAvailability(Context context) {
        AdDao adDao = DatabaseProvider.INSTANCE.getDatabase(context).adDao();
        // A READY ad wins. While ads wait for assets, nothing is sent here; onDownloadEvent
        // reports when one becomes ready.
        if (!adDao.getByStatus(Ad.AdStatus.READY.toString()).isEmpty()) {
            reportAdReady(context);
        } else if (adDao.getByStatus(Ad.AdStatus.PENDING_ASSETS.toString()).isEmpty()) {
            AppStateManager.setInterstitialAdAvailable(context, false);
            AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }
    }

    /**
     * Sets the flag before the local broadcast, so a receiver that checks it sees true.
     */
    public static void reportAdReady(Context context) {
        AppStateManager.setInterstitialAdAvailable(context, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dorlaza.iu.com.amlibrary.AD_DOWNLOAD_COMPLETE"));
    }

    public static void reportAdStatus(Context context, long adId) {
        // A missing REFERENCE_ID gives -1. An ad that is not found is reported as
        // AD_NOT_AVAILABLE.
        Ad ad = DatabaseProvider.INSTANCE.getDatabase(context).adDao().getById(adId);
        IUApp.AdCheckStatus status;
        if (ad == null) {
            status = IUApp.AdCheckStatus.AD_NOT_AVAILABLE;
        } else if (ad.getAdStatus() == Ad.AdStatus.READY) {
            status = IUApp.AdCheckStatus.AD_AVAILABLE;
        } else if (ad.getAdStatus() == Ad.AdStatus.FINISHED) {
            status = IUApp.AdCheckStatus.AD_DISPLAY_FINISHED;
        } else {
            status = IUApp.AdCheckStatus.PROCESSING;
        }
        AppUtils.sendAdCheckBroadcast(context, status, null, adId);
    }

    /**
     * A download of the ad's assets ended: its assets are checked again from the start.
     */
    public static void onDownloadEvent(Context context, long downloadId, String errorMessage) {
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        // The first matching download wins. An unknown download id does nothing.
        for (DownloadInfo info : db.downloadInfoDao().getAll()) {
            if (info.getDownloadId() == downloadId) {
                Ad ad = db.adDao().getById(info.getAdId());
                // A finished ad is never restarted by a late download event.
                if (ad != null && ad.getAdStatus() != Ad.AdStatus.FINISHED) {
                    if (errorMessage != null) {
                        Log.e(logTag, "Download failed for ad " + ad.getAdId() + ": " + errorMessage);
                    }
                    // Resetting to INITIAL makes the downloader check every asset again. READY
                    // right after the call means all assets are in place.
                    ad.setAdStatus(Ad.AdStatus.INITIAL);
                    new AdAssetDownloader().downloadAdAssets(context, ad);
                    if (ad.getAdStatus() == Ad.AdStatus.READY) {
                        reportAdReady(context);
                    }
                }
                return;
            }
        }
    }

    /**
     * A registered SDK fetches ads, retries the ads still waiting for assets, and when due sends
     * the analytics and clears out old ads; any other state registers again.
     */
    public static void onTimer(Context context) throws IOException, JSONException {
        // A dormant SDK lands here too; through FCM_REFRESH, handleRegistration registers it
        // again.
        if (!AppStateManager.isRegistered(context)) {
            new RegistrationHelper().handleRegistration(context, RegistrationHelper.Mode.FCM_REFRESH);
            return;
        }
        downloadAds(context, false);
        // Ads still waiting for assets are retried on every timer.
        for (Ad ad : DatabaseProvider.INSTANCE.getDatabase(context).adDao().getByStatus(Ad.AdStatus.PENDING_ASSETS.toString())) {
            ad.setAdStatus(Ad.AdStatus.INITIAL);
            new AdAssetDownloader().downloadAdAssets(context, ad);
        }
        // The analytics are sent and old ads cleaned only when a sync is due; a failing post skips
        // the cleanup.
        if (LocationHelper.isSynchronizationDue(context)) {
            postData(context);
            AdCleaner cleaner = new AdCleaner(context);
            cleaner.cleanupAds(false);
            cleaner.resetAnalyticsSync(false);
        }
    }

    /**
     * Sends the analytics, trackers and location samples not yet sent; the reply may carry
     * locations to keep.
     */
    public static void postData(Context context) throws IOException {
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        CallHomeDTO callHome = new CallHomeDTO(AppStateManager.getDeviceId(context));
        // Records are read before the call and marked only after the reply. If callServer throws,
        // nothing is marked, and the same records go next time.
        List<AdAnalytics> analyticsList = db.adAnalyticsDao().getToBeSynced();
        for (AdAnalytics analytics : analyticsList) {
            // Survey answers are looked up by the id from getAid.
            analytics.setSurveyResponse(loadAnswers(db, analytics.getAid()));
        }
        callHome.setAnalyticsList(analyticsList);
        List<EventTracker> trackers = db.eventTrackerDao().getToBeSynced();
        callHome.setTrackerDTOList(trackers);
        List<AddressInfo> locations = db.addressInfoDao().getByStatus(AddressInfo.AddressStatus.NEW.toString());
        DeviceUsage deviceUsage = new DeviceUsage();
        deviceUsage.setClientId(AppStateManager.getDeviceId(context));
        deviceUsage.setOrganization(ConfigManager.getOrganization(context));
        deviceUsage.setDeviceStatus(AppStateManager.getRegistrationStatus(context));
        deviceUsage.setSdkVersion(String.valueOf(AppStateManager.getSDKVersion(context)));
        deviceUsage.setOSVersion(Build.VERSION.RELEASE);
        deviceUsage.setPhoneNumber(AppUtils.getStringPref(context, AppStateManager.PREF_PHONENO));
        deviceUsage.setLocationsList(locations);
        callHome.setDeviceUsage(deviceUsage);

        String reply = AppUtils.callServer(context, "callhome", callHome.toString());
        // The reply is read as a CallHomeDTO for the locations it may carry.
        LocationHelper.saveLocations(context, new Gson().fromJson(reply, CallHomeDTO.class));
        // Only the records read before the call are marked, so records added meanwhile wait for
        // the next post.
        for (AdAnalytics analytics : analyticsList) {
            analytics.setStatus(AdAnalytics.Status.SYNCHED);
            analytics.setToBeSynced(false);
            AdAnalyticsHelper.saveAnalytics(context, analytics);
        }
        for (EventTracker tracker : trackers) {
            tracker.setToBeSynced(false);
            db.eventTrackerDao().update(tracker);
        }
        for (AddressInfo location : locations) {
            location.setStatus(AddressInfo.AddressStatus.SYNCHED);
            db.addressInfoDao().update(location);
        }
        AppStateManager.markAnalyticsSynchNeeded(context, false);
        AppStateManager.setLastDeviceUsageSynced(context, System.currentTimeMillis());
    }

    /**
     * The submitted survey of the ad with its answers, or null when none was submitted.
     */
    public static Survey loadAnswers(DorlazaDB db, long adId) {
        Survey survey = db.surveyDao().getSurveyForAd(adId);
        // A submission time of 0 means the survey was never submitted; SubmitTask sets it.
        if (survey == null || survey.getSubmissionTime() == 0) {
            return null;
        }
        List<QuestionData> questions = db.questionDataDao().getByAdId(adId);
        for (QuestionData question : questions) {
            // The selected answers become a one-element list; null stays null.
            question.setValues(question.getSelectedAnswers() == null ? null : Collections.singletonList(question.getSelectedAnswers()));
        }
        survey.setQuestionData(questions);
        return survey;
    }
}
