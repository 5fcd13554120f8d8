/*
 * Counterpart of the accept handler: it records the disclosure as not accepted but shown, cancels
 * the dialog and still calls completeFlow, so declining also ends the flow.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.DialogInterface;

public class DisclosureDeclineListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public DisclosureDeclineListener(PermissionActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                // Accepted is written as false explicitly, so any earlier true value is
                // overwritten.
                AppStateManager.setDisclosureAccepted(activity.activity, false);
                AppStateManager.setDisclosureShown(activity.activity, true);
                dialog.cancel();
                activity.completeFlow();
            }
        }
