/*
 * View click handler that asks the ad container activity to show its opt-out dialog and then
 * cancels the AlertDialog it was built with.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class AdCloseConfirmListener implements View.OnClickListener {
        public final AdContainerActivity activity;
    public final AlertDialog dialog;

        public AdCloseConfirmListener(AdContainerActivity activity, AlertDialog dialog) {
                this.activity = activity;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
        // The opt-out dialog is requested before this dialog is cancelled, so both happen in that
        // order on a single click.
        AdContainerActivity.showOptOutDialog(activity);
        dialog.cancel();
            }
        }
