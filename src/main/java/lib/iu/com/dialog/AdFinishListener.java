/*
 * Dialog button handler that calls the activity's closeOnBack on any button; it does not cancel or
 * dismiss the dialog itself.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class AdFinishListener implements DialogInterface.OnClickListener {
        public final AdContainerActivity activity;

        public AdFinishListener(AdContainerActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) { activity.closeOnBack(); }
}
