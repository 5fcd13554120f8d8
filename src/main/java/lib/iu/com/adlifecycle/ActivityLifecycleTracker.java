/*
 * Keeps a count of started activities through the platform lifecycle callbacks to tell when the
 * app enters and leaves the foreground, and coordinates the shared AdSessionState around
 * trampoline, compliance, ad container and survey screens. install must run first: it creates the
 * single tracker, binds the shared state and only then registers for callbacks. On entering the
 * foreground a new session id is stored unless the last exit was at most 60 seconds ago; on
 * leaving, the exit time is saved. Creating, starting and destroying specific activity types hands
 * pending ad data over, finishes trampolines and can close the compliance activity.
 */
package lib.iu.com.adlifecycle;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.DRComplianceActivity;
import dorlaza.iu.com.amlibrary.activities.SurveyActivity;
import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.notifications.DRTrampolineActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import lib.iu.com.identity.AdMessageHelper;

/**
 * Tracks the lifecycle of activities via ActivityLifecycleCallbacks, then delegates to the singleton
 * AdSessionState.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final String LOG_TAG = "ActivityLifecycleTracker";
    /**
     * Updated by trackActivity on each non-trampoline resume; topActivity is read in
     * onActivityDestroyed to keep the compliance activity open while a survey is on top.
     */
    public Activity topActivity;
    public Activity previousActivity;

    public static ActivityLifecycleTracker instance;
    public static AdSessionState sessionState;

    /**
     * Only the first call builds the tracker; later calls return the same instance and ignore
     * their arguments, so containerClass is set once.
     */
    public static ActivityLifecycleTracker install(Application application, Class<?> containerclass) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker(application);
            sessionState = AdSessionState.getInstance(application.getApplicationContext());
            sessionState.containerClass = containerclass;

            // Registered last because every callback dereferences sessionState, which must already
            // be assigned when the first callback arrives.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * The application argument is not stored; install keeps the shared state in static fields.
     */
    public ActivityLifecycleTracker(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        if (sessionState.startedCount == -1) {
            // first activity created since the tracker was installed
            // The sequence of method calls at app's start is:
            //      onActivityCreated, onActivityStarted
            boolean isTrampoline = activity instanceof DRTrampolineActivity;
            if (!isTrampoline) {
                // Moves the count from -1 to 0 so that the onActivityStarted that follows raises
                // it to 1 and runs the session check; a trampoline created first leaves it at -1
                // until a real activity appears, which then finishes that trampoline.
                ++sessionState.startedCount;
                // we're no longer interested in this reference
                if (sessionState.trampolineActivity != null) {
                    sessionState.trampolineActivity.finish();
                    sessionState.trampolineActivity = null;
                }
            } else if (isTrampoline) {
                // we're on the trampoline activity then
                sessionState.trampolineOpen = true;
                sessionState.trampolineActivity = activity;
            }
        } else if (activity instanceof DRTrampolineActivity) {
            sessionState.trampolineOpen = true;
            // Once counting has begun, a later trampoline is marked open and finished right away.
            activity.finish();
        }
        // remember that an ad container is being shown
        if (activity instanceof AdContainerActivity || activity instanceof VasAdContainerActivity) {
            sessionState.adContainerShown = true;
        }
        Log.d(LOG_TAG, "onActivityCreated " + activity.getLocalClassName());
    }

    public void trackActivity(Activity activity) {
        if (activity instanceof DRTrampolineActivity) {
            return;
        }

        // A null argument passes the trampoline check: it shifts the current top into
        // previousActivity and leaves topActivity null, which is how onActivityDestroyed clears
        // it.
        previousActivity = topActivity;

        topActivity = activity;

        if (previousActivity != null && topActivity != null) {
            final StringBuilder log = new StringBuilder();
            log.append("Previous Activity: ").append(previousActivity.getLocalClassName()).append("\n")
                    .append("Top Activity: ").append(topActivity.getLocalClassName());
            Log.d(LOG_TAG, log.toString());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(LOG_TAG, "onActivityStarted " + activity.getLocalClassName());
        // The sequence of method calls at app's start is:
        //      onActivityCreated, onActivityStarted
        // The sequence of method calls at app's return is:
        //      onActivityStarted
        boolean isTrampoline = activity instanceof DRTrampolineActivity;
        // Trampolines are never counted, so they cannot open or close a session.
        if (!isTrampoline) {
            ++sessionState.startedCount;
        }
        if (!isTrampoline && sessionState.startedCount == 1) {
            // the app came to the foreground: start a new session unless the last one ended within 60 seconds
            Context context = activity.getApplicationContext();
            long lTime = AppStateManager.getSessionLastTime(context);
            long cTime = System.currentTimeMillis() / 1000;
            // Times are in seconds, and a stored last time of 0 means no exit was recorded yet.
            // Example: last exit at 1000 and now 1045 gives 45, so the session id is kept; now
            // 1100 gives 100, above 60, so a new random id and start time are stored.
            if (lTime == 0 || cTime - lTime > 60) {
                AppStateManager.setUUIdCurrentSession(context, UUID.randomUUID().toString());
                Log.d(AdSessionState.LOG_TAG, AppStateManager.getCurrentId(context));
                AppStateManager.setSessionStartTime(context, cTime);
            } else {
                AppStateManager.getSessionStartTime(context);
            }
        }
        if (!isTrampoline && activity instanceof DRComplianceActivity) {

            // The intent and ad are read and cleared under one lock on the shared state so the
            // handover happens once.
            synchronized (sessionState) {
                if (sessionState.launchIntent != null && sessionState.pendingAd != null) {
                    if (activity instanceof DRComplianceActivity) {
                        sessionState.complianceActivity = activity;
                    }
                    Log.d(AdSessionState.LOG_TAG, "launchAdContainer if");
                    // Passes the compliance activity with the saved launch intent, ad and flag to
                    // AdMessageHelper; clearing both fields afterwards keeps a later start of the
                    // compliance activity from repeating it.
                    AdMessageHelper.putAdExtras(activity, sessionState.launchIntent, sessionState.pendingAd, sessionState.launchFlag);
                    sessionState.launchIntent = null;
                    sessionState.pendingAd = null;
                } else if (activity instanceof AdContainerActivity && sessionState.pendingAd != null) {
                    Log.d(AdSessionState.LOG_TAG, "launchAdContainer else");
                    activity.finish();
                }
            }
        }
        if (activity instanceof AdContainerActivity) {
            // Starting an ad container clears the trampoline mark, which lets onActivityDestroyed
            // finish the compliance activity later.
            sessionState.trampolineOpen = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trackActivity(activity);
        Log.d(LOG_TAG, "onActivityResumed " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!(activity instanceof DRTrampolineActivity)) {
            // Mirrors onActivityStarted by counting down the same non-trampoline activities, so 0
            // means no counted activity is still started.
            --sessionState.startedCount;
            if (sessionState.startedCount == 0) {
                // the last started activity stopped: remember when the session was left
                try {
                    Context context = activity.getApplicationContext();
                    long cTime = System.currentTimeMillis() / 1000;
                    // This saved exit time is what onActivityStarted compares against the
                    // 60-second window.
                    AppStateManager.setSessionLastTime(context, cTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        Log.d(AdSessionState.LOG_TAG, "onActivityDestroyed " + sessionState.startedCount);
        // At 0 the destroyed ad container was the last counted screen, so the top activity is
        // cleared and the compliance activity is finished without the trampoline and survey checks
        // used in the other branch.
        if (sessionState.startedCount == 0) {

            try {
                // clear the tracked top activity
                instance.trackActivity(null);
                if (activity instanceof AdContainerActivity || activity instanceof VasAdContainerActivity) {
                    sessionState.adContainerShown = false;
                    // might close the compliance activity that prompt the ad in the first place...
                    if (sessionState.complianceActivity != null && sessionState.complianceActivity instanceof DRComplianceActivity) {
                        sessionState.complianceActivity.finishAndRemoveTask();
                    }
                    // A pending ad still waiting is relaunched through the application context
                    // held by AdSessionState.
                    if (sessionState.pendingAd != null && AdSessionState.appContext != null) {
                            AdMessageHelper.launchAdAsync(AdSessionState.appContext, sessionState.pendingAd);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // other activities are still started
            if (activity instanceof DRTrampolineActivity) {
                // With other activities still started, a destroyed trampoline also removes its
                // task.
                activity.finishAndRemoveTask();
            }

            // an ad container or survey closed: hand over a pending ad
            if (activity instanceof AdContainerActivity
                    || activity instanceof VasAdContainerActivity
                    || activity instanceof SurveyActivity) {
                if (activity instanceof AdContainerActivity || activity instanceof VasAdContainerActivity || activity instanceof SurveyActivity) {
                    sessionState.adContainerShown = false;
                    // Do not finish the compliance activity if the trampoline has been opened
                    // or if the SurveyActivity is now on top.
                    if (!sessionState.trampolineOpen && !(instance.topActivity instanceof SurveyActivity)) {
                        if (sessionState.complianceActivity != null && sessionState.complianceActivity instanceof DRComplianceActivity) {
                            sessionState.complianceActivity.finishAndRemoveTask();
                        }
                    }
                }
                // Relaunches any ad still pending once an ad container or survey closes.
                if (sessionState.pendingAd != null && AdSessionState.appContext != null) {
                    AdMessageHelper.launchAdAsync(AdSessionState.appContext, sessionState.pendingAd);
                }
            }
        }
    }
}
