/*
 * Callback for the server segmentation check: success carries the server's verdict, and failure
 * means the server returned an unexpected code.
 */
package com.torromex.flowsensesdk.InAppMessages;

public interface OnServerValidation {
    void onSuccess(boolean validationSuccess);
    void onFailure();
}
