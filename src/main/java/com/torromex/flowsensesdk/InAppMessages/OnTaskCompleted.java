/*
 * Callback that reports a finished task with its view, a logo bitmap and a string, or reports a
 * dismissal.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.graphics.Bitmap;
import android.view.View;

public interface OnTaskCompleted {
    public void onDismiss();
    public void onTaskCompleted(View view, Bitmap logoBlob, String tp);
}
