package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OptInTest extends AdSdkTestBase {

    @Test
    public void hostOptInAndOptOutReachTheServer() throws Exception {
        register();
        IUApp.launch(app);
        // Launching the SDK opens the permission screen.
        awaitStarted(PermissionActivity.class);
        IUApp.updateOptInStatus(app, true);
        assertTrue(IUApp.getOptInStatus(app));
        // Each opt-in change posts one optout request, opting in included.
        await(() -> server.bodies("optout").size() == 1);

        IUApp.updateOptInStatus(app, false);
        assertFalse(IUApp.getOptInStatus(app));
        await(() -> server.bodies("optout").size() == 2);
        String events = server.bodies("optout").get(1);
        // The second request carries the opt-out as optIn "0" with the host app as its source.
        assertTrue(events.contains("\"optIn\":\"0\"") && events.contains("\"sourceOfRequest\":\"HOST_APP\""));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Opting out leaves no scheduled jobs behind.
        await(() -> jobs.getAllPendingJobs().isEmpty());
    }

    /** A rationale shown within the last day ends the permission screen at once. */
    @Test
    public void recentRationaleEndsThePermissionScreen() throws Exception {
        register();
        // The rationale timer set to now falls within the last day.
        AppStateManager.setTimerForRationale(app, System.currentTimeMillis());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
