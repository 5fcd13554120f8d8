/*
 * Dialog button handler that cancels the dialog, then reports a negative opt-in result to the
 * permission activity with the tag OPT_IN_DENY.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.content.DialogInterface;

public class OptInDenyListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public OptInDenyListener(PermissionActivity activity) { this.activity = activity; }

        @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                activity.onOptInResult(false, "OPT_IN_DENY");
            }
        }
