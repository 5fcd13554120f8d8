package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

/**
 * Closes the dialog only; the activity argument is ignored.
 */
public class NoopClickListener implements DialogInterface.OnClickListener {
    public NoopClickListener(AdContainerActivity activity) { }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
