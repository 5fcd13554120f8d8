package com.torromex.flowsensesdk.actions;

import android.content.Context;

import com.torromex.flowsensesdk.InAppEvent.InAppEvent;

/**
 * What follows a departure from the device's meaningful places: an in-app event, which is
 * recorded and may trigger in-app messages.
 */
public class GeofenceActions {
    private final Context context;

    public GeofenceActions(Context context) {
        // Keeps the application context, so holding these actions never keeps an activity or
        // service alive.
        this.context = context.getApplicationContext();
    }

    public void handleHome() {
        new InAppEvent().SaveAndSendEvent(context, "leftHome", null);
    }

    public void handleWork() {
        new InAppEvent().SaveAndSendEvent(context, "leftWork", null);
    }
}
