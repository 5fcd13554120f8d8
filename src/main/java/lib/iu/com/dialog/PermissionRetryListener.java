/*
 * Dialog button handler that calls showOptInDialog on the permission activity; it does not close
 * the current dialog itself.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.content.DialogInterface;

public class PermissionRetryListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public PermissionRetryListener(PermissionActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                activity.showOptInDialog();
            }
        }
