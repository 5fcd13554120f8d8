package com.torromex.flowsensesdk.Model;

import android.location.Location;

import com.google.android.gms.location.Geofence;

/**
 * Bounding box region; center and radius are derived once in the constructor.
 * As a Play Geofence it is known by its name.
 */
public class GeofenceRegion implements Geofence {


    private String name;
    private float maxLatitude;
    private float maxLongitude;
    private float minLatitude;
    private float minLongitude;
    private float centerLatitude;
    private float centerLongitude;
    private float radius;
    private String type;
    private float score;
    private int id;

    /**
     * Argument order is max latitude, min latitude, min longitude, max longitude.
     */
    public GeofenceRegion(String name, float maxLatitude, float minLatitude, float minLongitude, float maxLongitude,String type, int id,int score) {
        this.name = name;
        this.maxLatitude = maxLatitude;
        this.minLatitude = minLatitude;
        this.maxLongitude = maxLongitude;
        this.minLongitude = minLongitude;
        this.type = type;

        // Both points share longitude 0, so the distance measured is only the north-south extent
        // of the box.
        Location left = new Location("");
        left.setLatitude(maxLatitude);
        left.setLongitude(0.0);

        Location right = new Location("");
        right.setLatitude(minLatitude);
        right.setLongitude(0.0);

        // Half the latitude span in meters, floored to a whole number; a 0.01 degree span gives
        // roughly 555.
        radius = (int) Math.floor(left.distanceTo(right)/2.0f);

        centerLatitude = (maxLatitude + minLatitude) / 2;
        // Plain average, which is off for boxes crossing the 180 degree meridian.
        centerLongitude = (maxLongitude + minLongitude) / 2;
        this.id = id;
        this.score = score;

    }

    /**
     * Getter for geofenceType
     *
     * @return geofenceType
     */
    public String getType() {
        return this.type;
    }

    /**
     * Getter for points
     *
     * @return points
     */
    public float getScore() {
        return this.score;
    }

    /**
     * Getter for longitude in the south-west point
     *
     * @return longitude
     */
    public float getMinLongitude() {
        return this.minLongitude;
    }

    /**
     * Getter for geofence id
     *
     * @return id
     */
    public int getId() {
        return this.id;
    }

    @Override
    public String getRequestId() {
        return name;
    }

    /**
     * Getter for the name of the geofence
     *
     * @return name
     */
    public String getName() {
        return name;
    }


    public float getCenterLatitude() {
        return centerLatitude;
    }

    public float getCenterLongitude() {
        return centerLongitude;
    }

    /**
     * Getter for latitude in the north-east point
     *
     * @return latitude
     */
    public float getMaxLatitude() {
        return this.maxLatitude;
    }

    /**
     * Getter for radius
     *
     * @return radius
     */
    public float getRadius() {
        return this.radius;
    }

    /**
     * Getter for latitude in the south-west point
     *
     * @return latitude
     */
    public float getMinLatitude() {
        return this.minLatitude;
    }

    /**
     * Getter for longitude in the north-east point
     *
     * @return longitude
     */
    public float getMaxLongitude() {
        return this.maxLongitude;
    }

}
