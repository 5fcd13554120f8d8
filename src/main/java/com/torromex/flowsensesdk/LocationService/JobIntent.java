/*
 * Job-queue wrapper that runs LocationUpdater.update on a background thread for each enqueued
 * intent.
 */
package com.torromex.flowsensesdk.LocationService;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.FixedJobIntentService;
import androidx.core.app.JobIntentService;

import com.torromex.flowsensesdk.TorromexLogger;

/**
 * Job intent service that triggers a location update.
 */

public class JobIntent extends FixedJobIntentService {

    static void enqueueIntent(Context context,Intent intent){
        JobIntentService.enqueueWork(context,JobIntent.class,0,intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        TorromexLogger.log(1,"JobIntent");
        LocationUpdater.getInstance().update(getApplicationContext());
    }

    /**
     * Returning false tells JobIntentService not to reschedule work that the system stops early.
     */
    @Override
    public boolean onStopCurrentWork() {
        return false;
    }
}
