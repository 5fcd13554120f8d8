/*
 * Runs the delayed check-in on devices older than Lollipop, started by the alarm
 * GeofenceBroadcastReceiver sets after a dwell. It reads the geofence ids stored at dwell time and
 * loads their data from the geofence database. It then computes the center and a check-in time,
 * records that time on DeviceModel and sends the check-in JSON from a separate thread. The stored
 * ids are cleared only after a check-in is built; every early return leaves them in place for the
 * next run.
 */
package com.torromex.flowsensesdk.LocationService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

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

public class CheckInAlarmIntent extends IntentService {

    public CheckInAlarmIntent() {
        super("CheckInAlarmIntent");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        GeofenceStore geofenceStore = GeofenceStore.getInstance();
        ArrayList<String> geofenceIds = geofenceStore.getGeofences(getApplicationContext());

        if (geofenceIds.isEmpty())
            return;

        // A list longer than 50 is cut to its first 49 ids, since subList excludes its end index;
        // a list of exactly 50 passes whole.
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

        if (geofencesData == null || geofencesData.getFences().isEmpty())
            return;

        double[] center = LocationTracker.calculateCenter(geofencesData.getFences());

        TorromexLogger.log(1, "Should checkin for " + geofencesData.getFences().size() +
                " fences with center: " + center[0] + ", " + center[1]);

        // The check-in is dated back by the dwell window, e.g. a 300-second window puts it 300000
        // ms before now.
        long checkInTime = System.currentTimeMillis() - geofencesData.getWindowSeconds() * 1000;

        //Convert time to proper timezone
        Date checkInDate = new Date(checkInTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        dateFormat.setTimeZone(TimeZone.getDefault());
        String fixedCheckinTime = "";
        try {
            // Formatting, parsing and formatting again in the default zone gives text that ends in
            // that zone's numeric offset; if this throws, the error is reported and the time is
            // sent as an empty string.
            fixedCheckinTime = dateFormat.format(dateFormat.parse(dateFormat.format(checkInDate)));
        } catch (Exception e) {
            ErrorHandler.reportError(getApplicationContext(), e);
            Log.e("TorromexSDK", e.toString());
        }

        DeviceModel.getInstance(getApplicationContext()).setCheckInTime(checkInTime);

        final String checkInJson = new EventJsonBuilder().buildCheckinJsonFromValues(geofencesData.getValues(), center[0], center[1],
                geofencesData.getWindowSeconds(), fixedCheckinTime, getApplicationContext());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //Send request
                CheckInSender checkInSender = new CheckInSender(getApplicationContext(), false);
                checkInSender.execute(checkInJson);

            }
        });

        thread.start();

        //Clear the geofence array
        GeofenceStore.getInstance().clear(getApplicationContext());

    }



}
