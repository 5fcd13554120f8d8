/*
 * Dialog button listener that finishes the survey activity whichever button it is attached to,
 * ignoring the button id.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.SurveyActivity;

import android.content.DialogInterface;

public class SurveyCloseListener implements DialogInterface.OnClickListener {
    public final SurveyActivity activity;

    public SurveyCloseListener(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
