/*
 * Handles geofence transitions delivered by broadcast and drops any broadcast whose packageName
 * extra is not this app's package. A dwell stores the triggering geofence ids in GeofenceStore and
 * schedules a check-in 30 to 33 seconds later. That runs through JobScheduler and CheckInScheduler
 * on Lollipop or later, or through an AlarmManager alarm that starts CheckInAlarmIntent on older
 * versions. An exit sends a departure only when DeviceModel says the device is inside a geofence
 * whose id is among those exited. Other transitions are logged and ignored.
 */
package com.torromex.flowsensesdk.LocationService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torromex.flowsensesdk.DBHelper.DBHelper_Geofence;
import com.torromex.flowsensesdk.DBHelper.DBManager_Geofence;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.EventJsonBuilder;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Model.GeofenceStore;
import com.torromex.flowsensesdk.Network.DepartureSender;
import com.torromex.flowsensesdk.actions.GeofenceActions;
import com.torromex.flowsensesdk.errors.ErrorHandler;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Collects the request ids of the triggering fences, then runs the dwell or exit side effect
     * before building the log line; modifier stays null only for other transitions, which
     * onReceive already filters out.
     */
    private String buildEventMessage(int geofenceTransition, List<Geofence> triggeringGeofences, Context context) {

        ArrayList<String> geofencesIDs = new ArrayList<>();

        // Get the geofences that were triggered. A single event can trigger multiple geofences.
        for (Geofence triggeringGeofence : triggeringGeofences) {
            geofencesIDs.add(triggeringGeofence.getRequestId());
        }

        String modifier = null;

        // Check the transition type to determine if the user dwelled in or exited the geofence.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            modifier = "Entering ";

            //Store the geofences that need to have a check in
            GeofenceStore geofenceStore = GeofenceStore.getInstance();
            geofenceStore.addGeofences(geofencesIDs, context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TorromexLogger.log(1, "Android Version is >= Lollipop");
                scheduleCheckInJob(context);
            } else
                scheduleCheckInAlarm(context);

        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            modifier = "Exiting ";
            handleDeparture(context, geofencesIDs);
        }

        // Return the transition details for logging.
        return modifier + TextUtils.join(", ", geofencesIDs);
    }

    //For versions sdk >= 21
    private void scheduleCheckInJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The fixed id 1578 makes a new schedule replace any still-pending check-in job, so dwells
        // close together lead to a single run that reads all stored ids.
        JobInfo.Builder builder = new JobInfo.Builder(1578,
                new ComponentName(context.getPackageName(), CheckInScheduler.class.getName()));

        //Set the latency
        builder.setMinimumLatency(30000L);

        //Set how the back off works: 30 seconds, linear
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);

        // Persisting keeps the job across a reboot, which needs the app to hold the boot-completed
        // permission.
        builder.setPersisted(true);

        jobScheduler.schedule(builder.build());

        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so a result of zero or less
        // means the job was not accepted.
        int resultCode = jobScheduler.schedule(builder.build());
        if (resultCode <= 0) {
            Log.e("TorromexSDK", "Failed to start checkin job scheduler");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TorromexLogger.log(1, "Geofence Broadcast");

        String appID = context.getPackageName();
        String packageName = intent.getStringExtra("packageName");
        // A missing extra becomes "", which never equals a package name, so such broadcasts are
        // dropped.
        if (packageName == null) {
            packageName = "";
        }

        if (!appID.equals(packageName)) {
            return;
        }

        // The error flag is checked first because an error event carries no usable transition or
        // fences.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Check if there are any errors
        if (geofencingEvent.hasError()) {
            Log.e("TorromexSDK", "Error at reading geofencing event");
            return;
        }

        // Get the transition type and determine if it is of interest
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL
                ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
            String geofenceTransitionDetails = buildEventMessage(geofenceTransition, triggeredGeofences, context);
            TorromexLogger.log(1, geofenceTransitionDetails);

        } else {
            // Log the error
            Log.e("TorromexSDK", "Transition is not of interest");
        }

    }

    private void handleDeparture(Context context, ArrayList<String> geofencesIDs) {
        DeviceModel deviceModel = DeviceModel.getInstance(context.getApplicationContext());
        String fences_id = deviceModel.getGeofenceID();

        // Both checks read check-in state DeviceModel kept from an earlier check-in; an exit from
        // other fences, or one with no active check-in, sends nothing.
        boolean inGeofence = deviceModel.isInsideGeofence();

        if (!inGeofence)
            return;

        boolean fencesContain = false;
        for (String id : geofencesIDs) {
            if (fences_id.equals(id)) {
                fencesContain = true;
                break;
            }
        }

        if (!fencesContain) {
            return;
        }

        //Reset the departure
        deviceModel.resetCheckIn();

        //Send the departure
        try {
            DBHelper_Geofence dbHelper_geofence = DBHelper_Geofence.getInstance(context.getApplicationContext());
            DBManager_Geofence manager_geofence = DBManager_Geofence.getInstance(dbHelper_geofence);
            GeofenceData fencesData = manager_geofence.getGeofencesData(geofencesIDs);
            ArrayList<Geofence> fences = fencesData.getFences();
            // The departure position is the center of the exited fences, stamped with the time the
            // broadcast was handled, in the device's zone.
            double[] center = LocationTracker.calculateCenter(fences);
            long exitInTime = System.currentTimeMillis();
            //Convert time to proper format

            Date exitDate = new Date(exitInTime);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            dateFormat.setTimeZone(TimeZone.getDefault());
            String fixedExitTime = dateFormat.format(dateFormat.parse(dateFormat.format(exitDate)));

            EventJsonBuilder eventJsonBuilder = new EventJsonBuilder();
            String departures = eventJsonBuilder.buildLocationJson(String.valueOf(center[0]),
                    String.valueOf(center[1]), fixedExitTime);

            //Send request
            DepartureSender departureSender = new DepartureSender(departures, context, false);
            departureSender.execute();

            // The id is read from DeviceModel again after resetCheckIn; the home or work action
            // runs only if it still reads "home" or "work".
            if (deviceModel.getGeofenceID().equals("home")) {
                GeofenceActions actions = new GeofenceActions(context);
                actions.handleHome();
            } else if (deviceModel.getGeofenceID().equals("work")) {
                GeofenceActions actions = new GeofenceActions(context);
                actions.handleWork();
            }
        } catch (Exception e) {
            ErrorHandler.reportError(context, e);
            Log.e("TorromexSDK", "Could not send departure" + e.toString());
            e.printStackTrace();
        }
    }

    private void scheduleCheckInAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent checkInIntent = new Intent(context, CheckInAlarmIntent.class);

        //FLAG_IMMUTABLE is added from M on
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 1578 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later dwell
        // updates the same alarm instead of adding another.
        PendingIntent pendingCheckInIntent = PendingIntent.getService(context,
                1578,
                checkInIntent, flags);


        Calendar nextAlarmTime = Calendar.getInstance();
        nextAlarmTime.setTimeInMillis(System.currentTimeMillis());
        nextAlarmTime.add(Calendar.SECOND, 3);

        // The trigger is now plus 3 s plus 30000 ms, 33 s in all. On M and later the exact call
        // below uses the same PendingIntent, so AlarmManager replaces this alarm with one that
        // also fires in idle mode.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime.getTimeInMillis() + 30000L, pendingCheckInIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime.getTimeInMillis() + 30000L, pendingCheckInIntent);
        }
    }

}
