package tv.telnotec.tim.banca.virtual.auth;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import tv.telnotec.tim.banca.virtual.R;

/**
 * Progress dialog shown while a sign-in runs; cancelling it hands cleanup back to the owning
 * AuthenticationFragment.
 */
public class AuthProgressDialog extends DialogFragment {

    // This is a reference to the progress dialog's 'parent' fragment, which
    // it must cleanup when it gets cancelled
    private AuthenticationFragment _fragment = null;
    
    // This is called when the dialog is first created
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog =
                new ProgressDialog(getActivity());

        String message = getResources().getString(R.string.auth_signing_in);

        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // Cancelable so back or outside touch reaches onCancel, which detaches the handler.
        progressDialog.setCancelable(true);

        return progressDialog;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Requires setAuthFragment to have been called first; the fragment re-sets it in onResume
        // after recreation.
        _fragment.cleanupAfterDialog();
    }
    
    public void setAuthFragment(AuthenticationFragment authFragment) {
        _fragment = authFragment;
    }
}
