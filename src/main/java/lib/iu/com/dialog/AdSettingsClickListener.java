/*
 * View click handler for a settings choice: it records SETTINGS as the close method in the
 * activity's analytics, cancels its dialog and closes the activity with animation.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class AdSettingsClickListener implements View.OnClickListener {
    public final AdContainerActivity activity;
    public final AlertDialog dialog;

    public AdSettingsClickListener(AdContainerActivity activity, AlertDialog dialog) {
                this.activity = activity;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
        // The close method is stored first, so analytics already holds it when the closing steps
        // run.
        activity.analytics.setCloseMethod(AdAnalytics.closeMethod.SETTINGS.toString());
        dialog.cancel();
        activity.closeWithAnimation();
            }
        }
