package com.torromex.flowsensesdk.PushNotification.FCM;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.Helpers.JsonBuilder;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.WebClient;

/**
 * Keeps the app's push token and, once the device is registered, sends it to the server. A device
 * that registers later sends the kept token with its registration.
 */
public class TorromexPushToken extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String pushToken;

    public TorromexPushToken(Context context, String pushToken) {
        this.context = context.getApplicationContext();
        this.pushToken = pushToken;
    }

    @Override
    protected Void doInBackground(Void... params) {
        DeviceModel device = DeviceModel.getInstance(context);
        // Kept first, so a later registration carries the token even when this send is skipped or
        // fails.
        device.setPush_token(pushToken);
        // When the device is not registered, nothing is sent and the sent flag stays as it was.
        if (device.isDeviceRegistered()
                && new WebClient(context).post(WebClient.PUSH_TOKEN, JsonBuilder.buildKeyValueJson("push_token", pushToken)) != null) {
            device.setSentTokenToServer(true);
        }
        return null;
    }
}
