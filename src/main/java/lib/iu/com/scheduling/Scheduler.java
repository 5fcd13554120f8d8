package lib.iu.com.scheduling;

import android.content.Context;
import android.os.Bundle;

/**
 * Scheduler interface whose implementation is chosen by Android
 * API level.
 */
public interface Scheduler {

    /**
     * Schedule all alarms.
     *
     * @param context the application context
     */
    void scheduleAll(Context context);

    /**
     * Schedule an accelerated alarm.
     *
     * @param context the application context
     */
    void scheduleAccelerated(Context context);

    /**
     * Cancel all alarms.
     *
     * @param context the application context
     */
    void cancelAll(Context context);

    /**
     * Runs the work of the service registered under serviceKey in SchedulerFactory, with the
     * action string and optional extras attached to the intent.
     */
    void startService(Context context, String serviceKey, String action, Bundle extras);
}
