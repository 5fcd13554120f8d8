package com.torromex.flowsenserct;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.torromex.flowsensesdk.PushNotification.PushCallbacks;
import com.torromex.flowsensesdk.PushNotification.TorromexNotification;

/**
 * Hands the SDK's push callbacks to the module's receivers (RNTorromexSDK), which pass them on to
 * JS: a broadcast inside the app, with the push as the "notification" extra.
 */
public class PushCallback implements PushCallbacks {
    private final ReactApplicationContext reactContext;

    public PushCallback(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void receivedNotification(TorromexNotification notification) {
        broadcast(RNTorromexSDK.RECEIVED_PUSH, notification);
    }

    @Override
    public void clickedNotification(TorromexNotification notification) {
        broadcast(RNTorromexSDK.CLICKED_PUSH, notification);
    }

    /**
     * Both callbacks share this path; only the action tells receivers which event it was.
     */
    private void broadcast(String action, TorromexNotification notification) {
        Intent intent = new Intent(action);
        // setPackage limits the broadcast to this app, so receivers in other apps never get the
        // push.
        intent.setPackage(reactContext.getPackageName());
        // Receivers read the push back under this key.
        intent.putExtra("notification", notification);
        reactContext.sendBroadcast(intent);
    }
}
