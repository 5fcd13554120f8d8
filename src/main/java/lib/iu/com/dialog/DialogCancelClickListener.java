/*
 * View click handler that cancels the AlertDialog given at construction; only the dialog is kept
 * from the constructor arguments.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogCancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelClickListener(AdContainerActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) { this.dialog.cancel(); }
}
