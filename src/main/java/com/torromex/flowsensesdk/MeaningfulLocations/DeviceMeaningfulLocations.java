/*
 * Answers whether the device is at home or at work by reading the geofence label that DeviceModel
 * keeps in shared preferences; each call fetches the DeviceModel singleton.
 */
package com.torromex.flowsensesdk.MeaningfulLocations;

import android.content.Context;

import com.torromex.flowsensesdk.Model.DeviceModel;

public class DeviceMeaningfulLocations {



    public DeviceMeaningfulLocations(Context context) {
        context.getApplicationContext();
    }

    public boolean isAtHome(Context context) {
        DeviceModel deviceModel = DeviceModel.getInstance(context);
        return deviceModel.isInsideHome();
    }

    public boolean isAtWork(Context context) {
        DeviceModel deviceModel = DeviceModel.getInstance(context);
        return deviceModel.isInsideWork();
    }

}
