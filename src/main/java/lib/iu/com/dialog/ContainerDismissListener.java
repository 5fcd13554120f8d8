/*
 * Dialog button handler that cancels the dialog and sets the activity's isDismissed flag back to
 * false, undoing the true value that the opt-out request handler sets.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class ContainerDismissListener implements DialogInterface.OnClickListener {
        public final AdContainerActivity activity;
        public ContainerDismissListener(AdContainerActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            activity.isDismissed = false;
        }
    }
