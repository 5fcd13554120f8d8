package com.torromex.flowsensesdk.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torromex.flowsensesdk.InAppEvent.InAppEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * A push swiped away: records "push_dismissed", as IntermediateActivity does for a dismiss button.
 */
public class NotificationDismissed extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> dismissedEvent = new HashMap<>();
        // String.valueOf turns a missing extra into the text "null" rather than a null value.
        dismissedEvent.put("push_uuid", String.valueOf(intent.getStringExtra("push_uuid")));
        // Default-locale format, where Z gives the numeric zone offset, such as -0500.
        dismissedEvent.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()));
        new InAppEvent().SaveAndSendEventPush(context.getApplicationContext(), "push_dismissed", dismissedEvent);
    }
}
