/*
 * Dialog button handler that only cancels the dialog; the activity passed to the constructor is
 * not stored.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    public ExitDialogCancelListener(AdContainerActivity activity) { }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
