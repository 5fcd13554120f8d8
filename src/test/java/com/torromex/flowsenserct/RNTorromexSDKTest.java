package com.torromex.flowsenserct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Model.DeviceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import standin.location.ReactNativeExample;

/**
 * Drives the React Native module through ReactNativeExample against the server that
 * LocationSdkTest sets up.
 */
public class RNTorromexSDKTest extends LocationSdkTest {

    @Test
    public void theModulesCallsReachTheSdkAndItsEventsReachTheEmitter() throws Exception {
        ReactNativeExample.HostActivity host = Robolectric.buildActivity(ReactNativeExample.HostActivity.class).setup().get();
        ReactNativeExample example = new ReactNativeExample(host, appKey);
        // Runs the work posted by init; the id asserted next comes from the server's data.
        idle();
        assertEquals("torromex-1", DeviceModel.getInstance(app).getTorromex_id());

        // The user grants what requestAlwaysAuthorization asked for: monitoring starts.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // assertArrayEquals also checks the order the permissions were asked in.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        // Granted before the result is delivered, so a permission check in the callback sees them
        // held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The pending job under this id shows that monitoring has started.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1500));

        example.module.updatePartnerUserID("reader-1");
        example.module.smsEnabled(true);
        idle();
        List<JsonObject> devices = server.received("devices");
        // Earlier device posts may come before this one; only the latest carries both changes.
        JsonObject device = devices.get(devices.size() - 1);
        assertEquals("reader-1", device.get("partner_user_id").getAsString());
        assertEquals(true, device.get("sms_enabled").getAsBoolean());

        // A JS date (ms) under "FSDate_" reaches the event as a date.
        WritableNativeMap body = new WritableNativeMap();
        body.putString("plan", "gold");
        // Milliseconds as a double, as JS numbers arrive; the prefix is dropped from the key sent.
        body.putDouble("FSDate_renewal", 1700000000000.0);
        example.module.inAppEvent("purchase", body);
        idle();
        JsonObject event = server.received("firehose/inapp_analytics").get(0);
        assertEquals("purchase", event.get("event_name").getAsString());
        assertEquals("gold", event.getAsJsonObject("key_values").get("plan").getAsString());
        // The expected text is formatted in the JVM's default time zone, not written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1700000000000L),
                event.getAsJsonObject("key_values").get("renewal").getAsString());

        example.module.setKeyValueDate("renewal", 1700000000000.0);
        example.module.commitChanges();
        idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1700000000000L),
                server.received("key_values").get(0).getAsJsonObject("key_dates").get("renewal").getAsString());

        WritableNativeMap push = new WritableNativeMap();
        push.putString("title", "New issue");
        push.putString("push_uuid", "push-1");
        example.module.sendMessageToTorromex(push);
        idle();
        // The first JS call: index 1 holds the event name and index 2 its body.
        List<Object> emitted = example.reactContext.getJSCalls().get(0);
        assertEquals("pushReceivedCallback", emitted.get(1));
        assertEquals("New issue", ((ReadableMap) emitted.get(2)).getString("title"));
    }

    /** With the permission already held, requestAlwaysAuthorization starts monitoring at once. */
    @Test
    public void requestAlwaysAuthorizationWithThePermissionHeldStartsMonitoring() {
        // Granted before the activity exists, so the request finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ReactNativeExample.HostActivity host = Robolectric.buildActivity(ReactNativeExample.HostActivity.class).setup().get();
        new ReactNativeExample(host, appKey);
        idle();
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1500));
    }
}
