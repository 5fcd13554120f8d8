package dorlaza.iu.com.amlibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.iu.com.scheduling.SchedulerFactory;

/**
 * Receives the geofence transitions of Play services and hands them to GeoFenceHelperService.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes the action and extras unchanged; the service reads the transition from them.
        SchedulerFactory.createScheduler(context).startService(context, "GEOFENCE", intent.getAction(), intent.getExtras());
    }
}
