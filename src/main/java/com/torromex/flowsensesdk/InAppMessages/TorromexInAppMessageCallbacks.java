package com.torromex.flowsensesdk.InAppMessages;

/**
 * Implemented by the host app to observe in-app message display, dismissal and button clicks.
 */
public interface TorromexInAppMessageCallbacks {

    /*
        Method called when InApp Message shows
     */
    void onShowMessage(TorromexInAppModel.TorromexInAppMessage message);

    /*
        Method called when InApp Message dismisses
     */
    void onDismissMessage(TorromexInAppModel.TorromexInAppMessage message);

    /*
        Method called when InApp Button is clicked
     */
    void onButtonClick(TorromexInAppModel.TorromexInAppButton button);
}
