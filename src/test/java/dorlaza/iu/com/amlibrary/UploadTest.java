package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import lib.iu.com.identity.AdMessageHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class UploadTest extends AdSdkTestBase {

    @Test
    public void syncMessageUploadsAnalyticsAndTrackers() throws Exception {
        registerAndFetch("/standin/ads.json");
        await(() -> server.received.stream().anyMatch(r -> r.path.equals("/track/A1/NOTIFICATION")));
        AdMessageHelper.triggerAdEvent(app, ads().stream().filter(ad -> ad.getAdId().equals("A1")).findFirst().get().getId(), "CTA");
        await(() -> server.received.stream().anyMatch(r -> r.path.equals("/track/A1/CTA")));

        IUApp.handleFCMMessage(app, new JSONObject("{\"data\": {\"fcmData\": \"{\\\"fcmAction\\\": \\\"sync_data\\\"}\"}}"));
        await(() -> server.bodies("callhome").stream().anyMatch(body -> body.contains("trackerDTOList")));

        String body = server.bodies("callhome").stream().filter(b -> b.contains("trackerDTOList")).findFirst().get();
        JSONObject callHome = new JSONObject(body);
        JSONArray trackers = callHome.getJSONArray("trackerDTOList");
        JSONObject tracker = trackers.getJSONObject(0);
        assertEquals("NOTIFICATION", tracker.getString("eventName"));
        assertTrue(tracker.getBoolean("isTrackingSuccessful"));
        // Each event of the ad goes home under its own tracker id.
        assertNotEquals(tracker.getLong("trackerId"), trackers.getJSONObject(1).getLong("trackerId"));
        assertTrue(body.contains("\"adId\":\"A1\"") && body.contains("\"adNotificationShown\":true"));
    }
}
