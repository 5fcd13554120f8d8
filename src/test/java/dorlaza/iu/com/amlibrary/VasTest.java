package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.vas.VasControllerActivity;

import android.app.AlertDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

public class VasTest extends AdSdkTestBase {

    @Test
    public void vasAdSubscribesAndAcknowledges() throws Exception {
        registerAndFetch("/standin/vas.json");
        IUApp.displayAvailableAd(app);
        VasAdContainerActivity container = Robolectric.buildActivity(VasAdContainerActivity.class,
                awaitStarted(VasAdContainerActivity.class)).setup().get();
        // The action button acts only once the ad has loaded.
        await(() -> container.adLoaded);
        container.actionButton.performClick();

        Robolectric.buildActivity(VasControllerActivity.class, awaitStarted(VasControllerActivity.class)).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the first dialog sends the subscription and then the acknowledgement.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !server.bodies("ack").isEmpty());
        // The second dialog comes after the acknowledgement; its positive button opens the welcome
        // page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The welcome page is opened from the local server's address.
        assertEquals(server.url() + "/welcome", awaitStarted(Intent.ACTION_VIEW).getDataString());
        JSONObject request = new JSONObject(server.bodies("subscription").get(0));
        assertEquals("C9", request.getString("campaignId"));
        assertEquals("SUCCESS", new JSONObject(server.bodies("ack").get(0)).getString("ackStatus"));
        // The ad ends only after the acknowledgement.
        await(() -> ads().get(0).getAdStatus() == Ad.AdStatus.FINISHED);
    }
}
