/*
 * Schedules the library's background work through Android's JobScheduler, where every job runs
 * PostOreoJobService under its own id, and also runs a registered service's task directly
 * in-process. scheduleAll sets up the periodic main and analytics jobs and the one-shot driver and
 * mid-priority jobs, taking each period from the opt-out, dormant and stored timer settings.
 * scheduleAccelerated adds a periodic accelerated job. Each scheduling path first asks
 * isJobScheduled, which cancels a pending job while AppStateManager's alarm-reset flag is set so
 * that the job is rebuilt. scheduleJob clears that flag after a successful schedule of any job
 * except the main one.
 */
package lib.iu.com.jobs;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.services.PostOreoJobService;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import lib.iu.com.scheduling.Scheduler;
import lib.iu.com.scheduling.SchedulerFactory;
import lib.iu.com.service.BaseIntentService;

/**
 * Wrapper around the OreoJob scheduler.
 */
public class OreoScheduler implements Scheduler {
    public static final String TAG = "OreoScheduler";

    /**
     * These ids are passed to JobInfo.Builder and used again by cancelJob and isJobScheduled to
     * find the jobs.
     */
    private static final int OREO_MAIN_REQUEST_CODE = 543219876;
    private static final int OREO_ANALYTICS_REQUEST_CODE = 543215876;
    private static final int OREO_AID_ACCELERATED_REQUEST_CODE = 543219896;
    private static final int OREO_AID_DRIVER_REQUEST_CODE = 543216986;
    private static final int OREO_MID_PRIORITY_AID_REQUEST_CODE = 543217986;

    /** Runs the work of the service registered under the given key */
    @Override
    public void startService(Context context, String serviceKey, String clientKey, Bundle extras) {
        // Keys come from SchedulerFactory's static map; for an unregistered key this method does
        // nothing.
        Class clazz = SchedulerFactory.serviceClasses.get(serviceKey);
        if(clazz != null){
            try {
                Intent intent = new Intent(context, clazz);
                // The service is created by reflection, not started by the system, so its class
                // needs an accessible no-argument constructor; a class that is not a
                // BaseIntentService throws ClassCastException, which is caught below.
                BaseIntentService service = (BaseIntentService) clazz.newInstance();
                intent.setAction(clientKey);

                if (extras != null){
                    intent.putExtras(extras);
                }
                // The application context is set before the task runs, so the service does not
                // keep the caller's context, such as an Activity.
                service.context = context.getApplicationContext();
                service.new IntentTask().execute(intent);

            } catch (Exception e) {
                // Any failure, including reflection and cast errors, is only logged, and the
                // caller gets no signal.
                Log.e(TAG,"Exception occurred "+e.getMessage());
                e.printStackTrace();
            }

        }


    }


    /**
     * For the main and analytics jobs, an opt-out state of 0 cancels the job and -1 schedules it
     * every 900 seconds. Any other state uses the dormant timer when dormant and the trigger timer
     * otherwise, both in seconds and -1 when unset. Trace with the reset flag set: the main job is
     * cancelled and rescheduled, and the flag stays set. The pending driver, mid-priority and
     * analytics jobs are then also cancelled and rebuilt, and only the analytics job's successful
     * schedule clears the flag.
     */
    @Override
    public void scheduleAll(Context context) {
        boolean isDormant = AppStateManager.isDormant(context);
        int optOutState = AppStateManager.getOptOutUserStateInt(context);
        // 15 minutes in seconds; scheduleJob multiplies it by 1000, giving a 900000 ms period.
        int defaultTriggerWindow = 15*60;

        // This is false both when no such job is pending and when the reset flag has just
        // cancelled the pending one, so both cases reach the rescheduling below.
        if(!isJobScheduled(context,OREO_MAIN_REQUEST_CODE)){

            if(optOutState == 0){
                cancelJob(context,OREO_MAIN_REQUEST_CODE);
            }
            else{
                int schedulingWindow = (isDormant) ? context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getInt("PREF_DORMANT_TIMER_SECONDS",-1)
                        : context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getInt("PREF_OREO_TRIGGER_TIMER", -1);
                scheduleJob(context, (optOutState == -1)?defaultTriggerWindow:schedulingWindow, OREO_MAIN_REQUEST_CODE);

                // The one-shot driver and mid-priority jobs are queued only together with a
                // rebuilt main job, and scheduleOnce skips either one that is still pending.
                scheduleOnce(context,OREO_AID_DRIVER_REQUEST_CODE);

                scheduleOnce(context,OREO_MID_PRIORITY_AID_REQUEST_CODE);
            }
        }

        // read the state again for the analytics job
        isDormant = AppStateManager.isDormant(context);
        optOutState = AppStateManager.getOptOutUserStateInt(context);

        // Checked apart from the main job, so a missing analytics job is rebuilt even when the
        // main job was already pending.
        if(!isJobScheduled(context,OREO_ANALYTICS_REQUEST_CODE)){

            if(optOutState == 0){
                cancelJob(context,OREO_ANALYTICS_REQUEST_CODE);
            }
            else {
                int schedulingWindow = (isDormant) ? context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getInt("PREF_DORMANT_TIMER_SECONDS",-1)
                        : context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getInt("PREF_OREO_TRIGGER_TIMER", -1);
                scheduleJob(context, (optOutState == -1)?defaultTriggerWindow:schedulingWindow, OREO_ANALYTICS_REQUEST_CODE);
            }
        }
    }
    /**
     * Schedule a periodic job.
     *
     * @param context                 the application context
     * @param timeInSeconds           period of the job
     * @param jobId                   special code to identify jobId type
     */

    public final void scheduleJob(Context context, int timeInSeconds, int jobId) {

        ComponentName componentName = new ComponentName(context,
                PostOreoJobService.class);
        if (AndroidPlatformHelper.isLollipopOrLater()) {
            // The period is given in milliseconds, so a 900-second timer becomes 900000; the job
            // needs any network and is kept across device reboots.
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(timeInSeconds * 1000);
            // Only the analytics job also waits for the device to be charging.
            if(jobId == OREO_ANALYTICS_REQUEST_CODE){
                builder.setRequiresCharging(true);
            }

            JobScheduler jobScheduler = (JobScheduler) context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // When the scheduler service is unavailable, nothing is scheduled and the reset flag
            // is left as it was.
            if (jobScheduler != null) {
                // Scheduling an id that is already in use replaces the existing job with this one.
                int resultCode = jobScheduler.schedule(builder.build());
                if (resultCode == JobScheduler.RESULT_SUCCESS) {
                    AppStateManager.saveUserLog(context, "JobService job scheduled successfully");
                    Log.i(TAG, "JobService job scheduled successfully");

                    // The reset flag is cleared only on success, so a failed schedule leaves
                    // isJobScheduled cancelling pending jobs on later checks. The main job leaves
                    // it set so the jobs scheduled after it in scheduleAll are reset too.
                    if (jobId != OREO_MAIN_REQUEST_CODE) {
                        AppStateManager.setAlarmResetNeeded(context,false);
                    }
                } else {
                    Log.i(TAG, "JobService schedule failed.");

                }
            }
        }
    }

    /** Schedules a one-off job unless it is already pending
     * @param context the application context
     * @param jobId       special code to identify jobId type
    */

    public void scheduleOnce(Context context,int jobId){
        ComponentName componentName = new ComponentName(context,
                PostOreoJobService.class);

        // Returning early keeps a pending one-shot job from being replaced; while the reset flag
        // is set, that check has just cancelled the pending job, so it is queued again.
        if(isJobScheduled(context,jobId)){
            return;
        }
        if (AndroidPlatformHelper.isLollipopOrLater()) {
            // With no period set, the job runs once, once a network is available; this path never
            // clears the reset flag.
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    componentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true);


            JobScheduler jobScheduler = (JobScheduler) context
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);

            if (jobScheduler != null) {
                int resultCode = jobScheduler.schedule(builder.build());
                if (resultCode == JobScheduler.RESULT_SUCCESS) {
                    AppStateManager.saveUserLog(context, "JobService job scheduled successfully");
                    Log.i(TAG, "JobService job scheduled successfully");
                } else {
                    Log.i(TAG, "JobService schedule failed.");

                }
            }
        }
    }

    /** isJobScheduled - checks if a job is already scheduled or not
     * @param context         the application context
     * @param jobId       special code to identify jobId type
     *
     */
    public static boolean isJobScheduled(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean hasBeenScheduled = false;
        // The flag is read once before the scan, so the whole lookup uses one value.
        boolean isAlarmResetNeeded = AppStateManager.isAlarmResetNeeded(context);

        // Without a JobScheduler the job counts as not scheduled; callers then try to schedule it,
        // and their own null checks make that do nothing.
        if (scheduler == null) {
            return false;
        }

        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                // A pending job is cancelled and reported as absent while the reset flag is set,
                // which makes callers rebuild it with the current settings.
                if (isAlarmResetNeeded){
                    scheduler.cancel(jobId);
                } else {
                    hasBeenScheduled = true;
                }
                break;
            }
        }

        Log.d(TAG, "Job has been scheduled: " + hasBeenScheduled);

        return hasBeenScheduled;
    }

    /** Cancels all jobs */
    @Override
    public void cancelAll(Context context) {
        // All five ids are cancelled whether they are pending or not; JobScheduler ignores a
        // cancel for an id it does not hold.
        cancelJob(context,OREO_MAIN_REQUEST_CODE);
        cancelJob(context,OREO_ANALYTICS_REQUEST_CODE);
        cancelJob(context,OREO_AID_ACCELERATED_REQUEST_CODE);
        cancelJob(context,OREO_AID_DRIVER_REQUEST_CODE);
        cancelJob(context,OREO_MID_PRIORITY_AID_REQUEST_CODE);


    }

    /**
     * cancel the jobId
     * @param context the application context
     * @param jobId the job to cancel
     */

    public void cancelJob(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(scheduler != null){

            scheduler.cancel(jobId);
            Log.e("Jobschedular Stopped", "Job Id: "+ jobId);
        }
    }

    /** Schedules an accelerated alarm. */
    @Override
    public void scheduleAccelerated(Context context) {

        // An accelerated job that is pending, and was not just cancelled by the reset flag, is
        // kept as it is.
        if(isJobScheduled(context,OREO_AID_ACCELERATED_REQUEST_CODE)){
            return;
        }
        // The accelerated period comes from AppStateManager in seconds, and as with the other
        // periodic jobs, a successful schedule clears the reset flag.
        scheduleJob(context,AppStateManager.getAcceleratedTimer(context), OREO_AID_ACCELERATED_REQUEST_CODE);
        // The start time is recorded right after the schedule call, whatever its result.
        AppStateManager.saveSystemTimeOnStartOfAcceleratedTimer(context,System.currentTimeMillis());

    }

}
