package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FcmTest extends AdSdkTestBase {

    @Test
    public void dataMessageFetchesAdsAndTheTokenIsSent() throws Exception {
        serveAds("/standin/ads.json");
        register();
        IUApp.updateOptInStatus(app, true);

        Bundle message = new Bundle();
        // Sent from the SDK's own FCM sender id.
        message.putString("from", IUApp.getFCMSenderId());
        // The payload is JSON carried as a string in fcmData.
        message.putString("fcmData", "{\"adAvailable\": true}");
        assertTrue(IUApp.handleFCMMessage(app, new RemoteMessage(message)));
        // The data message alone triggers the fetch; no call to checkAdAvailability is made.
        await(() -> ads().size() == 2 && ads().stream().allMatch(ad -> ad.getAdStatus() == Ad.AdStatus.READY));

        // The token that Firebase gave the SDK goes to the server on a refresh
        AppStateManager.saveFcmToken(app, "token-1");
        IUApp.refreshFCMToken(app);
        await(() -> !server.bodies("fcmtoken").isEmpty());
        assertEquals("token-1", new JSONObject(server.bodies("fcmtoken").get(0)).getString("fcmToken"));
    }
}
