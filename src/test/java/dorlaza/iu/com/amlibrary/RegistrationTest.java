package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegistrationTest extends AdSdkTestBase {

    @Test
    public void initRegistersTheDeviceWithItsClientAttributes() throws Exception {
        // The attributes are set before registering, so the first register body carries them.
        IUApp.setClientAttributes(app, new JSONObject("{\"segment\":\"gold\"}"));
        register();

        JSONObject registration = new JSONObject(server.bodies("register").get(0));
        assertEquals("Banca Virtual", registration.getString("organization"));
        assertEquals(AppStateManager.getDeviceId(app), registration.getString("clientId"));
        assertEquals("gold", registration.getJSONObject("clientAttributes").getString("segment"));
    }

    @Test
    public void registrationStateFollowsTheServerReply() throws Exception {
        server.deviceStatus = "UNKNOWN";
        IUApp.init(app);
        await(() -> server.bodies("register").size() == 1);
        // The register body arrives before the reply is handled, so a short wait lets the status
        // settle before it is read once.
        Thread.sleep(200);
        assertEquals("READY_TO_REGISTER", IUApp.getSDKStatus(app));

        // The next registration, started by startSDKService, takes this new reply.
        server.deviceStatus = "DORMANT";
        IUApp.startSDKService(app);
        await(() -> IUApp.getSDKStatus(app).equals("DORMANT"));
    }
}
