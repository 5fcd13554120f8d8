/*
 * Handles the positive button of the permission cancel dialog: it dismisses the dialog, saves that
 * the permission alert was shown, clears the permission-activity launch flag, then finishes the
 * activity held in PermissionActivity's activity field.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.DialogInterface;

public class PermissionAcceptListener implements DialogInterface.OnClickListener {
    public final PermissionActivity activity;

    public PermissionAcceptListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        AppStateManager.savePermissionAlertShownStatus(activity.activity, true);
        AppStateManager.setPermissionActivityLaunch(activity.activity, false);
        activity.activity.finish();
    }
}
