/*
 * Performs the same delayed check-in as CheckInAlarmIntent on Lollipop and later, as queued work
 * that CheckInScheduler adds through enqueue. It loads the stored dwell geofences and works out
 * their center and a check-in time moved back by the dwell window. It saves that time on
 * DeviceModel, sends the check-in JSON and then clears the stored ids. Here the sender is started
 * directly on the work thread, with no extra thread.
 */
package com.torromex.flowsensesdk.LocationService;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.FixedJobIntentService;
import androidx.core.app.JobIntentService;

import com.torromex.flowsensesdk.DBHelper.DBHelper_Geofence;
import com.torromex.flowsensesdk.DBHelper.DBManager_Geofence;
import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.EventJsonBuilder;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Model.GeofenceStore;
import com.torromex.flowsensesdk.Network.CheckInSender;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CheckInJobIntent extends FixedJobIntentService {
    //Job id of the check in work, must be unique
    static final int JOB_ID = 1010;

    /**
     * Queues under JOB_ID 1010, which differs from the 1578 id GeofenceBroadcastReceiver uses for
     * the JobScheduler job that leads here.
     */
    static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, CheckInJobIntent.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        GeofenceStore geofenceStore = GeofenceStore.getInstance();
        ArrayList<String> geofenceIds = geofenceStore.getGeofences(getApplicationContext());

        if (geofenceIds.isEmpty()) {
            return;
        }

        // More than 50 ids are cut to the first 49, because subList excludes index 49.
        if (geofenceIds.size() > 50) {
            geofenceIds = new ArrayList<>(geofenceIds.subList(0, 49));
        }

        GeofenceData geofencesData = null;
        try {
            geofencesData = DBManager_Geofence.getInstance(DBHelper_Geofence.getInstance(getApplicationContext()))
                    .getGeofencesData(geofenceIds);
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
        }

        // Returning here leaves the stored ids in place, so the next run reads them again.
        if (geofencesData == null || geofencesData.getFences().isEmpty())
            return;

        double[] center = LocationTracker.calculateCenter(geofencesData.getFences());

        TorromexLogger.log(1, "Should checkin for " + geofencesData.getFences().size() +
                " fences with center: " + center[0] + ", " + center[1]);

        // E.g. a 120-second window dates the check-in 120000 ms before now.
        long checkInTime = System.currentTimeMillis() - geofencesData.getWindowSeconds() * 1000;

        //Convert time to proper timezone
        Date checkInDate = new Date(checkInTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        dateFormat.setTimeZone(TimeZone.getDefault());
        String fixedCheckinTime = "";
        try {
            // On a parse failure the error is reported and the time stays empty in the JSON.
            fixedCheckinTime = dateFormat.format(dateFormat.parse(dateFormat.format(checkInDate)));
        } catch (Exception e) {
            ErrorHandler.reportError(getApplicationContext(), e);
            Log.e("TorromexSDK", e.toString());
        }

        DeviceModel.getInstance(getApplicationContext()).setCheckInTime(checkInTime);

        String checkInJson = new EventJsonBuilder().buildCheckinJsonFromValues(geofencesData.getValues(), center[0], center[1],
                geofencesData.getWindowSeconds(), fixedCheckinTime, getApplicationContext());

        //Send request
        CheckInSender checkInSender = new CheckInSender(getApplicationContext(), false);
        checkInSender.execute(checkInJson);

        //Clear the geofence array
        GeofenceStore.getInstance().clear(getApplicationContext());

    }
}
