/*
 * Dialog button handler with the same effect as the view-based close-confirm listener: it shows
 * the activity's opt-out dialog, then cancels the dialog whose button was pressed, which comes
 * from the callback rather than a stored field.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class AdCloseListener implements DialogInterface.OnClickListener {
        public final AdContainerActivity activity;

      public AdCloseListener(AdContainerActivity activity) {
        this.activity = activity;
      }

      @Override
            public void onClick(DialogInterface dialog, int which) {
        AdContainerActivity.showOptOutDialog(activity);
        dialog.cancel();
            }
        }
