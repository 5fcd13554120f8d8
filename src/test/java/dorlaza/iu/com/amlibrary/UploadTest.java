package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadTest extends AdSdkTestBase {

    @Test
    public void syncMessageUploadsAnalyticsAndTrackers() throws Exception {
        registerAndFetch("/standin/ads.json");
        // The notification tracker is recorded first, so the sync has something to upload.
        await(() -> server.received.stream().anyMatch(r -> r.path.equals("/track/A1/NOTIFICATION")));

        // fcmData is a JSON string nested inside data, hence the double escaping.
        IUApp.handleFCMMessage(app, new JSONObject("{\"data\": {\"fcmData\": \"{\\\"fcmAction\\\": \\\"sync_data\\\"}\"}}"));
        await(() -> server.bodies("callhome").stream().anyMatch(body -> body.contains("trackerDTOList")));

        // Only the callhome body that carries trackers is taken; other callhome bodies may lack
        // them.
        String body = server.bodies("callhome").stream().filter(b -> b.contains("trackerDTOList")).findFirst().get();
        JSONObject callHome = new JSONObject(body);
        JSONObject tracker = callHome.getJSONArray("trackerDTOList").getJSONObject(0);
        assertEquals("NOTIFICATION", tracker.getString("eventName"));
        assertTrue(tracker.getBoolean("isTrackingSuccessful"));
        assertTrue(body.contains("\"adId\":\"A1\"") && body.contains("\"adNotificationShown\":true"));
    }
}
