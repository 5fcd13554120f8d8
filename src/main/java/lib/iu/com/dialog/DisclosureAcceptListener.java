/*
 * Dialog button handler for accepting the disclosure: it stores accepted and shown as true through
 * AppStateManager, using the permission activity's activity field as context, then cancels the
 * dialog and calls completeFlow.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.DialogInterface;

public class DisclosureAcceptListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public DisclosureAcceptListener(PermissionActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                AppStateManager.setDisclosureAccepted(activity.activity, true);
                // Shown is written as true in both the accept and decline handlers, so either
                // answer marks the disclosure as already displayed.
                AppStateManager.setDisclosureShown(activity.activity, true);
                dialog.cancel();
                activity.completeFlow();
            }
        }
