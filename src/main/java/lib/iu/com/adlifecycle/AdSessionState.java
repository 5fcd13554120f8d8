package lib.iu.com.adlifecycle;

import dorlaza.iu.com.amlibrary.data.Ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shared state for the lifecycle tracking of ad, compliance and survey activities.
 */
public class AdSessionState {

    /**
     * Process-wide state shared by the lifecycle tracker; created once by getInstance.
     */
    public static final String LOG_TAG = "AdSessionState";
    // -1 until the first activity is created, then the number of started activities
    public int startedCount = -1;

    public static AdSessionState instance;
    public static Context appContext;

    public Activity trampolineActivity = null;
    public Activity complianceActivity;

    public Intent launchIntent;
    public boolean launchFlag;
    public Ad pendingAd = null;
    public boolean adContainerShown = false;
    public boolean trampolineOpen = false;
    public Class containerClass;

    /**
     * Only the first call's context is kept; later contexts are ignored. Unsynchronized, so
     * creation belongs on one thread.
     */
    public static AdSessionState getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new AdSessionState();
        }
        return instance;
    }
}
