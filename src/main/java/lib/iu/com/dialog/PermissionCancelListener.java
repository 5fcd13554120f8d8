/*
 * Asks the user to confirm cancelling the permission flow: a click inflates the alert layout with
 * an image, sets its message, and shows an AlertDialog whose buttons route to
 * PermissionAcceptListener or PermissionDismissListener.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.activities.PermissionActivity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public class PermissionCancelListener implements View.OnClickListener {
    public final PermissionActivity activity;

    public PermissionCancelListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows the cancel confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        // Inflated with no parent, so the view is attached to nothing until setView hands it to
        // the dialog.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.layout_alert_dialog_with_image, null);
        TextView messageView = (TextView) dialogView.findViewById(R.id.textViewAlertMessage);
        builder.setView(dialogView);
        messageView.setText(activity.getResources().getString(R.string.cancel_dialog_message));
        // "Yes" treats cancelling like acceptance: it records the alert as shown and finishes the
        // activity; "No" is handled by PermissionDismissListener.
        builder.setPositiveButton(R.string.button_yes, new PermissionAcceptListener(activity));
        builder.setNegativeButton(R.string.button_no, new PermissionDismissListener(activity));
        // With no cancel listener, cancelling the dialog, such as with the back key, closes it
        // without running either button's listener.
        builder.setOnCancelListener(null);
        builder.show();
    }
}
