/*
 * Decides whether stored in-app messages may be shown and, if so, displays them on the top
 * activity and handles taps on their buttons. verifyLaunchInAppsAndShow and
 * verifyTriggeredInAppsAndShow load candidates from the in-app database and pass each one to
 * validateAndShow. When a model requires it, validateAndShow first asks the server whether the
 * user is in the message's segment. tryShow then checks screen state (canShowNow) and the
 * schedule, location and view-count rules (meetsDisplayRules) before showMessage builds a
 * TorromexShowInApp. The static messageShowing flag is shared by display, dismissal and button
 * handling so that only one message is up at a time. Each successful show records a view for the
 * current session, which the later count checks read back.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.torromex.flowsensesdk.AppUsage.AppUsage;
import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.DBHelper.DBHelper_Geofence;
import com.torromex.flowsensesdk.DBHelper.DBManager_Geofence;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.TorromexSDK;
import com.torromex.flowsensesdk.Helpers.JsonBuilder;
import com.torromex.flowsensesdk.Helpers.PermissionUtils;
import com.torromex.flowsensesdk.Helpers.StringChecks;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.InAppMessages.Storage.DBManager;
import com.torromex.flowsensesdk.InAppMessages.Storage.TorromexInAppDatabase;
import com.torromex.flowsensesdk.KeyValues.KeyValuesManager;
import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.preferences.FsPreferences;
import com.torromex.flowsensesdk.errors.ErrorHandler;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class InAppMessageBase {
    /**
     * Set only in onShowMessage just before a view is displayed, and cleared on dismissal, on a
     * failed display, or at the end of takeActionForButton; it is static so that the static button
     * handler can reset it.
     */
    private static boolean messageShowing = false;
    private static InAppMessageBase instance = null;
    private Application application;
    /**
     * Epoch millis of the last verifyTriggeredInAppsAndShow call; non-startup messages time out
     * relative to it, and it stays 0 until the first trigger.
     */
    private long lastTriggerTime;

    private InAppMessageBase(Application application) {
        this.application = application;
    }

    /**
     * The first call fixes the Application; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized InAppMessageBase getInstance(Application app) {
        if (instance == null) {
            instance = new InAppMessageBase(app);
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Same as the four-argument form, with no extra event parameters.
     */
    public static void takeActionForButton(final Activity activity, final String messageId, final HashMap<String, Object> button) {
        takeActionForButton(activity, messageId, button, null);
    }

    /**
     * Handles a tap on a message button described by a map with the keys id, text, partnerTag,
     * deeplink and actions. It records the partner tag, sends an inAppMessageAction event, then
     * either opens the deeplink or runs the listed actions. Finally it notifies the SDK callbacks
     * and clears the showing flag.
     */
    public static void takeActionForButton(final Activity activity, final String messageId, final HashMap<String, Object> button, final HashMap<String, Object> params) {
        final String buttonId = (String) button.get("id");
        final String buttonName = (String) button.get("text");

        String partnerTag = (String)button.get("partnerTag");
        // A non-empty partnerTag is stored as a key set to true and committed at once, before the
        // event or navigation can fail.
        if (partnerTag != null && !partnerTag.equals("")) {
            KeyValuesManager kvManager = new KeyValuesManager(activity.getApplicationContext());
            kvManager.setKeyValues(partnerTag, true);
            kvManager.commitChanges();
        }

        final String deeplink = (String) button.get("deeplink");

        ArrayList<String> actions = new ArrayList<>();
        try {
            actions = (ArrayList<String>) button.get("actions");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TorromexSDK", e.toString());
        }

        // Extra params are merged after the base keys, so a params entry named message_id,
        // button_id or button_name replaces the button's own value.
        final HashMap<String, Object> resultParams = new HashMap<String, Object>() {{
            put("message_id", messageId);
            put("button_id", buttonId);
            put("button_name", buttonName);
        }};

        if (params != null) {
            resultParams.putAll(params);
        }

        // The action event is sent before any navigation, so it is recorded even if opening the
        // deeplink throws.
        sendActionEvent(resultParams, activity.getApplicationContext());

        // A non-empty deeplink wins and the actions list is then ignored entirely. Example: a
        // deeplink plus actions ["dismiss"] opens the link and sends no dismiss event.
        if (StringChecks.isNotEmpty(deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            activity.startActivity(intent);
        } else if (actions != null && actions.size() > 0) {
            if (actions.contains("request_location")) {
                InAppMessageBase.requestLocationPermission(activity);
            }
            if (actions.contains("dismiss")) {
                InAppMessageBase.sendDismissEvent(activity.getApplicationContext(), messageId);
            }
            if (actions.contains("store_rating")) {
                InAppMessageBase.askForAppReview(activity);
            }
        }

        if (TorromexSDK.getCallbacks() != null) {
            TorromexInAppModel.TorromexInAppButton inAppButton = new TorromexInAppModel.TorromexInAppButton();
            TorromexSDK.getCallbacks().onButtonClick(inAppButton);
        }
        // Cleared after every tap, whichever branch ran, so the next candidate is not blocked by
        // this message.
        InAppMessageBase.messageShowing = false;
    }

    /**
     * Uses the Play in-app review API in two asynchronous steps: requestReviewFlow obtains a
     * ReviewInfo, and launchReviewFlow starts on this activity only if that request succeeded. The
     * inner listener logs on completion whatever the user did; a failed request is only logged.
     */
    public static void askForAppReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.i("TorromexSDK", "Successfully asked for app review");
                        }
                    });
                } else {
                    Log.e("TorromexSDK", "Could not ask for app review");
                }
            }
        });
    }

    /**
     * Requests location permission when it is missing, or starts location monitoring when it is
     * granted and PermissionUtils.isLocationEnabled returns true. Every request uses code 122, and
     * its result goes to the activity's own permission callback; this method does not start
     * monitoring after making a request.
     */
    public static void requestLocationPermission(Activity activity) {
        int locationPerm = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasFineLocation = (locationPerm == PackageManager.PERMISSION_GRANTED);
        // Below API 23, permissions are granted at install time, so the final else branch goes
        // straight to the location-enabled check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasFineLocation) {
                // From API 29, background location is a separate permission; if fine location is
                // granted but background access is not, both are requested in one call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean hasBackgroundLocation = (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
                    if (hasBackgroundLocation) {
                        if (PermissionUtils.isLocationEnabled(activity.getApplicationContext())) {
                            TorromexSDK.startMonitoringLocation(activity.getApplicationContext());
                        }
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        }, 122);
                    }
                } else {
                    //location is enabled on app - startMonitoringLocation
                    if (PermissionUtils.isLocationEnabled(activity.getApplicationContext())) {
                        TorromexSDK.startMonitoringLocation(activity.getApplicationContext());
                    }
                }
            } else { //permission not granted yet: request it
                // Before API 29 only fine location is requested; from API 29 on, background
                // location is added to the same request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    }, 122);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    }, 122);
                }
            }
        } else {
            if (PermissionUtils.isLocationEnabled(activity.getApplicationContext())) {
                TorromexSDK.startMonitoringLocation(activity.getApplicationContext());
            }
        }
    }

    /**
     * True when now falls in [startTs, endTs) in epoch millis, start inclusive and end exclusive.
     * Example: start 1000 and end 2000 give true at 1999 and false at 2000.
     */
    public boolean isInsideCampaignDates(long startTs, long endTs) {
        Calendar calendar = Calendar.getInstance();
        return startTs <= calendar.getTime().getTime() && calendar.getTime().getTime() < endTs;
    }

    /**
     * A null or empty ids list means no location restriction and returns true. Otherwise the
     * result is true only if at least one POI that the geofence store reports the device inside
     * appears in ids.
     */
    public boolean isInsidePOIIDs(ArrayList<String> ids) {
        DBHelper_Geofence geofenceDatabase = DBHelper_Geofence.getInstance(application.getApplicationContext());
        DBManager_Geofence geofenceDBManager = DBManager_Geofence.getInstance(geofenceDatabase);
        ArrayList<String> externalPoiIds = geofenceDBManager.insidePOIIDs(EventModel.getInstance(application.getApplicationContext()));
        if (ids != null && ids.size() > 0) {
            for (String externalPoi : externalPoiIds) {
                if (ids.contains(externalPoi)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isShowingAnotherMessage() {
        return InAppMessageBase.messageShowing;
    }

    /**
     * Runs every startup message through validateAndShow in the order the database returns them.
     * An exception stops the loop, so later messages in that pass are not tried, and the error is
     * reported rather than thrown.
     */
    public void verifyLaunchInAppsAndShow() {
        TorromexLogger.log(1, "verifyLaunchInAppsAndShow");
        try {
            TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
            DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);
            ArrayList<TorromexInAppModel> models = dbManager.getStartupInApps();
            for (TorromexInAppModel model: models) {
                TorromexLogger.log(1, "Verify if should show message: " + model.id);
                validateAndShow(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(this.application.getApplicationContext(), e);
        }
    }

    public void verifyTriggeredInAppsAndShow(String eventName) {
        // Must be set before the candidates are validated: isWithinTimeout measures non-startup
        // messages from this time, and each new trigger restarts the window for all of them.
        lastTriggerTime = Calendar.getInstance().getTime().getTime();
        TorromexLogger.log(1, "verifyTriggeredInAppsAndShow");
        try {
            TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
            DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);
            // Only messages linked to eventName are candidates.
            ArrayList<TorromexInAppModel> models = dbManager.getInAppsByEvent(eventName);
            for (TorromexInAppModel model: models) {
                TorromexLogger.log(1, "Verify if should show message: " + model.id);
                this.validateAndShow(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(this.application.getApplicationContext(), e);
        }
    }

    /**
     * No tracked top activity is treated as the app being in the background.
     */
    private boolean isAppInBackground() {
        Activity activity = currentActivity();
        if (activity == null) {
            return true;
        }
        return false;
    }

    private boolean isKeyboardVisible() {
        // Keyboard detection is not implemented.
        return false;
    }

    private boolean isPortrait() {
        Activity activity = currentActivity();
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The top activity as tracked by MonitorAppUsage; callers treat null as no foreground
     * activity.
     */
    private Activity currentActivity() {
        return MonitorAppUsage.getInstance().getTopActivity();
    }

    private static void reportError(Context context, Exception e) {
        ErrorHandler.reportError(context, e);
    }

    private static void sendActionEvent(HashMap<String, Object> dictionary, Context context) {
        InAppEvent inappEvent = new InAppEvent();
        inappEvent.saveAndSendInAppMessageEvent(context, "inAppMessageAction", dictionary);
    }

    /**
     * The timeout is in seconds and is compared in milliseconds. Startup messages count from the
     * session start, and a missing session start means rejection; triggered messages count from
     * lastTriggerTime. Example: timeout 5 with 6000 ms elapsed gives 6000 > 5000 and returns
     * false, while exactly 5000 ms still passes.
     */
    private boolean isWithinTimeout(TorromexInAppModel model) {
        long currentTime = Calendar.getInstance().getTime().getTime();
        if (model.startup) {
            Long sessionStartTime = AppUsage.getInstance(application.getApplicationContext()).getSessionStartTime();
            if (sessionStartTime == null || currentTime - sessionStartTime > model.timeout * 1000) {
                logRejection(model, "timeout");
                TorromexLogger.log(1, "Message timed-out");
                return false;
            }
            return true;
        } else {
            if (currentTime - lastTriggerTime > model.timeout * 1000) {
                logRejection(model, "timeout");
                TorromexLogger.log(1, "Message timed-out");
                return false;
            }
            return true;
        }
    }

    /**
     * Days use Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday; a null or
     * empty list allows every day.
     */
    public static boolean isInsideDaysOfWeek(ArrayList<Integer> daysOfWeek) {
        Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        if (daysOfWeek != null && daysOfWeek.size() > 0) {
            for (int pos: daysOfWeek) {
                if (pos == weekday) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Expects an object keyed by weekday number as a string ("1" for Sunday through "7"), each
     * value a list of ["HH:mm", "HH:mm"] pairs. A null or empty object gives true, a missing key
     * for today gives false, and otherwise isInsideTimeRanges decides. Example:
     * {"2":[["09:00","12:00"]]} on a Monday at 10:30 gives true.
     */
    public static boolean isInsideDaysOfWeekAndTimeRanges(JsonObject daysOfWeek) {
        Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        if (daysOfWeek != null && daysOfWeek.size() > 0) {
            JsonElement daysResult = daysOfWeek.get(String.valueOf(weekday));
            if (daysResult != null) {
                Gson gson = new Gson();
                ArrayList<ArrayList<String>> carList = gson.fromJson(daysResult, new TypeToken<ArrayList<ArrayList<String>>>(){}.getType());
                return isInsideTimeRanges(carList);
            }
            return false;
        }
        return true;
    }

    /**
     * Compares hours only, dropping the minutes in the range strings, so ["09:30","12:45"] matches
     * 9:00 through 11:59. Each inner list needs at least two entries. Null or empty input allows
     * any time, and an unparsable time surfaces as an unchecked ParseException through
     * sneakyThrow.
     */
    public static boolean isInsideTimeRanges(ArrayList<ArrayList<String>> timeRanges) {
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            if (timeRanges != null && timeRanges.size() > 0) {
                for (ArrayList<String> timeSet : timeRanges) {
                    Calendar start = Calendar.getInstance();
                    start.setTime(sdf.parse(timeSet.get(0)));
                    int startHour = start.get(Calendar.HOUR_OF_DAY);

                    Calendar end = Calendar.getInstance();
                    // An end of "00:00" stands for end of day and is parsed as 23:59:59, giving
                    // endHour 23; so ["18:00","00:00"] yields startHour 18 and endHour 23.
                    if (timeSet.get(1).equals("00:00")) {
                        end.setTime(new SimpleDateFormat("HH:mm:ss").parse("23:59:59"));
                    } else {
                        end.setTime(sdf.parse(timeSet.get(1)));
                    }
                    int endHour = end.get(Calendar.HOUR_OF_DAY);

                    // Start hour is inclusive and end hour exclusive. For ["09:00","12:00"],
                    // 9:xx through 11:xx match.
                    if (hour >= startHour && hour < endHour) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        } catch (ParseException e) {
            // The throw keeps the compiler satisfied that this path ends; sneakyThrow itself never
            // returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original checked
        // exception propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Counts all recorded views within globalTimedelta, as interpreted by DBManager. A limit of -1
     * means unlimited; otherwise the count must stay strictly below the limit, so a limit of 3
     * with 3 views blocks the message.
     */
    private boolean isUnderGlobalCount(TorromexInAppModel model) {
        int limitCount = model.globalMaxViewsPerTimedelta;
        int limitTime = model.globalTimedelta;

        TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
        DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

        int count = (int)dbManager.countViewsSince(limitTime);
        TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
        return (count<limitCount || limitCount==-1);
    }

    private boolean isUnderCategoryCount(TorromexInAppModel model) {
        String category = model.category;
        // Messages with no category skip the category limit.
        if (category!=null && !category.equals("")) {
            int limitCount = model.categoryMaxViewsPerTimedelta;
            int limitTime = model.categoryTimedelta;

            TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
            DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

            int count = (int) dbManager.countCategoryViewsSince(category, limitTime);
            TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
            return (count < limitCount || limitCount == -1);
        }
        return true;
    }

    /**
     * Same rule as the global limit, but counting only past views of this message id within
     * messageTimedelta.
     */
    private boolean isUnderMessageIdCount(TorromexInAppModel model) {
        String messageId = model.id;
        int limitCount = model.messageMaxViewsPerTimedelta;
        int limitTime = model.messageTimedelta;

        TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
        DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

        int count = (int)dbManager.countIdViewsSince(messageId, limitTime);
        TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
        return (count<limitCount || limitCount==-1);
    }

    /**
     * Per-session limit on views in the message's category; it is skipped when there is no
     * category, and -1 disables it.
     */
    private boolean isUnderSessionCategoryCount(TorromexInAppModel model, String sessionId) {
        String category = model.category;
        if (category!=null && !category.equals("")) {
            int limitCount = model.categoryMaxViewsPerSession;

            TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
            DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

            int count = (int) dbManager.countCategoryInSession(category, sessionId);
            TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
            return (count < limitCount || limitCount == -1);
        }
        return true;
    }

    /**
     * Per-session limit on views of this message id; -1 disables it.
     */
    private boolean isUnderSessionMessageIdCount(TorromexInAppModel model, String sessionId) {
        String messageId = model.id;
        int limitCount = model.messageMaxViewsPerSession;

        TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(application.getApplicationContext());
        DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

        int count = (int)dbManager.countIdInSession(messageId, sessionId);
        TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
        return (count<limitCount || limitCount==-1);
    }

    /**
     * Per-session limit on views of all messages in the session; -1 disables it.
     */
    private boolean isUnderSessionCount(TorromexInAppModel model, String sessionId) {
        Context context = application.getApplicationContext();
        int limitCount = model.globalMaxViewsPerSession;

        TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(context);
        DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);

        int count = (int)dbManager.countSessionViews(sessionId);
        TorromexLogger.log(1, "Count: " + count + "; max count: " + limitCount);
        return (count<limitCount || limitCount==-1);
    }

    /**
     * With mustValidate set, the show decision is deferred to ServerSideValidation's callback
     * after the network call, and tryShow runs only if the user is in the segment. Without it,
     * tryShow runs at once.
     */
    private void validateAndShow(final TorromexInAppModel model) {
        TorromexLogger.log(1, "Must Server-validate: " + model.mustValidate);
        if (model.mustValidate) {
            ServerSideValidation checkAsync = new ServerSideValidation(application.getApplicationContext(), new OnServerValidation() {
                @Override
                public void onSuccess(boolean verificationResult) {
                    TorromexLogger.log(1, "User inside segmentation: " + verificationResult);
                    if (verificationResult) {
                        tryShow(model);
                    } else {
                        logRejection(model, "not in segmentation");
                        return;
                    }
                }

                @Override
                public void onFailure() {
                    TorromexLogger.log(1, "Failed to check user inside segmentation");
                    logRejection(model, "error when checking segmentation");
                    return;
                }
            });
            // The server receives a JSON object carrying the message id as the task's first
            // parameter.
            String jsonParam = JsonBuilder.buildKeyValueJson("message_id", model.id);
            checkAsync.execute(jsonParam);
        } else {
            tryShow(model);
        }
    }

    /**
     * Screen-state checks run first, and the database-backed display rules run only if those pass,
     * because && short-circuits.
     */
    private void tryShow(final TorromexInAppModel model) {
        if (canShowNow() && meetsDisplayRules(model)) {
            showMessage(model);
        } else {
            TorromexLogger.log(1, "Can't show message :(");
            return;
        }
    }

    /**
     * Checks, in order, the showing flag, portrait orientation, a top activity and the keyboard.
     * Any exception is reported and treated as not being able to show.
     */
    private boolean canShowNow() {
        try {
            if (isShowingAnotherMessage()) {
                TorromexLogger.log(1, "Can't show inapp messages: is showing another message");
                return false;
            }

            if (!isPortrait()) {
                TorromexLogger.log(1, "Can't show inapp messages: not in the correct orientation");
                return false;
            }

            if (isAppInBackground()) {
                TorromexLogger.log(1, "Can't show inapp messages: app in the background");
                return false;
            }

            if (isKeyboardVisible()) {
                TorromexLogger.log(1, "Can't show inapp messages: keyboard is visible");
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            reportError(this.application.getApplicationContext(), e);
            return false;
        }
    }

    private void logRejection(TorromexInAppModel message, String reason) {
    }

    /**
     * Applies every display rule in a fixed order and stops at the first failure. A stored session
     * id is required because three of the limits are per session. Any exception is reported and
     * rejects the message.
     */
    private boolean meetsDisplayRules(TorromexInAppModel model) {
        try {
            String sessionId = FsPreferences.getString2("fsSessionId", null, application.getApplicationContext());
            if (sessionId == null) {
                Log.e("TorromexSDK", "Could not determine session id");
                return false;
            }

            if (!isInsideDaysOfWeekAndTimeRanges(model.daysAndTime)) {
                TorromexLogger.log(1, "Can't show inapp messages: day and time ranges");
                return false;
            }

            if (!isInsidePOIIDs(model.poiIds)) {
                TorromexLogger.log(1, "Can't show inapp messages: POI");
                return false;
            }

            if (!isUnderGlobalCount(model)) {
                TorromexLogger.log(1, "Can't show inapp messages: global count");
                return false;
            }

            if (!isUnderCategoryCount(model)) {
                TorromexLogger.log(1, "Can't show inapp messages: category count");
                return false;
            }

            if (!isUnderMessageIdCount(model)) {
                TorromexLogger.log(1, "Can't show inapp messages: message id count");
                return false;
            }

            if (!isUnderSessionCount(model, sessionId)) {
                TorromexLogger.log(1, "Can't show inapp messages: session count");
                return false;
            }

            if (!isUnderSessionCategoryCount(model, sessionId)) {
                TorromexLogger.log(1, "Can't show inapp messages: session category count");
                return false;
            }

            if (!isUnderSessionMessageIdCount(model, sessionId)) {
                TorromexLogger.log(1, "Can't show inapp messages: session message id count");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            reportError(this.application.getApplicationContext(), e);
            return false;
        }
    }

    /**
     * Builds a TorromexShowInApp from the model and hands it the top activity through
     * setUpMessage; the actual display happens later in the onShowMessage callback. The activity's
     * requested orientation is captured first so that it can be restored on dismissal or failure.
     */
    private void showMessage(final TorromexInAppModel model) {
        try {
            final Context context = application.getApplicationContext();

            final Activity activity = this.currentActivity();
            final int originalOrientation = activity.getRequestedOrientation();
            if (activity != null) {
                final InAppMessageBase self = this;

                OnShowInAppMessage callbacks = new OnShowInAppMessage() {
                    @Override
                    public void onShowMessage(Object view) {
                        // The timeout and the showing flag are checked again because time can pass
                        // between setup and this callback; if either check fails nothing is shown
                        // and the flag is left untouched.
                        try {
                            //double check you can still show msg
                            if (self.isWithinTimeout(model) && !self.isShowingAnotherMessage()) {
                                // The flag is set before the view is displayed, so any other
                                // candidate checked meanwhile is refused.
                                messageShowing = true;
                                TorromexLogger.log(1, "Show message!");
                                // Lock device's orientation.
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

                                // Display in-app.
                                Method m = view.getClass().getMethod("showMessage");
                                // The view arrives as an Object, and its public no-argument
                                // showMessage is called by reflection; a view without that method
                                // throws and lands in the catch.
                                m.invoke(view);
                                // The show event and the view record follow only a successful
                                // invoke, so a failed display does not count toward any limit.
                                notifyShown(model, context);
                            }
                        } catch (Exception e) {
                            // Undoes the orientation lock and the showing flag so that a failed
                            // display does not block later messages.
                            activity.setRequestedOrientation(originalOrientation);
                            InAppMessageBase.messageShowing = false;
                            e.printStackTrace();
                            Log.e("TorromexSDK", e.toString());
                        }
                    }

                    @Override
                    public void onDismissMessage() {
                        // Dismissal sends the event and notifies the callbacks, then unlocks the
                        // orientation and clears the flag.
                        sendModelDismissEvent(context, model);
                        if (TorromexSDK.getCallbacks() != null) {
                            TorromexInAppModel.TorromexInAppMessage inAppMessage = new TorromexInAppModel.TorromexInAppMessage();
                            TorromexSDK.getCallbacks().onDismissMessage(inAppMessage);
                        }

                        // Release device's orientation lock.
                        activity.setRequestedOrientation(originalOrientation);
                        InAppMessageBase.messageShowing = false;
                    }
                };

                TorromexShowInApp inApp = new TorromexShowInApp();
                inApp.setId(model.id);
                inApp.setType(model.type);

                inApp.setTimeout(model.timeout);

                inApp.setInAppContent(model.inAppContent);
                inApp.setMessageCallbacks(callbacks);
                inApp.setHtmlURL(model.htmlUrl);
                inApp.setBackgroundColor(model.backgroundColor);
                inApp.setBackgroundURL(model.backgroundUrl);
                inApp.setThemeColor(model.themeColor);
                inApp.setCloseButtonPosition(model.closeButtonPosition);
                inApp.setUpMessage(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(this.application.getApplicationContext(), e);
            return;
        }
    }

    /**
     * Sends the show event, notifies the SDK callbacks, and records the view under the current
     * session so that later count checks include it. With no session id the view is not recorded
     * and does not count toward any limit. Errors after the event is sent are only printed.
     */
    private static void notifyShown(TorromexInAppModel model, Context context) {
        sendShowEvent(context, model);

        //when event is presented we can record we have shown a view for this message
        //record count
        try {
            if (TorromexSDK.getCallbacks() != null) {
                TorromexInAppModel.TorromexInAppMessage inAppMessage = new TorromexInAppModel.TorromexInAppMessage();
                TorromexSDK.getCallbacks().onShowMessage(inAppMessage);
            }

            String sessionId = FsPreferences.getString2("fsSessionId", "", context);
            if (sessionId == null || sessionId.equals("")) {
                Log.e("TorromexSDK", "Could not determine session id");
                return;
            }

            TorromexInAppDatabase torromexInAppDatabase = TorromexInAppDatabase.getInstance(context);
            DBManager dbManager = DBManager.getInstance(torromexInAppDatabase);
            dbManager.recordView(model, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each event carries only the message id; the event name is what separates show from dismiss.
     */
    private static void sendShowEvent(Context context, final TorromexInAppModel model) {
        InAppEvent inappEvent = new InAppEvent();
        inappEvent.saveAndSendInAppMessageEvent(context, "inAppMessageShow", new HashMap<String, String>() {
            {
                put("message_id", model.id);
            }
        });
    }

    /**
     * Dismiss event for the button's dismiss action, which has only the message id.
     */
    private static void sendDismissEvent(Context context, final String messageId) {
        InAppEvent inAppEvent = new InAppEvent();
        inAppEvent.saveAndSendInAppMessageEvent(context, "inAppMessageDismiss", new HashMap<String, String>() {
            {
                put("message_id", messageId);
            }
        });
    }

    /**
     * Dismiss event sent when the view itself is dismissed; it uses the same event name and
     * payload shape as the button action.
     */
    private static void sendModelDismissEvent(Context context, final TorromexInAppModel model) {
        InAppEvent inAppEvent = new InAppEvent();
        inAppEvent.saveAndSendInAppMessageEvent(context, "inAppMessageDismiss", new HashMap<String, String>() {
            {
                put("message_id", model.id);
            }
        });
    }
}
