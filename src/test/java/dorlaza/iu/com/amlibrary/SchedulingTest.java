package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;

import lib.iu.com.scheduler.AdTimerScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SchedulingTest extends AdSdkTestBase {

    @Test
    public void timersFollowStartStopAndDormancy() throws Exception {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        register();
        IUApp.updateOptInStatus(app, true);
        await(() -> mainJob(jobs) != null);
        // 900_000 ms is 15 minutes, the main job's interval once the user has opted in.
        assertEquals(900_000L, mainJob(jobs).getIntervalMillis());

        IUApp.stopSDKService(app);
        await(() -> jobs.getAllPendingJobs().isEmpty());

        serveAds("{\"ads\": [], \"instructions\": [{\"type\": \"GO_DORMANT\"}]}");
        IUApp.checkAdAvailability(app);
        // 28_800_000 ms is 8 hours: going dormant reschedules the main job at this longer
        // interval, not at 15 minutes.
        await(() -> IUApp.getSDKStatus(app).equals("DORMANT") && mainJob(jobs) != null
                && mainJob(jobs).getIntervalMillis() == 28_800_000L);
    }

    /**
     * Looked up by its fixed job id; null while that job is not scheduled.
     */
    public JobInfo mainJob(JobScheduler jobs) {
        return jobs.getPendingJob(543219876);
    }

    /** The BOTH trigger counts as a timer, so the alarm path sets the timer alarm. */
    @Test
    public void bothTriggerSetsUpTheTimerAlarm() throws Exception {
        register();
        // The test relies on target SDK 25 to reach the alarm path.
        app.getApplicationInfo().targetSdkVersion = 25;
        app.getSharedPreferences("IU_DORLAZA", 0).edit().putString("PREF_TRIGGER", "BOTH").commit();
        // Raised so that scheduleAll sets the alarms afresh.
        AppStateManager.setAlarmResetNeeded(app, true);
        new AdTimerScheduler().scheduleAll(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
