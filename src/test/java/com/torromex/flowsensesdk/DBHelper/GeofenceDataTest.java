package com.torromex.flowsensesdk.DBHelper;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.location.Geofence;
import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.LocationService.GeofenceData;
import com.torromex.flowsensesdk.LocationService.LocationTracker;
import com.torromex.flowsensesdk.Model.GeofenceRegion;
import com.torromex.flowsensesdk.Network.UpdateGeofences;
import com.torromex.flowsensesdk.TorromexSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class GeofenceDataTest extends LocationSdkTest {

    @Test
    public void aCheckInsFencesAreTheStoredOnesWithTheLongestDwell() {
        TorromexSDK.init(appKey, app);
        idle();
        // Fills the fence store from the server before the lookup.
        new UpdateGeofences(app).execute();
        GeofenceData data = DBManager_Geofence.getInstance(DBHelper_Geofence.getInstance(app))
                .getGeofencesData(new ArrayList<>(Arrays.asList("home", "work", "closed-store")));
        // "closed-store" is dropped because it is not in the store.
        assertEquals("[\"home\",\"work\"]", data.getValues().toString());
        // The longest dwell among "home" and "work", in seconds.
        assertEquals(120, data.getWindowSeconds());
    }

    @Test
    public void theCenterOfFencesIsWhereTheirCirclesMeet() {
        // Two boxes 0.002 degrees of latitude apart, each with a radius of about 111 m, raised to 200 m.
        ArrayList<Geofence> fences = new ArrayList<Geofence>(Arrays.asList(
                new GeofenceRegion("a", 19.4010f, 19.3990f, -99.1010f, -99.0990f, "poi", 1, 1),
                new GeofenceRegion("b", 19.4030f, 19.4010f, -99.1010f, -99.0990f, "poi", 2, 1)));
        double[] center = LocationTracker.calculateCenter(fences);
        // Box a centres at 19.4000 and box b at 19.4020. The circles, 200 m each around centres
        // about 222 m apart, meet midway.
        assertEquals(19.4010, center[0], 1e-4);
        assertEquals(-99.1000, center[1], 1e-4);

        // Fences that don't meet: the first one's center.
        fences.set(1, new GeofenceRegion("far", 19.5010f, 19.4990f, -99.1010f, -99.0990f, "poi", 3, 1));
        assertEquals(19.4000, LocationTracker.calculateCenter(fences)[0], 1e-4);
    }
}
