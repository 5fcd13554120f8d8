package com.torromex.flowsensesdk.Network;

import android.content.Context;

import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a check-in (EventJsonBuilder.buildCheckinJsonFromValues) on the caller's thread. A fresh
 * check-in that the server takes makes its first fence the one the device is inside, and stops
 * further check-ins until the departure; one it does not take is queued for ConnectivityChecker.
 */
public class CheckInSender {
    private final Context context;
    private final boolean isResend;

    public CheckInSender(Context context, boolean isResend) {
        this.context = context.getApplicationContext();
        this.isResend = isResend;
    }

    /**
     * True when the server took the check-in. A resend only reports the outcome: it neither queues
     * again nor changes the device state.
     */
    public boolean execute(String checkInJson) {
        if (new WebClient(context).post(WebClient.CHECK_INS, checkInJson) == null) {
            if (!isResend) {
                ConnectivityChecker.queue(context, WebClient.CHECK_INS, checkInJson);
            }
            return false;
        }
        if (!isResend) {
            DeviceModel device = DeviceModel.getInstance(context);
            device.setStopSendingCheckIn(true);
            try {
                // The first id of the check-in's "geofences" array. If that array is missing or
                // empty, the error is reported and the stop flag stays set.
                device.setInsideGeofence(new JSONObject(checkInJson).getJSONArray("geofences").getString(0));
            } catch (JSONException e) {
                ErrorHandler.reportError(context, e);
            }
        }
        return true;
    }
}
