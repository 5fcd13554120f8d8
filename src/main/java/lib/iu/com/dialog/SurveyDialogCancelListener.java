/*
 * View click handler that cancels the framework AlertDialog (android.app, not androidx) it was
 * built with; the survey activity argument is not stored.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.SurveyActivity;

import android.app.AlertDialog;
import android.view.View;

public class SurveyDialogCancelListener implements View.OnClickListener {
        public final AlertDialog dialog;

        public SurveyDialogCancelListener(SurveyActivity activity, AlertDialog dialog) {
                this.dialog = dialog;
        }

        @Override
        public void onClick(View v) { this.dialog.cancel(); }
}
