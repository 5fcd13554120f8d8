/*
 * Dialog button handler that starts an opt-out: it sets the activity's isDismissed flag, marks
 * opt-out as requested in analytics, launches an OptOutTask and cancels the dialog.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class OptOutRequestListener implements DialogInterface.OnClickListener {
        public final AdContainerActivity activity;

        public OptOutRequestListener(AdContainerActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                activity.isDismissed = true;
                activity.analytics.setOptoutRequested(true);
                // The task receives the same analytics object that was just updated, so it sees
                // optoutRequested already set to true.
                new AdContainerActivity.OptOutTask(activity, activity.analytics).execute();
                dialog.cancel();
            }
        }
