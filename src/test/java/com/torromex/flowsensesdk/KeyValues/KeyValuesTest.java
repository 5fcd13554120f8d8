package com.torromex.flowsensesdk.KeyValues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torromex.flowsensesdk.Helpers.PartnerTagsJsonBuilder;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Network.KeyValuesSender;
import com.torromex.flowsensesdk.TorromexSDK;

import org.junit.Test;

import java.util.GregorianCalendar;

public class KeyValuesTest extends LocationSdkTest {

    @Test
    public void keyValuesAreSentByTypeAndMarkedSent() {
        TorromexSDK.init(appKey, app);
        idle();
        KeyValuesManager keyValues = new KeyValuesManager(app);
        keyValues.setKeyValues("plan", "gold");
        keyValues.setKeyValues("vip", true);
        keyValues.setKeyValues("age", 30);
        keyValues.setKeyValues("born", new GregorianCalendar(1990, 0, 2, 3, 4, 5).getTime());
        keyValues.commitChanges();
        idle();

        JsonObject sent = server.received("key_values").get(0);
        assertEquals("gold", sent.getAsJsonObject("key_values").get("plan").getAsString());
        assertTrue(sent.getAsJsonObject("key_booleans").get("vip").getAsBoolean());
        assertEquals(30.0, sent.getAsJsonObject("key_numbers").get("age").getAsDouble(), 0);
        assertEquals("1990-01-02 03:04:05", sent.getAsJsonObject("key_dates").get("born").getAsString());
        assertTrue(keyValues.getUnsent().isEmpty());

        // A value already sent is not sent again.
        keyValues.setKeyValues("plan", "gold");
        keyValues.commitChanges();
        idle();
        assertEquals(1, server.received("key_values").size());
    }

    @Test
    public void aValueStoredWhileTheRequestIsOnItsWayStaysUnsent() {
        TorromexSDK.init(appKey, app);
        idle();
        KeyValuesManager keyValues = new KeyValuesManager(app);
        keyValues.setKeyValues("plan", "gold");
        keyValues.setKeyValues("age", 30);
        String request = new PartnerTagsJsonBuilder().buildPartnerTagsJson(keyValues.getUnsent());
        keyValues.setKeyValues("vip", true);
        keyValues.setKeyValues("plan", "silver");
        new KeyValuesSender(app).execute(request);
        idle();

        assertEquals(1, server.received("key_values").size());
        assertTrue(keyValues.getUnsent().get("key_booleans").containsKey("vip"));
        assertEquals("silver", keyValues.getUnsent().get("key_values").get("plan"));
        assertFalse(keyValues.getUnsent().get("key_numbers").containsKey("age"));
    }
}
