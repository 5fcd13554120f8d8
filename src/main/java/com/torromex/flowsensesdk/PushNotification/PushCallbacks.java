package com.torromex.flowsensesdk.PushNotification;

/**
 * Functions that define callback behavior for pushes
 */
public interface PushCallbacks {
    /**
     * Called when a push arrives.
     */
    public void receivedNotification(TorromexNotification notification);
    /**
     * Called from IntermediateActivity when a push is tapped.
     */
    public void clickedNotification(TorromexNotification notification);
}
