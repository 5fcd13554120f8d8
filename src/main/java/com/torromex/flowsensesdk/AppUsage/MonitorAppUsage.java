package com.torromex.flowsensesdk.AppUsage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torromex.flowsensesdk.InAppMessages.TorromexAskInappMessages;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.preferences.FsPreferences;

import java.util.Date;
import java.util.UUID;

/**
 * Follows the app's activities: which one is on top, and whether the app is in the background.
 * Each time the app comes to the foreground a session starts: a new session id, its start time,
 * one more app use, and a check for new in-app messages. Nothing is followed while the app does
 * not allow activity monitoring.
 */
public class MonitorAppUsage implements Application.ActivityLifecycleCallbacks {
    private static MonitorAppUsage instance;
    private final Application application;
    private Activity topActivity;
    /**
     * Activities started and not yet stopped; zero means the app is in the background.
     */
    private int startedActivities = 0;

    private MonitorAppUsage(Application application) {
        this.application = application;
    }

    public static synchronized MonitorAppUsage getInstance(Application application) {
        if (instance == null) {
            instance = new MonitorAppUsage(application);
            // Registered once, with the first Application; later calls get the same instance
            // whatever they pass.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Null until getInstance(Application) has been called.
     */
    public static MonitorAppUsage getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * For hosts that start monitoring from an Activity already on screen, whose start was missed.
     */
    public void startFromActivity(Activity activity) {
        // Counted only while nothing is, so a host whose start was already seen does not begin a
        // second session.
        if (startedActivities == 0) {
            onActivityStarted(activity);
        }
        onActivityResumed(activity);
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    /**
     * The resumed activity; null while none is.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    private boolean isAllowed() {
        return DeviceModel.getInstance(application).isAllowedToMonitorActivity();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A start ignored here is not counted, so no session begins; the guard in
        // onActivityStopped keeps its matching stop from taking the count below zero.
        if (!isAllowed()) {
            return;
        }
        startedActivities++;
        // Only the first started activity begins a session. Moving between activities keeps it,
        // since the next activity starts before the last one stops.
        if (startedActivities == 1) {
            FsPreferences.commitString("fsSessionId", UUID.randomUUID().toString(), application);
            AppUsage.getInstance(application).setSessionStartTime(new Date().getTime());
            DeviceModel.getInstance(application).increaseAppUsage(application);
            TorromexAskInappMessages.askForNewInappMessages(application);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // While monitoring is not allowed, topActivity keeps its last value, which
        // onActivityPaused still clears.
        if (isAllowed()) {
            topActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the current top activity is cleared; the pause of an activity no longer on top
        // leaves the newer one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stops whose starts were never counted must not take the count below zero.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
