/*
 * View click handler that records the user's opt-out state as 1, reads a link flag from a private
 * shared preferences file, and then has the permission activity check its permissions again.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;
import android.view.View;

public class OptOutStateListener implements View.OnClickListener {
        public final PermissionActivity activity;

        public OptOutStateListener(PermissionActivity activity) { this.activity = activity; }

        @Override
        public void onClick(View v) {
                AppStateManager.setOptOutUserStateInt(activity.activity, 1);
                // PREF_LINK_OPT_APP_PERM defaults to false, so if it was never written the
                // disclosure state is left unchanged.
                boolean isLinkFromOptAppPermission = activity.activity.getSharedPreferences
                        ("IU_DORLAZA", Context.MODE_PRIVATE).getBoolean("PREF_LINK_OPT_APP_PERM", false);
                // Opting out through the linked permission screen still counts as accepting the disclosure
                if (isLinkFromOptAppPermission) {
                        AppStateManager.setDisclosureAccepted(activity.activity, true);
                }
                // checkPermissions runs on both branches and only after the state writes, so it
                // sees the updated values.
                activity.checkPermissions();
            }
        }
