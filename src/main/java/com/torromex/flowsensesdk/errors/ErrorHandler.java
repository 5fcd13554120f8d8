package com.torromex.flowsensesdk.errors;

import android.content.Context;
import android.util.Log;

import com.torromex.flowsensesdk.Model.DeviceModel;

/**
 * Reports the SDK's caught errors to the log, unless the app has turned error reports off.
 */
public class ErrorHandler {

    /**
     * The setting is read on every call, so a change applies from the next error on.
     */
    public static void reportError(Context context, Exception e) {
        if (DeviceModel.getInstance(context).shouldSendErrors()) {
            Log.e("TorromexSDK", "Reported error", e);
        }
    }
}
