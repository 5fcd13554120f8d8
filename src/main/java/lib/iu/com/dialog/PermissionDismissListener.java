/*
 * Dialog button handler that dismisses the dialog; it keeps no reference to the permission
 * activity.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.content.DialogInterface;

public class PermissionDismissListener implements DialogInterface.OnClickListener {
        public PermissionDismissListener(PermissionActivity activity) { }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                // dismiss is used rather than cancel, so any cancel listener on the dialog is not
                // called.
                dialog.dismiss();
            }
        }
