/*
 * Dialog button handler that asks the permission activity to request its missing permissions; it
 * does not cancel or dismiss the dialog itself.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.content.DialogInterface;

public class PermissionNextListener implements DialogInterface.OnClickListener {
        public final PermissionActivity activity;

        public PermissionNextListener(PermissionActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                activity.requestMissingPermissions();
            }
        }
