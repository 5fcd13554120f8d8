package com.torromex.flowsensesdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torromex.flowsensesdk.LocationSdkTest;
import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.Model.LastLocation;

import org.junit.Test;

public class LocationEventDetectorTest extends LocationSdkTest {
    private static final long START = 1714585500000L;

    /**
     * A fix as GetInstantLocation keeps and hands it on.
     */
    private void fix(double latitude, double longitude, long time) {
        LastLocation location = LastLocation.getInstance();
        location.setLatitude(String.valueOf(latitude), app);
        location.setLongitude(String.valueOf(longitude), app);
        location.setDate(time, app);
        location.setLongTime(time, app);
        LocationEventDetector.getInstance(app).processLocation(location, 50, 0.51f);
    }

    @Test
    public void nearFixesMakeOneStayAndAFarFixStartsAnother() {
        EventModel event = EventModel.getInstance(app);
        fix(19.4326, -99.1332, START);
        // 0.0002 degrees of latitude is about 22 m north, 40 minutes later: near enough to join
        // the same stay.
        fix(19.4328, -99.1332, START + 40 * 60 * 1000);
        assertEquals(2, event.getPoints());
        // The stay's latitude is the mean of its points: (19.4326 + 19.4328) / 2 = 19.4327.
        assertEquals(19.4327, event.getLatitude(), 1e-4);
        // 40 minutes between the two fixes gives 2400, so duration is counted in seconds.
        assertEquals(2400, event.getDuration());
        assertTrue(event.isOngoing());

        // About 1 km north and 1.2 km west, roughly 1.6 km in all: too far, so a new stay starts
        // with one point.
        fix(19.4420, -99.1450, START + 50 * 60 * 1000);
        assertEquals(1, event.getPoints());
        assertEquals(19.4420, event.getLatitude(), 1e-4);
        assertFalse(event.isOngoing());
    }
}
