package com.torromex.flowsensesdk.LocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceManager;

import com.google.android.gms.location.Geofence;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.torromex.flowsenserct.RNTorromexSDK;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.Model.LastLocation;
import com.torromex.flowsensesdk.PlayGeofencing;
import com.torromex.flowsensesdk.TorromexSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationJobsTest extends LocationSdkTest {

    @Before
    public void startTheSdkWithLocationAllowed() {
        TorromexSDK.init(appKey, app);
        idle();
        // Granted after init and before any test starts monitoring.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * The monitoring job's run on Wi-Fi once its random slot has come, then its location update.
     */
    private void runMonitoringJob() {
        // 1 ms after the epoch has long passed, so the update is due at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("FSMustUpdateAt", 1).apply();
        // A connected Wi-Fi network, which the monitoring job's run expects.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The job is started directly, with no JobParameters.
        Robolectric.setupService(JobSchedulerService.class).onStartJob(null);
        // Fences are fetched first, then the location update runs.
        Robolectric.setupService(GetGeofencesJobIntent.class).onHandleWork(new Intent());
        Robolectric.setupService(JobIntent.class).onHandleWork(new Intent());
        idle();
    }

    private void checkInAt(String fence) throws Exception {
        TorromexSDK.startMonitoringLocation(app);
        runMonitoringJob();
        PlayGeofencing.transition(app, Geofence.GEOFENCE_TRANSITION_DWELL, fence);
        Robolectric.setupService(CheckInScheduler.class).onStartJob(null);
        Robolectric.setupService(CheckInJobIntent.class).onHandleWork(new Intent());
    }

    @Test
    public void monitoringSchedulesItsJobsAndRegistersTheNearestFences() {
        TorromexSDK.startMonitoringLocation(app);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(JobSchedulerService.class.getName(), scheduler.getPendingJob(LocationTracker.JOB_ID).getService().getClassName());
        // Starting monitoring also starts LocationIntent at once.
        assertEquals(LocationIntent.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        runMonitoringJob();
        assertEquals(GetInstantLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The fix that GetInstantLocation asks for, at work: the next update watches the fences nearest to it first.
        GetInstantLocation fix = Robolectric.buildService(GetInstantLocation.class).create().get();
        fix.onStartCommand(new Intent(), 0, 1);
        Location atWork = new Location(LocationManager.GPS_PROVIDER);
        atWork.setLatitude(19.4420);
        atWork.setLongitude(-99.1450);
        atWork.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(atWork);
        idle();
        // LastLocation keeps the latitude as text, where 19.4420 becomes "19.442".
        assertEquals("19.442", LastLocation.getInstance().getLatitude(app));
        assertEquals(19.4420, EventModel.getInstance(app).getLatitude(), 1e-4);

        Robolectric.setupService(JobIntent.class).onHandleWork(new Intent());
        idle();
        // Listed nearest first from the fix at work.
        assertEquals(Arrays.asList("work", "store-centro", "home"), PlayGeofencing.watchedNames());

        TorromexSDK.stopTorromexService(app);
        // Stopping cancels the job and unregisters every fence.
        assertEquals(null, scheduler.getPendingJob(LocationTracker.JOB_ID));
        assertTrue(PlayGeofencing.watchedNames().isEmpty());
    }

    @Test
    public void aDwellSendsACheckIn() throws Exception {
        checkInAt("home");

        List<JsonObject> checkIns = server.received("checkins");
        // One dwell gives exactly one check-in.
        assertEquals(1, checkIns.size());
        JsonObject checkIn = checkIns.get(0);
        assertEquals("[\"home\"]", checkIn.get("geofences").toString());
        // Home's own dwell window, shorter than work's 120.
        assertEquals(60, checkIn.get("window").getAsInt());
        // Coordinates are sent as latitude, then longitude.
        assertEquals(19.4326, checkIn.getAsJsonArray("coordinates").get(0).getAsDouble(), 1e-4);
        assertEquals("install-1", checkIn.getAsJsonObject("torromex_ids").get("install_id").getAsString());
        assertTrue(DeviceModel.getInstance(app).isInsideHome());
    }

    @Test
    public void anExitSendsADeparture() throws Exception {
        checkInAt("home");
        PlayGeofencing.transition(app, Geofence.GEOFENCE_TRANSITION_EXIT, "home");

        List<JsonObject> departures = server.received("departures");
        assertEquals(1, departures.size());
        // Index 1 is the longitude.
        assertEquals(-99.1332, departures.get(0).getAsJsonArray("coordinates").get(1).getAsDouble(), 1e-4);
        assertFalse(DeviceModel.getInstance(app).isInsideGeofence());
        // Leaving home is an in-app event.
        assertEquals("leftHome", server.received("firehose/inapp_analytics").get(0).get("event_name").getAsString());
    }

    @Test
    public void isAtHomeAndIsAtWorkAnswerAfterACheckIn() throws Exception {
        checkInAt("home");
        RNTorromexSDK module = new RNTorromexSDK(new ReactApplicationContext(app));
        List<Object> answers = new ArrayList<>();
        // No idle comes before the assertion, so both callbacks must run during these calls.
        module.isAtHome(args -> answers.add(args[0]), error -> answers.add(error[0]));
        module.isAtWork(args -> answers.add(args[0]), error -> answers.add(error[0]));
        // Home answers true and work false.
        assertEquals(Arrays.asList(true, false), answers);
    }
}
