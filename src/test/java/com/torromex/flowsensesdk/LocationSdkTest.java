package com.torromex.flowsensesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;

import standin.location.LocationServer;
import tv.telnotec.tim.banca.virtual.AppStart;

/**
 * Where each location SDK test starts: the stand-in server on loopback with the data of
 * stubs/standin/location, the app's settings pointing at it, the SDK's singletons fresh (the
 * sandbox's classes outlive a test's Application), and the SDK's background tasks run in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGeofencing.class)
public abstract class LocationSdkTest {
    protected Application app;
    protected LocationServer server;
    /**
     * The key in the manifest, which the app hands to TorromexSDK.init.
     */
    protected String appKey;

    @Before
    public void startServer() throws Exception {
        // Called before the SDK's singletons are reset below.
        AppStart.settle();
        for (String name : new String[]{"Model.DeviceModel", "Model.EventModel", "Model.LastLocation",
                "Model.GeofenceStore", "AppUsage.AppUsage", "AppUsage.MonitorAppUsage", "InAppMessages.InAppMessageBase",
                "InAppMessages.Storage.DBManager", "InAppMessages.Storage.TorromexInAppDatabase",
                "KeyValues.KeyValuesStore", "KeyValues.KeyValuesDatabaseHelper", "DBHelper.DBHelper_Geofence",
                "DBHelper.DBManager_Geofence", "LocationService.LocationTracker", "tracking.LocationEventDetector",
                "PushNotification.TorromexPushService"}) {
            // Each class keeps a static "instance", cleared so the next getInstance builds one on
            // this test's Application. A missing class or field fails setup.
            Field instance = Class.forName("com.torromex.flowsensesdk." + name).getDeclaredField("instance");
            instance.setAccessible(true);
            // Open database helpers are closed before they are dropped.
            if (instance.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        // Reset so a message left showing by an earlier test does not hold back this test's
        // messages.
        Field showing = Class.forName("com.torromex.flowsensesdk.InAppMessages.InAppMessageBase").getDeclaredField("messageShowing");
        showing.setAccessible(true);
        showing.set(null, false);

        app = RuntimeEnvironment.getApplication();
        server = new LocationServer(new File("stubs/standin/location/data.json"), 0);
        // Set before any test calls init, so the SDK reads these addresses.
        setting("torromex.api.url", server.getBaseUrl());
        setting("com.amazonaws.firehose.endpoint", server.getBaseUrl() + "firehose/");
        // The same manifest key the app passes to init.
        appKey = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("torromex.api.key");
        // AsyncTasks run on the calling thread, so their work is done when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Changes one of the app's manifest settings.
     */
    protected void setting(String name, String value) {
        // Edits the package info that Robolectric hands out, so a later read with GET_META_DATA
        // sees the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(name, value);
    }

    /**
     * Runs what the SDK posted to the main thread.
     */
    protected static void idle() {
        // Runs only the main looper; work on other threads is not run by this.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
