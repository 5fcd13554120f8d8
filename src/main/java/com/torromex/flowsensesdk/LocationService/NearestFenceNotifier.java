/*
 * Registers and removes Play services geofences that report to GeofenceBroadcastReceiver.
 * createGeofence builds never-expiring circular fences that fire on exit and dwell. addGeofences
 * checks permissions and location state, then replaces the fences registered on the shared
 * PendingIntent with the given list. Removal and addition use one cached PendingIntent, so a
 * removal matches fences added with that intent.
 */
package com.torromex.flowsensesdk.LocationService;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.PermissionUtils;
import com.torromex.flowsensesdk.errors.ErrorHandler;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Class for monitoring geofences.
 */

public class NearestFenceNotifier {
    private Context context;
    private GeofencingClient geofencingClient;
    /**
     * Built lazily by getPendingIntent and reused, so add and remove calls pass the same intent.
     */
    private PendingIntent pendingIntent;

    /**
     * The key becomes the fence's request id. Radius is in meters, and loiteringDelay is the
     * milliseconds the device must stay inside before a dwell transition.
     */
    public static Geofence createGeofence(String key, double latitude, double longitude, float radius, int loiteringDelay ) {
        return new Geofence.Builder()
                .setRequestId(key)
                .setCircularRegion(latitude,longitude,radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL)
                .setLoiteringDelay(loiteringDelay)
                .build();
    }

    public NearestFenceNotifier(Context context) {
        this.context = context;
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    private PendingIntent getPendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        intent.putExtra("packageName",context.getPackageName());
        // Play services fill the transition in, so the intent stays mutable; from API 31 that is
        // said with FLAG_MUTABLE. Older versions get only FLAG_UPDATE_CURRENT.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 with FLAG_UPDATE_CURRENT gives one matching PendingIntent, so rebuilding
        // it updates the existing one's extras rather than making a second.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        return pendingIntent;
    }

    public void removeGeofences(){
        // Failures, whether thrown at once or reported by the task, are only logged, and callers
        // are not told whether removal succeeded.
        try{
            geofencingClient.removeGeofences(getPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    TorromexLogger.log(1, "Removed regions");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("TorromexSDK","Cannot remove regions");
                }
            });
        }catch (Exception e){
            Log.e("TorromexSDK","Cannot remove geofences");
        }
    }

    public void addGeofences(ArrayList<Geofence> geofences) {
        // Null or empty input returns before anything is removed, so existing fences stay in
        // place.
        if (geofences == null || geofences.isEmpty()) {
            return;
        }

        for (Geofence g : geofences) {
            TorromexLogger.log(1,"startMonitoringFences: " + g.toString());
        }

        // INITIAL_TRIGGER_DWELL makes a fence the device is already inside report dwell once its
        // loitering delay has passed.
        final GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                .addGeofences(geofences)
                .build();

        // Check if permission is granted
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            TorromexLogger.log(1,"GeofenceAPI, permission not granted");
            return;
        }

        // This applies only when MonitorAppUsage reports the app in the background; in the
        // foreground, fine location is enough.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MonitorAppUsage.getInstance().isBackground()) {
            // For API Level 29 [Android Q], app needs ACCESS_BACKGROUND_LOCATION permission to start geofences
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                TorromexLogger.log(1,"GeofenceAPI, permission not granted for background location");
                return;
            }
        }

        // Check the state of the location services
        if(!PermissionUtils.isLocationEnabled(context)){
            TorromexLogger.log(1,"GeofenceAPI, location services disabled");
            return;
        }

        // Fences already registered on this PendingIntent are removed first, so the given list
        // replaces them. Both are asynchronous; the addition starts once the removal has completed.
        geofencingClient.removeGeofences(getPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                TorromexLogger.log(1,"Removed regions");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("TorromexSDK","Cannot remove regions");
            }
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
        // This runs whether the removal succeeded or failed, so after a failed removal the new
        // list is added alongside any fences still registered.
        TorromexLogger.log(1, String.valueOf(geofences.size()));
        try{
            geofencingClient.addGeofences(request, getPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i("TorromexSDK","Monitoring new regions");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("TorromexSDK","Cannot monitor new regions: " + e.toString());
                    e.printStackTrace();
                }
            });
        }catch (Exception e){
            // Errors thrown while submitting the request are reported through ErrorHandler, while
            // asynchronous failures only reach the log.
            ErrorHandler.reportError(context,e);
            Log.e("TorromexSDK","Error setting up monitored regions");
            e.printStackTrace();
        }
            }
        });

    }
}
