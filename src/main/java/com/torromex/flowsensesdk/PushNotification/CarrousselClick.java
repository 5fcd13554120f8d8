/*
 * Receives a carousel arrow tap, moves the notification's image index forward or back (forward
 * when the "increment" extra is missing) and presents it again silently under the same
 * notification id, replacing the one shown. Any failure, such as a missing notification extra, is
 * only logged.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CarrousselClick extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            TorromexNotification notification = (TorromexNotification) intent.getSerializableExtra("notification");
            boolean incrementate = intent.getBooleanExtra("increment", true);
            if (incrementate) {
                notification.incrementIndex();
            } else {
                notification.decrementIndex();
            }
            new TorromexPresentNotification(notification, true, context).execute();
        } catch (Exception exception) {
            Log.e("TorromexSDK", exception.toString());
        }

    }
}
