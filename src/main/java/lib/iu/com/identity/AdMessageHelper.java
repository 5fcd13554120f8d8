/*
 * Routes Firebase Cloud Messaging traffic and app requests into the ad library's services,
 * activities and notifications. Incoming messages enter through onMessageReceived or
 * handleFcmPayload. These refresh remote config for the organization's sync topic and pass any
 * embedded fcmData JSON to processFcmAction, which queues fetch, dump, sync or registration work.
 * Most other methods only pack a Bundle and pass an action name to the scheduler that
 * SchedulerFactory builds, under one of the service keys. Ad display runs through
 * displayAdOrCompliance, scheduleAdDisplay and putAdExtras, which share the pending ad, launch
 * intent and flag held in the AdSessionState singleton. showNotification posts, caps and records
 * notification ads, and the static block runs once, when the class is first used, before any of
 * these methods.
 */
package lib.iu.com.identity;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.DRComplianceActivity;
import dorlaza.iu.com.amlibrary.activities.InterstitialAdProgressActivity;
import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.helpers.RegistrationHelper;
import dorlaza.iu.com.amlibrary.services.AdFetchService;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.services.DownloadService;
import dorlaza.iu.com.amlibrary.services.IULocationHelperService;
import dorlaza.iu.com.amlibrary.services.RegistrationService;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.iu.com.action.ActionRegistry;
import lib.iu.com.action.AppStoreInstallAction;
import lib.iu.com.action.CallPhoneAction;
import lib.iu.com.action.DisplayOnlyAction;
import lib.iu.com.action.InstallAppAction;
import lib.iu.com.action.OpenAppAction;
import lib.iu.com.action.OpenSurveyAction;
import lib.iu.com.action.OpenWebPageAction;
import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.adlifecycle.AdSessionState;
import lib.iu.com.adlifecycle.ActivityLifecycleTracker;
import lib.iu.com.constants.TopicConstants;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.helpers.AppUtils;
import lib.iu.com.jobs.OreoScheduler;
import lib.iu.com.notification.BaseNotification;
import lib.iu.com.notification.ImageNotificationBuilder;
import lib.iu.com.notification.RichNotificationBuilder;
import lib.iu.com.scheduling.SchedulerFactory;
import lib.iu.com.tasks.NoOpTask;
import lib.iu.com.tasks.StartupTask;
import lib.iu.com.tasks.TaskRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMessageHelper {

    public static final int NO_FLAGS = 0;

    static {
        // 1. Register base tasks first
        TaskRegistry registry = TaskRegistry.getInstance();
        // The no-op task is added while holding the registry's lock, so it is in the list before
        // the loop below walks it.
        NoOpTask noOpTask = new NoOpTask();
        synchronized (registry) {
            registry.tasks.add(noOpTask);
        }

        // 2. Execute all registered tasks
        for (StartupTask startupTask : TaskRegistry.getInstance().tasks) {
            startupTask.run();
        }

        // 3. Register the ad actions
        ActionRegistry.register(new OpenWebPageAction());
        ActionRegistry.register(new OpenAppAction());
        ActionRegistry.register(new InstallAppAction());
        ActionRegistry.register(new AppStoreInstallAction());
        ActionRegistry.register(new DisplayOnlyAction());
        ActionRegistry.register(new CallPhoneAction());
        ActionRegistry.register(new OpenSurveyAction());
    }

    // --- FCM CHECKS ---

    public static boolean isAppTopic(String from) {
        // Stays null unless the sender is a topic, so any non-topic sender, including null, falls
        // through to false.
        String topic = null;

        if (from != null && from.startsWith("/topics/")) {
            // replace removes every occurrence of the prefix, not only the leading one. For
            // example "/topics/abc-org" becomes "abc-org".
            topic = from.replace("/topics/", "");
        }
        if (topic != null) {
            // Only the part before the first dash is checked. "abc-org" yields "abc", which must
            // be one of the sync task names. A topic with no dash is checked whole.
            String[]  topicNames = topic.split("-");
            String syncValue = topicNames[0];
            if (TopicConstants.SYNC_TASK_NAMES.contains(syncValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses an FCM payload and runs the embedded actions. Returns true if the
     * payload asked for an ad fetch ("adAvailable": true), false otherwise.
     * A message from the organization's sync topic also refreshes the remote config.
     */
    public static boolean handleFcmPayload(Context context, JSONObject data) {
        boolean fetchAds = false;
        try {
            // Accepts either a wrapper object holding a "data" object or the payload itself, so
            // both message shapes reach the same parsing.
            JSONObject payload = data.has("data") ? data.getJSONObject("data") : data;
            if (payload.has("fcmData")) {
                // fcmData holds JSON text inside a string field, so it is parsed a second time. If
                // that text is malformed, the exception skips the topic check below as well.
                JSONObject fcmData = new JSONObject(payload.getString("fcmData"));
                fetchAds = processFcmAction(context, fcmData);
            }
            if (data.has("from")) {
                String from = data.getString("from");
                if (isAppTopic(from)) {
                    // The expected sync topic is built from the second sync task name and the
                    // stored organization with spaces turned into underscores. For organization
                    // "My Org" and second name N, it is "/topics/N-My_Org", compared without
                    // regard to case.
                    String topic2Sync = "/topics/" + TopicConstants.SYNC_TASK_NAMES.get(1) + "-" + context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE)
                            .getString("PREF_ORGANIZATION", "").replaceAll(" ", "_");
                    if (from.equalsIgnoreCase(topic2Sync)) {
                        fetchRemoteConfig(context);
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return fetchAds;
    }

    // --- CORE LAUNCHER LOGIC ---

    /**
     * Displays an ad. In Google compliant mode without a visible ad session, the
     * compliance activity is started first and the ad launch is kept pending.
     */
    public static void displayAdOrCompliance(Context context, Ad ad, boolean launchFlag) {
        // The compliant mode is on unless the preference was stored as false, because the default
        // passed here is true.
        if (context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_GOOGLE_COMPLIANT", true)) {
            // Google compliant mode
            if (AdSessionState.getInstance(context).startedCount > 0) {
                // Session exists, check if container is shown
                scheduleAdDisplay(context, ad, launchFlag);
            } else {
                // No session - check existing activity
                Activity existingActivity = ActivityLifecycleTracker.instance.topActivity;
                if (existingActivity != null) {
                    // Restarts the current top activity from its own intent with SINGLE_TOP and
                    // NEW_TASK, bringing it forward before the ad launch is scheduled. If that
                    // activity has no intent, nothing is launched at all.
                    Intent intent = existingActivity.getIntent();
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        scheduleAdDisplay(context, ad, launchFlag);
                    }
                } else {
                    // Create compliance activity first
                    // Use configured container if available, otherwise default to DRCompliance
                    Class<?> containerClass = AdSessionState.getInstance(context).containerClass;
                    if (containerClass == null) {
                        containerClass = DRComplianceActivity.class;
                    }

                    Intent component = new Intent(context, containerClass);
                    Intent adContainerIntent = createAdContainerIntent(context, ad.getVasObjectString() != null);
                    adContainerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the flags added on the line before, so the stored intent
                    // carries only NEW_TASK and REORDER_TO_FRONT.
                    adContainerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Store the pending ad launch
                    AdSessionState state = AdSessionState.getInstance(context);
                    // The intent, ad and flag are written together under the state's lock, so code
                    // that reads them under the same lock sees a consistent pending launch.
                    synchronized (state) {
                        state.launchIntent = adContainerIntent;
                        state.pendingAd = ad;
                        state.launchFlag = launchFlag;
                    }

                    // Launch the compliance activity
                    component.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(component);

                }
            }
        } else {
            // With compliance off, display always goes through scheduleAdDisplay, which builds its
            // own intent.
            Intent intent = createAdContainerIntent(context, ad.getVasObjectString() != null);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            scheduleAdDisplay(context, ad, launchFlag);

        }
    }

    // --- COMMAND EXECUTION (The action layer) ---

    public static void fetchAds(Context context, boolean interstitial) {
        // Ads are fetched when the opt-out state value is 1 or more, or when an interstitial is
        // requested, which bypasses that check. For example state 0 with interstitial false queues
        // nothing.
        if (AppStateManager.getOptOutUserStateInt(context) >= 1 || interstitial) {

            // The INTERSTITIAL_AD flag travels to the fetch service in the Bundle, under the
            // "AD_FETCH" key and the DOWNLOAD_ADS action.
            Bundle data = new Bundle();
            data.putBoolean("INTERSTITIAL_AD", interstitial);
            SchedulerFactory.createScheduler(context).startService(context,
                    "AD_FETCH", AdFetchService.Action.DOWNLOAD_ADS.toString(), data);

        }
    }

    /**
     * Queues the processor service's interstitial display action with no extra data.
     */
    public static void showInterstitialAd(Context context) {

        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.SHOW_AD_INTERSTITIAL.toString(), null);

    }

    public static void showInterstitial(Context context) {
        // Both the preference, which defaults to false, and the stored availability must hold
        // before the progress activity opens. Every other case answers with an AD_NOT_AVAILABLE
        // broadcast.
        if (context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_SHOW_ADS_INTERSTITIAL", false)) {
            if (AppStateManager.getInterstitialAdAvailable(context)) {
                Intent intent = new Intent(context, InterstitialAdProgressActivity.class);
                // NEW_TASK is set because the context may not be an Activity, and Android requires
                // the flag to start an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
            }
        } else {
            AppUtils.sendAdCheckBroadcast(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }
    }

    // --- UTILITY HELPERS ---

    public static FirebaseApp getOrInitFcmApp(Context context) {
        FirebaseApp app = FirebaseApp.getInstance();
        // If the default app already uses the project id written in the options below, the default
        // app is returned as is. Otherwise a separate app named "IU_FCM" is used.
        if (!app.getOptions().getProjectId().equals("YOUR_FIREBASE_PROJECT_ID")) {
            try {
                try {
                    // getInstance throws IllegalStateException when no app of that name exists
                    // yet, which is turned into null so the app is created below.
                    app = FirebaseApp.getInstance("IU_FCM");
                } catch (IllegalStateException e) {
                    app = null;
                }

                if (app == null) {
                    FirebaseOptions options = new FirebaseOptions.Builder()
                            .setApplicationId("YOUR_FIREBASE_APPLICATION_ID")
                            .setApiKey("YOUR_FIREBASE_API_KEY")
                            .setProjectId("YOUR_FIREBASE_PROJECT_ID")
                            .build();
                    app = FirebaseApp.initializeApp(context, options, "IU_FCM");
                }
            } catch (Exception e) {
                // Covers the case where creating the named app fails, for example because another
                // thread created it first, by reading the existing named app instead.
                app = FirebaseApp.getInstance("IU_FCM");
            }
        }
        return app;
    }

    public static void optOut(Context context, String optOutEvents) {
        // A null list keeps the stored opt-out events unchanged, but the OPT_OUT registration
        // action is queued in every case.
        if (optOutEvents != null) {
            AppStateManager.setOptOutEventsList(context, optOutEvents);
        }

        SchedulerFactory.createScheduler(context).startService(context,
                "REGISTER", RegistrationService.Action.OPT_OUT.toString(), null);

    }

    /**
     * Unlike fetchAds, the availability check is queued with no opt-out gate, whatever the
     * interstitial value.
     */
    public static void requestAdAvailability(Context context, boolean interstitial) {

        Bundle data = new Bundle();
        data.putBoolean("INTERSTITIAL_AD", interstitial);
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.GET_AD_AVAILABILITY.toString(), data);

    }

    /**
     * Queues the POST_DATA action on the fetch service, which processFcmAction also uses for the
     * "sync_data" command.
     */
    public static void postAdData(Context context) {

        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.POST_DATA.toString(), null);

    }

    /**
     * The method is synchronized on the class, so two callers cannot both pass the checks and open
     * the permission screen twice.
     */
    public static synchronized boolean launchPermissionActivity(Context context) {
        if (!AppStateManager.isPermissionActivityLaunch(context) &&
                !AppStateManager.isPermissionAlertAlreadyShown(context)) {
            try {

                Intent intent = new Intent(context, PermissionActivity.class);
                // An Activity context can start the screen in its own task. Any other context
                // needs NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The launch is recorded even when startActivity threw, so a failed attempt is not
            // retried by later calls.
            AppStateManager.setPermissionActivityLaunch(context, true);
            return true;
        }

        return false;
    }

    /**
     * Queues the instruction download. processFcmAction uses this instead of an ad fetch when the
     * app is not registered yet.
     */
    public static void downloadInstructions(Context context) {

        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.DOWNLOAD_INSTRUCTIONS.toString(), null);

    }

    // --- Notifications ---

    public static void showNotification(Context context, Ad ad) {
        // The builder type is chosen by getNotificationHandler before any check, so each later
        // step works on the same builder, context and ad.
        BaseNotification baseNotification = getNotificationHandler(context, ad);
        AndroidPlatformHelper.ensureBackgroundThread();
        // The checks short-circuit left to right: markGeofenceNotificationShown runs only when
        // notifications are enabled, and the image check only when that call returns true.
        if (baseNotification.checkNotificationsEnabled() && baseNotification.markGeofenceNotificationShown() && baseNotification.hasRequiredImages()) {
            boolean show = true;

            // The expiry is stored in seconds and compared in milliseconds. An expiry of
            // 1,700,000,000 s becomes 1,700,000,000,000 ms, and an ad at or past that time is
            // marked expired instead of shown.
            if (baseNotification.ad.getAdExpiryEpoch() * 1000L <= System.currentTimeMillis()) {
                AdLifecycleManager.markAdExpired(baseNotification.context, baseNotification.ad);
                show = false;
            }
            if (show) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) baseNotification.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // From Android O a notification needs a channel, so the channel is created
                    // before building. Creating a channel with an existing id does not add a
                    // second one.
                    NotificationChannel channel = new NotificationChannel("101", "IU_NOTIFICATION_CHANNEL", NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                baseNotification.buildNotification();

                // Notifications are posted only while fewer than five shown ones are counted in
                // the database. With five already counted, nothing below runs except the event
                // trigger.
                if (DatabaseProvider.INSTANCE.getDatabase(baseNotification.context).adDao().countShownNotifications() < 5) {

                    NotificationManager notificationManager = (NotificationManager) baseNotification.context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(baseNotification.ad.getNotificationId(), baseNotification.notification);

                    }
                    // Update AdAnalytics
                    AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(baseNotification.context, baseNotification.ad);
                    // findOrCreateAnalytics may return null, so the display flags and the save are
                    // both skipped in that case.
                    if (analytics != null) {
                        analytics.setAdNotificationShown(true);
                        long now = System.currentTimeMillis();
                        analytics.setDisplayed(true);
                        // Display time is stored in epoch seconds while the update stamp stays in
                        // milliseconds. For now = 1,700,000,000,500 ms the display time is
                        // 1,700,000,000.
                        analytics.setDisplayTimeEpoch(now / 1000L);
                        analytics.setUpdateTimeStamp(System.currentTimeMillis());

                    }
                    if (analytics != null) {
                        AdAnalyticsHelper.saveAnalytics(baseNotification.context, analytics);
                    }

                    // Count this display in the ad's local values and in its analytics
                    Context notificationContext = baseNotification.context;
                    Ad shownAd = baseNotification.ad;
                    try {
                        // The count is read from the copy stored in the database rather than from
                        // the in-memory ad, so it continues from the last persisted value.
                        String localValues = DatabaseProvider.INSTANCE.getDatabase(notificationContext).adDao()
                                .getAdditionalAdValuesLocal(shownAd.getId());
                        JSONObject storedValues;
                        int notificationCount;
                        if (localValues != null && localValues.length() > 0
                                && (storedValues = new JSONObject(localValues)).has("NOTIFICATION_COUNT")) {
                            // A stored {"NOTIFICATION_COUNT":2} gives 3. Missing, empty or keyless
                            // stored values start the count at 1.
                            notificationCount = storedValues.getInt("NOTIFICATION_COUNT") + 1;
                        } else {
                            notificationCount = 1;
                        }
                        JSONObject localJson;
                        // The new count is merged into the in-memory ad's own local values, so
                        // other keys already held there are kept.
                        if (shownAd.getAdditionalAdValuesLocal() != null && shownAd.getAdditionalAdValuesLocal().length() != 0) {
                            localJson = new JSONObject(shownAd.getAdditionalAdValuesLocal());
                        } else {
                            localJson = new JSONObject();
                        }
                        localJson.put("NOTIFICATION_COUNT", notificationCount);
                        shownAd.setNotificationShown(Ad.NOTIFICATION_DISPLAYED);
                        shownAd.setAdditionalAdValuesLocal(localJson.toString());
                        try {
                            // Analytics are fetched a second time to record the same count as
                            // AdDisplayCount and mark the row for syncing. A JSON failure here
                            // leaves the ad's new count intact.
                            AdAnalytics adAnalytics = AdAnalyticsHelper.findOrCreateAnalytics(notificationContext, shownAd);
                            JSONObject additionalAnalytics = AdAnalyticsHelper.getAdditionalJson(adAnalytics);
                            adAnalytics.setToBeSynced(true);
                            adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());
                            additionalAnalytics.put("AdDisplayCount", notificationCount);
                            adAnalytics.setAdditionalAnalytics(additionalAnalytics.toString());
                            DatabaseProvider.INSTANCE.getDatabase(notificationContext).adAnalyticsDao().update(adAnalytics);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Persist the updated ad

                    DatabaseProvider.INSTANCE.getDatabase(baseNotification.context).adDao().update(baseNotification.ad);

                }

                // The NOTIFICATION event is queued whenever the ad passed the expiry check,
                // including when the five-notification cap kept it from being posted.
                triggerAdEvent(baseNotification.context, baseNotification.ad.getId(), EventTracker.EVENT.NOTIFICATION.toString());

            }
        }
    }

    /**
     * The builder is created only to reach its context and ad, and the notification id used by
     * showNotification decides which notification is cancelled.
     */
    public static void cancelNotification(Context context, Ad ad) {
        BaseNotification baseNotification = getNotificationHandler(context, ad);
        NotificationManager notificationManager = (NotificationManager) baseNotification.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(baseNotification.ad.getNotificationId());
    }

    public static void fetchRemoteConfig(Context context) {
        // Get Remote Config instance.

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(getOrInitFcmApp(context));

        // A minimum fetch interval of zero means every call fetches from the server rather than
        // reusing a cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.getAll();
        // The fetch runs asynchronously. InterstitialAdConfigListener receives the config instance
        // once it completes, so the values are not ready when this method returns.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new InterstitialAdConfigListener(context, mFirebaseRemoteConfig));
    }

    public static BaseNotification getNotificationHandler(Context context, Ad ad) {
        // Rich ads use the rich builder, except a CUSTOM rich type on a device older than
        // Marshmallow, which falls back to the image builder like all non-rich ads.
        if (ad.isRichNotification() && (Ad.AdRichNotificationType.CUSTOM != ad.getRichNotificationType() || AndroidPlatformHelper.isMarshmallowOrLater())) {
            return new RichNotificationBuilder(context, ad);
        } else {
            return new ImageNotificationBuilder(context, ad);
        }
    }

    public static boolean processFcmAction(Context context, JSONObject actionData) {
        boolean fetchAds = false;
        try {
            // adAvailable defaults to false when absent. It is read before the action, so a
            // failure reading fcmAction still keeps a value already read here.
            fetchAds = actionData.has("adAvailable") ? actionData.getBoolean("adAvailable") : false;
            String action = actionData.has("fcmAction") ? actionData.getString("fcmAction") : null;
            if (action != null) {
                // Only "dumpData" and "sync_data" are acted on. Any other action string is
                // ignored, and the ad fetch decision below still applies.
                switch (action) {
                    case "dumpData":
                        // Dump Data -----------------------------------

                        AppStateManager.markDeviceStatusDumpNeeded(context, true);
                        SchedulerFactory.createScheduler(context).startService(context,
                                "REGISTER", RegistrationService.Action.DUMP_DATA.toString(), null);

                        break;
                    case "sync_data":
                        // Post Sync Data ------------------------------
                        postAdData(context);
                        break;
                }

            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        if (fetchAds) {
            // A registered app fetches regular, non-interstitial ads. An unregistered app
            // downloads instructions instead.
            if (AppStateManager.isRegistered(context)) {
                // Fetch Ads ------------------------------------
                fetchAds(context, false);
            } else {
                downloadInstructions(context);
            }
        }
        // When no fetch was requested and the opt-out state is anything but zero, the message is
        // used to refresh registration.
        if (AppStateManager.getOptOutUserStateInt(context) != 0 && !fetchAds) {
            new RegistrationHelper().handleRegistration(context, RegistrationHelper.Mode.FCM_REFRESH);
        }
        return fetchAds;
    }

    public static void launchAdAsync(Context context, Ad ad) {

        // The intent is built and started on a one-off background thread. shutdown lets the
        // submitted task finish and then ends the thread.
        ExecutorService executorForAfter = Executors.newSingleThreadExecutor();
        executorForAfter.submit(() -> {
            Intent intent = createAdContainerIntent(context, ad.getVasObjectString() != null);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            putAdExtras(context, intent, ad, true);
        });
        executorForAfter.shutdown();
        // Clear the pending ad
        AdSessionState sessionState = AdSessionState.getInstance(context);
        // The pending ad is cleared on the calling thread right after the launch is handed off,
        // not when the activity actually starts.
        sessionState.pendingAd = null;

    }

    public static boolean isOrganizationInterstitial(Context context, FirebaseRemoteConfig mFirebaseRemoteConfig) {
        boolean interstitialEnabled = false;
        // The organization is compared as stored, spaces included, unlike the topic name, which
        // replaces them with underscores.
        String organizationName = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getString("PREF_ORGANIZATION", "");
        try {
            String interstitialArray = mFirebaseRemoteConfig.getString("InterstitialAds");
            JSONArray jsonArray = new JSONArray(interstitialArray);
            // The InterstitialAds value must be a JSON array of organization names. For
            // ["OrgA","orgb"] and organization "ORGB" the result is true. An empty array, no
            // match, or text that is not an array gives false.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getString(i).equalsIgnoreCase(organizationName)) {
                        interstitialEnabled = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interstitialEnabled;
    }

    /**
     * Entry point for messages received from FCM.
     *
     * @param remoteMessage - FCM Remote Message received.
     */
    public static boolean onMessageReceived(Context context, RemoteMessage remoteMessage) {

        boolean scheduleRegistration = true;
        boolean fetchAds = false;
        // Config messages from the organization's sync topic refresh remote config. Processing
        // then continues, so a topic message can still lead to registration below.
        if (isAppTopic(remoteMessage.getFrom())) {
            // Handle Config Messages here
            if (remoteMessage.getFrom() != null) {
                String topic2Sync = "/topics/" + TopicConstants.SYNC_TASK_NAMES.get(1) + "-" + context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE)
                        .getString("PREF_ORGANIZATION", "").replaceAll(" ", "_");
                if (remoteMessage.getFrom().equalsIgnoreCase(topic2Sync)) {
                    fetchRemoteConfig(context);
                }
            }
        }
        // Only messages whose sender equals the configured FCM sender id have their fcmData
        // processed.
        if (remoteMessage.getFrom() != null && remoteMessage.getFrom().equals(IUApp.getFCMSenderId())) {
            Map<String, String> data = remoteMessage.getData();
            if (data.size() > 0 && data.containsKey("fcmData")) {
                try {
                    JSONObject fcmData = new JSONObject(data.get("fcmData"));
                    fetchAds = processFcmAction(context, fcmData);
                    // Registration is skipped only when fcmData was parsed. processFcmAction may
                    // still trigger its own registration refresh.
                    scheduleRegistration = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (scheduleRegistration) {
            // Registration is requested only when no job is scheduled under that id, so a pending
            // job is not duplicated.
            if (!OreoScheduler.isJobScheduled(context, 543219876)) {
                new RegistrationHelper().handleRegistration(context, RegistrationHelper.Mode.FCM_REFRESH);
            }
        }
        return fetchAds;
    }

    /**
     * Launches the ad container for the ad after a short delay. When the ad container
     * is already shown, the ad is kept pending and the visible activity is finished instead.
     */
    public static void scheduleAdDisplay(Context context, Ad ad, boolean launchFlag) {
        // While the container is shown, the new ad replaces any pending one. If a started activity
        // is on top, it is finished and no launch is scheduled, leaving the ad pending.
        if (AdSessionState.getInstance(context).adContainerShown) {
            AdSessionState.getInstance(context).pendingAd = ad;
            if (AdSessionState.getInstance(context).startedCount > 0) {
                // Finish the visible activity; the ad stays pending in the session state
                Activity existingActivity = ActivityLifecycleTracker.instance.topActivity;
                if (existingActivity != null) {
                    existingActivity.finish();
                    return;
                }
            }
        }
        // Schedule the Intent launch after delay
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(() -> {
            Intent intent = createAdContainerIntent(context, ad.getVasObjectString() != null);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            putAdExtras(context, intent, ad, launchFlag);

        }, 100L, TimeUnit.MILLISECONDS);
        executor.shutdown();


    }

    public static void refreshRegistration(Context context) {

        // The token fetch is asynchronous, so the token read next is the one already stored, and a
        // token returned by this call is saved later by its listener.
        fetchFcmToken(context);
        String referenceId = AppStateManager.getFCMToken(context);

        // With no stored token, nothing is sent and no registration is attempted.
        if (referenceId != null) {
            // Only an app that is neither registered nor dormant gets a full registration. Every
            // other state resends the stored token under REFERENCE_ID.
            if (!AppStateManager.isRegistered(context) && !AppStateManager.isDormant(context)) {
                // Handle Fresh Registration if the Application is not registered and not Dormant
                new RegistrationHelper().handleRegistration(context, RegistrationHelper.Mode.FCM_REFRESH);

            } else {

                // Send the current FCM token
                Bundle bundle = new Bundle();
                bundle.putString("REFERENCE_ID", referenceId);
                SchedulerFactory.createScheduler(context).startService(context,
                        "REGISTER", RegistrationService.Action.SEND_FCM_TOKEN.toString(), bundle);
            }
        }
    }

    /**
     * Ads that carry a VAS object open in VasAdContainerActivity and all others in
     * AdContainerActivity. Callers decide this by checking getVasObjectString for null.
     */
    public static Intent createAdContainerIntent(Context context, boolean isVASAd) {
        Intent intent;
        if (isVASAd)
            intent = new Intent(context, VasAdContainerActivity.class);
        else
            intent = new Intent(context, AdContainerActivity.class);

        return intent;
    }

    /**
     * Queues the download check on the "DOWNLOAD_SERVICE" key with no extra data.
     */
    public static void startDownloadCheck(Context context) {
        SchedulerFactory.createScheduler(context).startService(context,
                "DOWNLOAD_SERVICE", DownloadService.Action.CHECK_DOWNLOAD.toString(), null);

    }

    /**
     * The ad id and event name go to the processor service, which handles the event later, outside
     * this call.
     */
    public static void triggerAdEvent(Context context, long adId, String event) {

        Bundle data = new Bundle();
        data.putLong("ADID", adId);
        data.putString("EVENT_NAME", event);
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.EVENT_TRIGGER.toString(), data);

    }

    /**
     * Carries the download reference, media type and error text to the fetch service's download
     * event action.
     */
    public static void reportDownloadEvent(Context context, long referenceId, String errorReason, String mediaType) {
        Bundle data = new Bundle();
        data.putLong("REFERENCE_ID", referenceId);
        data.putString("MEDIA_TYPE", mediaType);
        data.putString("ERROR_MSG", errorReason);
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.DOWNLOAD_MANAGER_EVENT.toString(), data);

    }

    /**
     * Queues the clearing of an ad's notification status, telling the processor whether the user
     * dismissed it.
     */
    public static void clearNotificationStatus(Context context, long adId, boolean dismissed) {

        Bundle data = new Bundle();
        data.putLong("REFERENCE_ID", adId);
        data.putBoolean("DISMISSED", dismissed);
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.CLEAR_NOTIFICATION_STATUS.toString(), data);

    }

    /**
     * Fills the container intent from the ad and starts it. The ad id is passed as a String, and
     * NOTIFICATION carries the caller's launch flag.
     */
    public static void putAdExtras(Context context, Intent intent, Ad currentAd, boolean launchFlag) {
        intent.putExtra("MEDIA_TYPE", currentAd.getImageContentType().toString());
        intent.putExtra("PARAM_MEDIA_TYPE_AD_HTML5", currentAd.getMediaType().toString());
        intent.putExtra("ADID", String.valueOf(currentAd.getId()));
        intent.putExtra("ANIMATION_ENTRY", currentAd.getEntryAnimation());
        intent.putExtra("ANIMATION_EXIT", currentAd.getExitAnimation());
        intent.putExtra("TIME_BEHAVIOUR", currentAd.getTimeBehaviour());
        intent.putExtra("SKIP_TIME_VALUE", currentAd.getSkipTime());
        intent.putExtra("IS_SURVEY_ENABLED", currentAd.isSurveyEnabled());
        intent.putExtra("SURVEY_ID", currentAd.getSurveyId());
        intent.putExtra("SHOW_POSITIVE_FEEDBACK", currentAd.isShowPositiveFeedback());
        intent.putExtra("SHOW_NEGATIVE_FEEDBACK", currentAd.isShowNegativeFeedback());
        intent.putExtra("ACTION_FOR_POSITIVE_FEEDBACK", currentAd.getActionForPositiveFeedback());
        intent.putExtra("ACTION_FOR_NEGATIVE_FEEDBACK", currentAd.getActionForNegativeFeedback());
        intent.putExtra("AD_SOURCE_TYPE", currentAd.getAdSourceType());
        intent.putExtra("NOTIFICATION", launchFlag);
        try {
            // A failing start is only printed, so callers such as the delayed launch get no signal
            // that the ad was not shown.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the installed package name and install action to the processor service's status
     * update after a store install.
     */
    public static void updateAdAfterInstall(Context context, String packageName, String action) {

        Bundle data = new Bundle();
        data.putString("APP_STORE_PACKAGE_NAME", packageName);
        data.putString("INSTALL_ACTION", action);
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL.toString(), data);

    }

    public static void fetchFcmToken(Context context) {
        try {
            FirebaseApp app = getOrInitFcmApp(context);
            // The messaging instance comes from the app chosen by getOrInitFcmApp, so the token
            // belongs to that project.
            FirebaseMessaging messaging = app.get(FirebaseMessaging.class);
            Task<String> task = messaging.getToken();
            task.addOnFailureListener(e -> {
                        // A failed token fetch is ignored
                    })
                    .addOnSuccessListener(s -> {
                        // Only a non-null token is stored. A failure or a null result keeps the
                        // previously stored token.
                        if (s != null) {
                            AppStateManager.saveFcmToken(context, s);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the REGISTER action on the registration service with no extra data.
     */
    public static void register(Context context){
        SchedulerFactory.createScheduler(context).startService(context,
                "REGISTER", RegistrationService.Action.REGISTER.toString(), null);
    }

    /**
     * Sends the ad id, as a String under the "aId" key, to the location helper service.
     */
    public static void triggerLocationPick(Context context, String adId) {
        Bundle data = new Bundle();
        data.putString("aId", adId);
        SchedulerFactory.createScheduler(context).startService(context,
                "LOCATION_HELPER", IULocationHelperService.Action.TRIGGER_LOCATION_PICK.toString(), data);
    }

    /**
     * Queues the processor's SHOW_NOTIFICATION action, which runs the notification work outside
     * the caller's thread.
     */
    public static void triggerShowNotification(Context context){
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.SHOW_NOTIFICATION.toString(), null);
    }

    /**
     * Starts the fetch service's timer. stopTimer below queues the matching STOP_TIMER action on
     * the same key.
     */
    public static void setupTimer(Context context){
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.SETUP_TIMER.toString(), null);
    }

    public static void stopTimer(Context context){
        SchedulerFactory.createScheduler(context).startService(context,
                "AD_FETCH", AdFetchService.Action.STOP_TIMER.toString(), null);
    }

    /**
     * Queues the registration service's opt-in sync with no extra data.
     */
    public static void syncOptIn(Context context) {

        SchedulerFactory.createScheduler(context).startService(context,
                "REGISTER", RegistrationService.Action.SYNC_OPT_IN.toString(), null);
    }

    /**
     * Queues the processor service's geofence update with no extra data.
     */
    public static void updateGeofences(Context context){

        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.UPDATE_GEOFENCES.toString(), null);
    }

    /**
     * Queues the processor action that updates stored ads and analytics after an opt-out.
     */
    public static void optOutUpdateAds(Context context) {

        SchedulerFactory.createScheduler(context).startService(context,
                "AD_PROCESS", AdProcessorService.Action.OPT_OUT_UPDATE_ADS_AND_ANALYTICS.toString(), null);
    }

}
