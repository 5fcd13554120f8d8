/*
 * Dialog button version of the settings close: it records SETTINGS as the close method in
 * analytics and closes the activity with animation, without cancelling the dialog itself.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.content.DialogInterface;

public class AdSettingsCloseListener implements DialogInterface.OnClickListener {
        public final AdContainerActivity activity;

        public AdSettingsCloseListener(AdContainerActivity activity) { this.activity = activity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                activity.analytics.setCloseMethod(AdAnalytics.closeMethod.SETTINGS.toString());
                activity.closeWithAnimation();
        }
}
