package com.torromex.flowsensesdk.LocationService;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

/**
 * A JobScheduler entry point that only hands the work to CheckInJobIntent.
 */
public class CheckInScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        Intent service = new Intent(getApplicationContext(), CheckInJobIntent.class);

        CheckInJobIntent.enqueue(getApplicationContext(), service);

        Log.i("TorromexSDK", "Send Check In service");

        // The work now runs in CheckInJobIntent, so this job is complete once it has been
        // enqueued.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means an interrupted job is not rescheduled.
        return false;
    }
}
