package com.torromex.flowsensesdk.LocationService;

import com.google.android.gms.location.Geofence;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Fences that a check-in or departure is for: the fences themselves (Model.GeofenceRegion), their
 * names as sent to the server, and the dwell window in seconds.
 */
public class GeofenceData {
    private final ArrayList<Geofence> fences;
    private final JSONArray values;
    /**
     * getGeofencesData fills this with the longest dwell of the fences, in whole seconds.
     */
    private final long windowSeconds;

    /**
     * The list and the array are kept as given, not copied.
     */
    public GeofenceData(ArrayList<Geofence> fences, JSONArray values, long windowSeconds) {
        this.fences = fences;
        this.values = values;
        this.windowSeconds = windowSeconds;
    }

    public ArrayList<Geofence> getFences() {
        return fences;
    }

    public JSONArray getValues() {
        return values;
    }

    public long getWindowSeconds() {
        return windowSeconds;
    }
}
