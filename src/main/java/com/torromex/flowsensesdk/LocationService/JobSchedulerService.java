/*
 * Scheduled job that keeps the SDK running. An unregistered device gets a registration task, while
 * a registered one gets geofence refresh and location update work queued. Location monitoring is
 * restarted in both cases.
 */
package com.torromex.flowsensesdk.LocationService;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torromex.flowsensesdk.TorromexSDK;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.NetworkTask;

/**
 * Class for JobScheduler service.
 */

public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        // For an unregistered device, registration starts and monitoring restarts. Both run on
        // their own, so the job is complete once they have been started.
        if (!DeviceModel.getInstance(getApplicationContext()).isDeviceRegistered()) {
            new DeviceRegistrationTask(getApplicationContext()).execute(new String[0]);
            TorromexSDK.startMonitoringLocation(getApplicationContext());
            return false;
        }else{
            final Intent intent = new Intent(this.getApplicationContext(),JobIntent.class);
            // Each enqueue has its own try, so a failure to queue the geofence work still lets the
            // location update be queued.
            try{
                GetGeofencesJobIntent.enqueueGeofenceUpdate(getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TorromexSDK","Could not enqueueWork");
            }
            try{
                JobIntent.enqueueIntent(getApplicationContext(),intent);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TorromexSDK","Could not enqueueWork");
            }

            TorromexSDK.startMonitoringLocation(getApplicationContext());
            jobFinished(params,false);
            return false;
        }

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("TorromexSDK", "Job Failed, retrying to start");
        // Returning true asks JobScheduler to reschedule the job after the system stops it.
        return true;
    }

    /**
     * Adds only a constructor to NetworkTask, and is run with an empty String array.
     */
    private static class DeviceRegistrationTask extends NetworkTask {

        public DeviceRegistrationTask(Context context) {
            super(context);
        }
    }
}
