package dorlaza.iu.com.amlibrary.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import lib.iu.com.scheduling.SchedulerFactory;

/**
 * Runs the jobs that OreoScheduler sets: the analytics job sends the data home, the accelerated
 * one checks the downloads, and the others fire the ad timer.
 */
public class PostOreoJobService extends JobService {

    /**
     * Each job only hands off to AdFetchService and returns false, so the system counts the job as
     * finished at once and never waits for jobFinished.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        AdFetchService.Action action;
        switch (params.getJobId()) {
            // The same number is the request code AdFetchAlarm uses for its wifi-check alarm; any
            // job id not listed here fires the timer action.
            case 543215876:
                action = AdFetchService.Action.POST_DATA;
                break;
            case 543219896:
                action = AdFetchService.Action.PERIODIC_WIFI_CHECK;
                break;
            default:
                action = AdFetchService.Action.TIMER_TRIGGER_FIRED;
                break;
        }
        // The action is passed by its enum name, with no extras.
        SchedulerFactory.createScheduler(this).startService(this, "AD_FETCH", action.toString(), null);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job, since the work has
        // already been handed to the service.
        return false;
    }
}
