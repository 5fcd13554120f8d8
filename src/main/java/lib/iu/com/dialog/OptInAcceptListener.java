/*
 * Dialog button handler that cancels the dialog, then reports a positive opt-in result to the
 * permission activity with the tag OPT_IN_ACCEPT.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.content.DialogInterface;

public class OptInAcceptListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public OptInAcceptListener(PermissionActivity activity) { this.activity = activity; }

        @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.onOptInResult(true, "OPT_IN_ACCEPT");
            }
        }
