/*
 * Callbacks a shown in-app view uses to report that it is ready to display and that it was
 * dismissed.
 */
package com.torromex.flowsensesdk.InAppMessages;

public interface OnShowInAppMessage {
    void onDismissMessage();
    void onShowMessage(Object viewInApp);
}
