package com.torromex.flowsensesdk.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torromex.flowsensesdk.Helpers.EventJsonBuilder;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.TorromexSDK;

import org.json.JSONArray;
import org.junit.Test;

public class ConnectivityCheckerTest extends LocationSdkTest {

    @Test
    public void aCheckInTheServerMissedIsSentOnceConnected() {
        TorromexSDK.init(appKey, app);
        idle();
        String checkIn = new EventJsonBuilder().buildCheckinJsonFromValues(new JSONArray().put("home"), 19.4326, -99.1332,
                60, "2024-05-01 13:45:00 -0600", app);
        // Port 1 on the loopback address has nothing listening, so this first send must fail and
        // leave the check-in unsent.
        setting("torromex.api.url", "http://127.0.0.1:1/");
        assertFalse(new CheckInSender(app, false).execute(checkIn));

        setting("torromex.api.url", server.getBaseUrl());
        // Checking twice shows the check-in missed earlier goes out exactly once, not again on the
        // second check.
        new ConnectivityChecker().check(app, true);
        new ConnectivityChecker().check(app, true);
        assertEquals(1, server.received("checkins").size());
        // The timestamp sent is the one the check-in was built with, not the time it was finally
        // sent.
        assertEquals("2024-05-01 13:45:00 -0600", server.received("checkins").get(0).get("timestamp").getAsString());
        // A check-in sent late is history: it does not put the device inside the fence now.
        assertFalse(DeviceModel.getInstance(app).isInsideGeofence());
    }
}
