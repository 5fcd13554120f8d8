package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;

import android.app.job.JobScheduler;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OptInTest extends AdSdkTestBase {

    @Test
    public void hostOptInAndOptOutReachTheServer() throws Exception {
        IUApp.init(app);
        await(() -> IUApp.getSDKStatus(app).equals("REGISTERED"));
        IUApp.updateOptInStatus(app, true);
        assertTrue(IUApp.getOptInStatus(app));
        await(() -> server.bodies("optout").size() == 1);

        IUApp.updateOptInStatus(app, false);
        assertFalse(IUApp.getOptInStatus(app));
        await(() -> server.bodies("optout").size() == 2);
        JSONObject event = new JSONArray(server.bodies("optout").get(1)).getJSONObject(0);
        assertEquals("0", event.getString("optIn"));
        assertEquals("HOST_APP", event.getString("sourceOfRequest"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        await(() -> jobs.getAllPendingJobs().isEmpty());
    }
}
