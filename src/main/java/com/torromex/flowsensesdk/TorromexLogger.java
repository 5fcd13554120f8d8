package com.torromex.flowsensesdk;

import android.util.Log;

/**
 * The SDK's debug log, under the tag the rest of the SDK logs with.
 */
public class TorromexLogger {

    public static void log(int level, String message) {
        Log.d("TorromexSDK", message);
    }
}
