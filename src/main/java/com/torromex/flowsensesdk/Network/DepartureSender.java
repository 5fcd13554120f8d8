package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.Model.DeviceModel;

/**
 * Sends a departure (EventJsonBuilder.buildLocationJson) in the background. Once the server takes
 * a fresh one, the device is no longer inside a fence; one it does not take is queued for
 * ConnectivityChecker.
 */
public class DepartureSender extends AsyncTask<Void, Void, Boolean> {
    private final String departureJson;
    private final Context context;
    private final boolean isResend;

    public DepartureSender(String departureJson, Context context, boolean isResend) {
        this.departureJson = departureJson;
        this.context = context.getApplicationContext();
        this.isResend = isResend;
    }

    /**
     * True when the server took the departure. It runs on the calling thread, so
     * ConnectivityChecker can resend without the task. A resend doesn't queue again.
     */
    boolean send() {
        if (new WebClient(context).post(WebClient.DEPARTURES, departureJson) == null) {
            if (!isResend) {
                ConnectivityChecker.queue(context, WebClient.DEPARTURES, departureJson);
            }
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return send();
    }

    /**
     * On the main thread, so the sender's caller reads the fence it left before it is cleared.
     */
    @Override
    protected void onPostExecute(Boolean sent) {
        // Only a fresh departure that the server took clears the fence.
        if (sent && !isResend) {
            DeviceModel.getInstance(context).setInsideGeofence("");
        }
    }
}
