package com.torromex.flowsensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torromex.flowsensesdk.Model.DeviceModel;

import org.junit.Test;

public class TorromexSDKTest extends LocationSdkTest {

    @Test
    public void initRegistersTheDevice() {
        TorromexSDK.init(appKey, app);
        idle();
        DeviceModel device = DeviceModel.getInstance(app);
        assertTrue(device.isDeviceRegistered());
        assertEquals("install-1", device.getInstall_id());
        assertEquals("partner-banca-virtual", device.getPartner_id());
        JsonObject registered = server.received("devices").get(0);
        // The app key is sent as auth_token and the package name as app_name.
        assertEquals(appKey, registered.get("auth_token").getAsString());
        assertEquals(app.getPackageName(), registered.get("app_name").getAsString());

        // A registered device does not register again on the next start.
        TorromexSDK.init(appKey, app);
        idle();
        assertEquals(1, server.received("devices").size());
    }

    @Test
    public void anEmptyAppKeyIsRefused() {
        // The key setting is emptied as well as the argument, so init gets no key from either.
        setting("torromex.api.key", "");
        TorromexSDK.init("", app);
        idle();
        assertFalse(DeviceModel.getInstance(app).isDeviceRegistered());
        // Refused means no registration request reaches the server at all.
        assertTrue(server.received("devices").isEmpty());
    }
}
