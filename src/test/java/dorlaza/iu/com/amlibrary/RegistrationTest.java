package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RegistrationTest extends AdSdkTestBase {

    @Test
    public void initRegistersTheDeviceWithTheAdServer() throws Exception {
        IUApp.init(app);
        await(() -> IUApp.getSDKStatus(app).equals("REGISTERED"));

        JSONObject registration = new JSONObject(server.bodies("register").get(0));
        assertEquals("Banca Virtual", registration.getString("organization"));
        assertEquals(AppStateManager.getDeviceId(app), registration.getString("clientId"));
    }
}
