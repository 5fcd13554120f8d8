/*
 * Keeps the Google Play geofencing client in step with the geofence locations stored in the local
 * database. updateGeofences collects locations whose status is INITIAL or ENTERED and builds one
 * circular geofence per location, with radius and expiry looked up from related tables. It then
 * removes whatever was registered under the shared broadcast PendingIntent before adding the new
 * set. A flag kept in AppStateManager records whether geofences are registered, which decides
 * whether a removal is issued first. The client is created only when coarse location permission is
 * granted and Play services report success.
 */
package lib.iu.com.setup;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.receivers.GeofenceBroadcastReceiver;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import lib.iu.com.dao.DatabaseProvider;

/**
 * This class encapsulates the GeoFencing related APIs and logic.
 */

public class GeofenceManager implements OnCompleteListener<Void> {
    public static final String TAG = "GeofenceManager";

    /**
     * Result of the last checkPlayServices call; false until it has run.
     */
    public boolean playServicesAvailable;
    public Context context;
    /**
     * Stays null when the constructor finds no coarse location permission or Play services are not
     * available.
     */
    public GeofencingClient geofencingClient;

    /**
     * Created lazily by getGeofencePendingIntent and reused afterwards.
     */
    public PendingIntent pendingIntent;

    /**
     * The ArrayList contains the list of Geofences that we will be requesting LocationService to
     * monitor for. We will add or remove GeoFences from this list and update the listener client
     *
     * @see onComplete Callback after update notification is sent
     */
    public ArrayList<Geofence> geofences;

    public void updateGeofences() {

        // Only INITIAL and ENTERED locations are registered; INITIAL ones come first in the
        // combined list.
        List<GeoFenceLocation> initialLocations = DatabaseProvider.INSTANCE.getDatabase(context).geoFenceLocationDao().getLocationsByStatus(GeoFenceLocation.GeofenceStatus.INITIAL.toString());
        List<GeoFenceLocation> enteredLocations = DatabaseProvider.INSTANCE.getDatabase(context).geoFenceLocationDao().getLocationsByStatus(GeoFenceLocation.GeofenceStatus.ENTERED.toString());
        ArrayList<GeoFenceLocation> locations = new ArrayList<>();
        if (initialLocations.size() > 0) {
            locations.addAll(initialLocations);
        }
        if (enteredLocations.size() > 0) {
            locations.addAll(enteredLocations);
        }
        // Rebuilt from scratch on each call, so locations that have left these statuses drop out
        // of the registered set.
        geofences.clear();
        // Radius and expiry are queried again only when the geofence id or ad id differs from the
        // previous location's. For example, geofence ids 5, 5, 7, 5 cause three radius lookups.
        long nHashCode = -1;
        long nAdHashCode = -1;
        int radius = 1;
        long expirationDuration = 0;
        for (GeoFenceLocation location : locations) {
            if (location.getGeoFenceId() != nHashCode) {
                nHashCode = location.getGeoFenceId();
                radius = DatabaseProvider.INSTANCE.getDatabase(context).geoFenceDao().getRadius(nHashCode);
            }

            if (location.getAdId() != nAdHashCode) {
                nAdHashCode = location.getAdId();
                // The stored expiry is treated as seconds and turned into milliseconds remaining
                // from now; for example, an expiry 3600 s ahead yields 3,600,000 ms.
                expirationDuration = (DatabaseProvider.INSTANCE.getDatabase(context).adDao().getExpiryTime(nAdHashCode)*1000L) - System.currentTimeMillis();
            }

            // A radius below 1 is replaced by 100. Because radius carries over, later locations of
            // the same geofence also get 100 without another lookup.
            if (radius < 1) {
                radius = 100;
            }

            // The request id is the location's row id, which geofence transition events report
            // back, with roughly one-second notification responsiveness.
            geofences.add(new Geofence.Builder()
                    // Set the request ID of the geofence. This is a string to identify this geofence.
                    .setRequestId(String.valueOf(location.getId()))
                    .setCircularRegion(
                            location.getLatitude(),
                            location.getLongitude(),
                            radius
                    )
                    .setNotificationResponsiveness(1000)
                    .setExpirationDuration(expirationDuration)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
                            Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }


        // The addition starts once the removal on the same PendingIntent has completed.
        Task<Void> removal = Tasks.forResult(null);
        // If geofences were registered before, they are removed first and the flag is cleared.
        // Otherwise removal is an already-completed task, so the add below proceeds without
        // waiting.
        if (AppStateManager.isGeoFenceInitializedStatus(context)) {
            removal = geofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(this);
            AppStateManager.setGeoFenceInitializedStatus(context, false);
        }

        // With an empty list nothing is added and the flag stays false, leaving no geofences
        // registered.
        if (geofences.size() > 0) {
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // A device already inside a fence gets an enter event as soon as it is added.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            builder.addGeofences(geofences);
            final GeofencingRequest request = builder.build();
            // Chained on the removal so the add never overlaps it on the same PendingIntent; the
            // add runs whether the removal succeeded or not.
            removal.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    geofencingClient.addGeofences(request, getGeofencePendingIntent())
                            .addOnCompleteListener(GeofenceManager.this);
                }
            });
            // The flag is set as soon as the add is scheduled, before Play services confirm it.
            AppStateManager.setGeoFenceInitializedStatus(context, true);
        }
    }

    public GeofenceManager(Context context) {
        this.context = context;

        if (AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //Init only if permission is granted.
            if (checkPlayServices()) {
                initGeofencingClient();
            }
        }

        // The list is created whether or not the client was initialised.
        geofences = new ArrayList<>();
    }

    /**
     * Stores and returns whether Play services report SUCCESS; any other status, such as missing
     * or outdated, gives false.
     */
    public final boolean checkPlayServices(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        playServicesAvailable = (result == ConnectionResult.SUCCESS);
        return playServicesAvailable;
    }


    /**
     * This method constructs and returns a pending intent to be used as part of geofencing client
     * registration.
     */
    public final PendingIntent getGeofencePendingIntent() {
        // Created once and reused so that removal and addition target the same PendingIntent. The
        // same receiver intent with request code 0 also matches one created earlier, and
        // FLAG_UPDATE_CURRENT updates its extras.
        if (null != pendingIntent) {
            return pendingIntent;
        }

        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    /**
     * This method constructs the GeofencingClient
     */
    public final void initGeofencingClient(){
        geofencingClient = LocationServices.getGeofencingClient(context);
    }

    /**
     * Receives the results of both removals and additions; neither outcome triggers any further
     * action.
     */
    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // Geofences updated
        }
    }
}
