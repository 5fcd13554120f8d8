package com.torromex.flowsensesdk.LocationService;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.torromex.flowsensesdk.DBHelper.DBHelper_Geofence;
import com.torromex.flowsensesdk.DBHelper.DBManager_Geofence;
import com.torromex.flowsensesdk.Model.LastLocation;

import java.util.ArrayList;

/**
 * One location update: a fresh fix, and the fences nearest to the last known location watched by
 * Play geofencing.
 */
public class LocationUpdater {
    // Play geofencing watches at most 100 fences for an app.
    private static final int MAX_FENCES = 100;
    private static LocationUpdater instance;

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized LocationUpdater getInstance() {
        if (instance == null) {
            instance = new LocationUpdater();
        }
        return instance;
    }

    /**
     * Asks for a fresh fix, then re-registers the fences nearest the last stored location. The fix
     * comes back asynchronously, so the fences may be picked around an older location.
     */
    public void update(Context context) {
        try {
            context.startService(new Intent(context, GetInstantLocation.class));
        } catch (IllegalStateException e) {
            // Not allowed from the background: the fences below still get registered.
            Log.e("TorromexSDK", e.toString());
        }
        LastLocation lastLocation = LastLocation.getInstance();
        // The stored coordinates must parse as numbers, or parseDouble throws.
        ArrayList<Geofence> fences = DBManager_Geofence.getInstance(DBHelper_Geofence.getInstance(context))
                .nearestGeofences(Double.parseDouble(lastLocation.getLatitude(context)),
                        Double.parseDouble(lastLocation.getLongitude(context)), MAX_FENCES);
        new NearestFenceNotifier(context).addGeofences(fences);
    }
}
