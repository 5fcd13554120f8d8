package com.torromex.flowsensesdk.tracking;

import android.content.Context;
import android.location.Location;

import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.Model.LastLocation;

/**
 * Finds stays in the fixes: an event (EventModel) gathers the fixes that fall within a radius of
 * its center, which is their mean; a fix farther out starts a new event.
 */
public class LocationEventDetector {
    private static LocationEventDetector instance;
    private final Context context;

    private LocationEventDetector(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context of the first caller, so the singleton never holds an activity.
     */
    public static synchronized LocationEventDetector getInstance(Context context) {
        if (instance == null) {
            instance = new LocationEventDetector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param radius  meters from the event's center within which a fix belongs to it
     * @param minHours how long an event lasts before it is an ongoing stay
     */
    public void processLocation(LastLocation location, int radius, float minHours) {
        // Coordinates are stored as strings; a value that does not parse throws here, before the
        // event is touched.
        double latitude = Double.parseDouble(location.getLatitude(context));
        double longitude = Double.parseDouble(location.getLongitude(context));
        EventModel event = EventModel.getInstance(context);
        int points = event.getPoints();
        float[] distance = new float[1];
        // With no points, distance[0] stays 0, and the points == 0 test below starts a new event
        // anyway.
        if (points > 0) {
            Location.distanceBetween(event.getLatitude(), event.getLongitude(), latitude, longitude, distance);
        }

        // With a radius of 100, a fix 150 m from the center starts a new event, and the old one is
        // reset.
        if (points == 0 || distance[0] > radius) {
            event.reset();
            event.setLatitude(latitude);
            event.setLongitude(longitude);
            event.setSigma(0);
            event.setStart_datetime(location.getDate(context));
            event.setLong_time(location.getLongTime(context));
        } else {
            // Running mean of the fixes, and the root mean square of their distances to it.
            event.setLatitude((event.getLatitude() * points + latitude) / (points + 1));
            event.setLongitude((event.getLongitude() * points + longitude) / (points + 1));
            double sigma = event.getSigma();
            // The distance is measured to the center before it moves. For example, with sigma 0
            // and one point, a fix 10 m away gives sqrt((0 + 100) / 2) ≈ 7.07.
            event.setSigma(Math.sqrt((sigma * sigma * points + distance[0] * distance[0]) / (points + 1)));
        }
        event.increasePoints();
        event.setAccuracy(location.getAccuracy());
        event.setEnd_datetime(location.getDate(context));
        // minHours is turned into seconds, so 0.5 compares the duration against 1800.
        event.setOngoing(event.getDuration() >= minHours * 3600);
    }
}
