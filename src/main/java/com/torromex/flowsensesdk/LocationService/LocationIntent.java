package com.torromex.flowsensesdk.LocationService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Model.DeviceModel;

public class LocationIntent extends IntentService {
    public LocationIntent() {
        // This names the worker thread. Intents are handled one at a time on it.
        super("LocationService");

    }

    @Override
    protected void onHandleIntent(final Intent intent) {
            TorromexLogger.log(1,"LocationIntent");
            // A null Torromex id means the device is not registered yet, so registration runs
            // instead of a location update.
            if(DeviceModel.getInstance(getApplicationContext()).getTorromex_id() == null){
                Log.i("TorromexSDK","User not registered, calling registration");
                LocationTracker.getInstance(getApplicationContext()).register();
            }else{
                LocationUpdater.getInstance().update(getApplicationContext());
            }
    }
}
