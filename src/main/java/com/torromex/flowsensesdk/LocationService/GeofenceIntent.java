package com.torromex.flowsensesdk.LocationService;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torromex.flowsensesdk.TorromexLogger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Only logs geofence transitions. It does not store ids or send check-ins, unlike
 * GeofenceBroadcastReceiver.
 */
public class GeofenceIntent extends IntentService {
    public GeofenceIntent() {
        super("GeofenceIntent");
    }

    private String buildEventMessage(int geofenceTransition, List<Geofence> triggeringGeofences) {
        ArrayList<String> geofencesIDs = new ArrayList<>();

        // Get the geofences that were triggered. A single event can trigger multiple geofences.
        for (Geofence triggeringGeofence : triggeringGeofences) {
            geofencesIDs.add(triggeringGeofence.getRequestId());
        }

        String modifier = null;

        // Check the transition type to determine if the user dwelled in or exited the geofence.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            modifier = "Entering ";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            modifier = "Exiting ";
        }

        // Return the transition details for logging.
        return modifier + TextUtils.join(", ", geofencesIDs);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        TorromexLogger.log(1, "GEOFENCE INTENT SERVICE");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Asserts are normally disabled on Android, so a null event would fail at hasError
        // instead.
        assert geofencingEvent != null;
        // Check if there are any errors
        if (geofencingEvent.hasError()) {
            Log.e("TorromexSDK", "Error at reading geofencing event");
            return;
        }

        // Get the transition type and determine if it is of interest
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL
                || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
            String geofenceTransitionDetails = buildEventMessage(geofenceTransition, triggeredGeofences);
            TorromexLogger.log(1, geofenceTransitionDetails);
        } else {
            // Log the error
            Log.e("TorromexSDK", "Transition is not of interest");
        }
    }
}
