/*
 * Dialog button handler whose only effect is to cancel the dialog; the constructor keeps nothing.
 */
package lib.iu.com.dialog;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import android.content.DialogInterface;

public class EmptyDismissListener implements DialogInterface.OnClickListener {

    public EmptyDismissListener(AdContainerActivity activity) {
    }

    @Override
            public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
    }
