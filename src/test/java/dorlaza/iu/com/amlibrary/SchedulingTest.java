package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SchedulingTest extends AdSdkTestBase {

    @Test
    public void timersFollowStartStopAndDormancy() throws Exception {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        register();
        IUApp.updateOptInStatus(app, true);
        await(() -> mainJob(jobs) != null);
        assertEquals(900_000L, mainJob(jobs).getIntervalMillis());

        IUApp.stopSDKService(app);
        await(() -> jobs.getAllPendingJobs().isEmpty());

        serveAds("{\"ads\": [], \"instructions\": [{\"type\": \"GO_DORMANT\"}]}");
        IUApp.checkAdAvailability(app);
        await(() -> IUApp.getSDKStatus(app).equals("DORMANT") && mainJob(jobs) != null
                && mainJob(jobs).getIntervalMillis() == 28_800_000L);
    }

    public JobInfo mainJob(JobScheduler jobs) {
        return jobs.getPendingJob(543219876);
    }
}
