package tv.telnotec.tim.banca.virtual.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.net.URI;
import java.net.URISyntaxException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationState;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

/**
 * The UI for the sign-in flow.  This fragment is implemented as
 * a DialogFragment.
 */
public class AuthenticationFragment extends DialogFragment {
    
    @Inject LibraryModel _libraryModel;
    @Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject AuthProgressDialogFactory _authProgressDialogFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;
    @Inject ExternalIntentHandler _externalIntentHandler;
    
    // Holds the fragment's root view.  Cached here for sharing with child methods.
    private View _view = null;
    
    // Holds all the text areas that have text watchers attached for one-shot
    // error clearing. This is required so that they can be removed correctly and this
    // adapter can clean up memory leaks
    private SparseArray<ErrorClearingTextWatcher> _viewsWithTextWatchers =
            new SparseArray<ErrorClearingTextWatcher>(2);
    
    // A flag used to track if a progress dialog was showing when we paused, so that
    // we can restore it when resumed
    private boolean progressDialogShowing = false;
    
    // The handler that bridges us to the library model.
    private AuthenticationHandler _handler = null;
    
    @Override
    public void onAttach(Activity activity) {
        // Dagger1 Injection
        super.onAttach(activity);
        ((MainApplication) activity.getApplicationContext()).getApplicationGraph().inject(this);
    }
    
    /**
     * Builds the sign-in dialog, creates the handler, wires listeners and restores error watchers
     * and the progress flag from saved state.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Set the text for the title of the dialog.
        builder.setTitle(getResources().getString(R.string.auth_view_title));
        builder.setIcon(R.drawable.shield);

        ISignInHandler signInHandler = null;
        // The handler receives null when the current activity is not an ISignInHandler; a later
        // sign-in would then fail.
        if (MainApplication.getCurrentActivity() instanceof ISignInHandler) {
            signInHandler = (ISignInHandler) MainApplication.getCurrentActivity();
        }
        _handler = _authenticationHandlerFactory.createAuthenticationHandler(this,
                signInHandler);

        // Add the body of the dialog from its corresponding layout file
        _view = getActivity().getLayoutInflater().inflate(R.layout.authentication_fragment, null);

        // Add the handler for the sign-in button
        ((Button) _view.findViewById(R.id.auth_sign_in_button)).setOnClickListener(_signInButtonClickListener);
        
        // Add the handler for the enter button in the password field
        ((EditText) _view.findViewById(R.id.auth_password_input)).setOnEditorActionListener(_doneButtonHandler);
        
        // Callbacks for the links to the external sites; links without a
        // valid configured URL are hidden.
        connectWebLink(R.id.auth_forgot_password_link, "SignInUi/ForgotPasswordUrl",
                _forgotPasswordListener);
        // Links whose setting is missing or has no URI scheme are hidden by connectWebLink.
        connectWebLink(R.id.auth_new_account_link, "SignInUi/CreateAccountUrl",
                _createAccountListener);

        // If we're restoring state from a bundle, then deal with the restoration
        if (savedInstanceState != null) {
            // If we have text watchers we need to restore, restore them
            restoreTextWatchers(savedInstanceState);
            
            // If we were showing the dialog, we need to let the next code know to
            // fix that
            if (savedInstanceState.getBoolean("progressDialogShowing")) {
                // Only records the flag; the progress dialog itself is reattached in onResume once
                // views and the handler exist.
                progressDialogShowing = true;
            }
        }
        
        // Put the dialog together
        builder.setView(_view);
        
        // Now actually create the dialog
        Dialog dialog = builder.create();
        
        // Pan rather than resize, so the keyboard does not squeeze the dialog body.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }
    
    @Override
    public void onResume() {
        // Focus listeners are set here rather than in onCreateDialog, so each resume replaces
        // them.
        super.onResume();
        // Check network connectivity, showing an error if offline
        validateNetwork();

        // Any time a field loses focus, verify that it is valid
        ((EditText)_view.findViewById(R.id.auth_auth_id_input)).setOnFocusChangeListener(new
                View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    validateAuthIdInput();
                }
            }
        });
        
        ((EditText)_view.findViewById(R.id.auth_password_input)).setOnFocusChangeListener(new
                View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validatePasswordInput();
                }
            }
        });
        
        // If we were showing a progress dialog before, we need to continue that process
        // under the assumption that the progress dialog was purged, and was not removed
        // manually by invoking #dismissDialog().  Dismiss dialog modifies the value of
        // progressDialogShowing to 'false' to indicate this
        if (progressDialogShowing) {
            // Assumes the fragment manager restored the tagged dialog; if it was not restored this
            // cast result is null and setAuthFragment throws.
            AuthProgressDialog dialog = (AuthProgressDialog) this.getFragmentManager().findFragmentByTag("AuthProgressDialog");
            dialog.setAuthFragment(this);
            
            // This next part is required for Operation reconnection for updating the model.
            // So if I have a temporary error and the app is reloaded, I need to address that
            // there are no longer any operations, but there should not be an authentication
            // error.
            Operation op = _libraryModel.getCurrentStateChangingOperation();
            // A SignIn that has not failed is still in progress, so it is reattached; any other or
            // missing operation means the attempt ended while paused.
            if (op instanceof SignIn && op.getState() != OperationState.FAILED) {
                DpsLog.d(DpsLogCategory.AUTH_VIEW, "Auth In Progress.");
                // If we're still processing, we need to hook the operation back up
                _handler.attach();
            } else {
                // respondToAuthentication(null) dismisses this fragment if signed in, otherwise
                // shows the bad-login error.
                DpsLog.d(DpsLogCategory.AUTH_VIEW, "Auth Complete.");
                // No point in waiting any longer, this has completed.
                dismissDialog();
                // Just note any error that might have occurred and keep going
                _handler.respondToAuthentication(null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // for each TextView where an error is present, persist so that
        // we can restore it on rotation
        for (int i = 0; i < _viewsWithTextWatchers.size(); i++) {
            // Fetch on the error text and store it.
            int id = _viewsWithTextWatchers.keyAt(i);
            // Each watcher is stored under its view id as a string key, for example "2131230721",
            // read back by restoreTextWatcher.
            String errorText = _viewsWithTextWatchers.get(id).getErrorText();
            
            outState.putString(Integer.toString(id), errorText);
        }
        
        // Saved only when true; an absent key reads as false on restore.
        if (progressDialogShowing) {
            outState.putBoolean("progressDialogShowing", true);
        }
    }
    
    @Override
    public void onPause() {
        // Detach so model events do not reach a paused UI; onResume reattaches while a sign-in is
        // still running.
        super.onPause();
        // Put the authentication handler in a safe state for pausing
        _handler.detach();
    }
    
    /**
     * Method for the AuthenticationHandler to access data about the fragment,
     * which includes the text entered into the auth box
     */
    public String getAuthId() {
        return ((EditText)_view.findViewById(R.id.auth_auth_id_input)).getText().toString();
    }
    
    /**
     * Method for the AuthenticationHandler to access data about the fragment,
     * which includes the text entered into the password box
     */
    public String getPassword() {
        return ((EditText)_view.findViewById(R.id.auth_password_input)).getText().toString();
    }
    
    /**
     * Method to show an error
     * 
     * @param error The text error to render
     * 
     * @return True if the error should be used as the one to clear automatically with
     * the clearError method, else false, which would happen as a result of a previous
     * call to showError whose error message is still rendered.
     */
    public boolean showError(String error) {
        TextView errorTextView =
                ((TextView)_view.findViewById(R.id.auth_error_message));
        // The first error wins; a later one is dropped while any text is shown.
        if (errorTextView.getText() != null && errorTextView.getText().length() >= 1) {
            // We already have text rendered, we're done
            return false;
        } else {
            // Render this text, then we're done
            errorTextView.setText(error);
            return true;
        }
    }
    
    /**
     * Clears the error that was previously set.
     * 
     * @param error The error message that was previously set.
     * 
     * @return True if the the error message was cleared, else false, which might
     * be because an error message is present, but is staying in place because its
     * text was different from what we are now trying to clear.
     */
    public boolean clearError(String error) {
        // Clears only when the shown text equals the given error, so a newer, different error
        // stays.
        TextView errorTextView =
                ((TextView)_view.findViewById(R.id.auth_error_message));
        // If I have non-null text, but it isn't equal to the error that I previously
        // set, then it is a newer better error for the user and I should leave it
        // alone
        if (errorTextView.getText() != null && errorTextView.getText().equals(error)) {
            errorTextView.setText("");
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clears the error without regard for how it was set.  If there are still
     * text watchers for fields, this will trigger their removal and any
     * subsequent checks of the text get left alone.
     * 
     * @return True if an error has actually been cleared, else false, which
     * might be because there were no active error text messages.
     */
    public boolean clearError() {
        // Unconditional clear that also detaches every error-clearing watcher, but only if some
        // error text was present.
        TextView errorTextView =
                ((TextView)_view.findViewById(R.id.auth_error_message));
        // If I have non-null text, clear it and we're done
        if (errorTextView.getText() != null && errorTextView.getText().length() > 0) {
            errorTextView.setText("");
            
            // Now I should remove any attached text watchers to keep the UI a bit
            // friendlier for the user, and so that subsequent actions on
            // the overall input area (such as triggering the handler) don't
            // have to worry about clearing errors perfectly and accidentally
            // getting one that for whatever reason doesn't get cleared.
            for (int i = 0; i < _viewsWithTextWatchers.size(); i++) {
                int id = _viewsWithTextWatchers.keyAt(i);
                ErrorClearingTextWatcher watcherToRemove =  _viewsWithTextWatchers.get(id);
                // Removal is posted and the watchers stay in the map, so a later add for the same
                // id removes the old one again.
                removeTextWatcher(id, watcherToRemove);
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Method to show an error that will be automatically cleared next time
     * any field has a change in its text value.  Note, this might not be
     * the field or text watchers at all.  If one field has a transient error
     * and the user makes a change without clearing that error by hitting
     * the 'done' button, then the water is poisoned for all fields.
     * 
     * @param error The transient text error to render
     */
    public void showTransientError(String error) {
        // Watchers are added only when this error was actually shown; a suppressed error gets
        // none.
        if (showError(error)) {
            addClearingTextWatcher(R.id.auth_auth_id_input, error);
            addClearingTextWatcher(R.id.auth_password_input, error);
        }
    }
    
    /**
     * Method to show an error with a specific field listening for text value
     * changes
     * 
     * @param error The transient text error to render
     * @param viewId The ID of the field that, if it should have its text changed,
     * should cause the error to be automatically cleared.
     */
    public void showTransientError(String error, int viewId) {
        if (showError(error)) {
            addClearingTextWatcher(viewId, error);
        }
    }
    
    /**
     * Method called by the text field watcher if it discovers that a change
     * occurred to the text of a field when it was watching, which requires
     * that the error associated with it be cleared.
     * 
     * @param viewId The ID of the view that was being watched
     * @param watcher The TextWatcher that observed the change in text
     * @param error The error text that should be cleared
     */
    public void clearTransientError(int viewId, ErrorClearingTextWatcher watcher, String error) {
        // Only clears if the shown text is still this watcher's error; otherwise the watcher stays
        // attached.
        if (clearError(error)) {
            // Clear out any additional error messages and remove the
            // TextWatchers from the system so that they don't keep trying
            // to do their work after they're no longer needed
            _viewsWithTextWatchers.delete(viewId);
            removeTextWatcher(viewId, watcher);
        }
    }

    /**
     * Method to validate the AuthId input box.
     * 
     * @return True if the input is valid, else false
     */
    public boolean validateAuthIdInput() {
        // Whitespace counts as valid input; only empty text fails.
        boolean valid = !Strings.isNullOrEmpty(((EditText)_view.findViewById(R.id.auth_auth_id_input)).getText().toString());
        if (!valid) {
            showTransientError(getResources().getString(R.string.auth_error_missing_username),
                    R.id.auth_auth_id_input);
        }
        
        return valid;
    }
    
    /**
     * Method to validate the password input box.
     * 
     * @return True if the input is valid, else false
     */
    public boolean validatePasswordInput() {
        String password = getPassword();
        boolean valid = (password != null && password.length() > 0);
        if (!valid) {
            showTransientError(getResources().getString(R.string.auth_error_missing_password),
                    R.id.auth_password_input);
        }
        
        return valid;
    }
    
    /**
     * Method to validate the network.
     * 
     * @return True if the user is connected to the Internet, else false
     */
    public boolean validateNetwork() {
        // If we're not connected to a network, show an error.  Otherwise
        // clear the error and proceed.
        String error = getResources().getString(R.string.auth_error_network_required);
        // Offline shows the network error unless another error already occupies the field; online
        // clears only that exact message.
        boolean online = _networkUtils.isOnline();
        if (!online) {
            showError(error);
        } else {
            clearError(error);
        }
        
        return online;
    }

    // Primary driver for beginning the progress dialog
    public void showProgressDialog() {
        // A fresh dialog each time; onResume finds it again by the same "AuthProgressDialog" tag.
        AuthProgressDialog dialog =
                _authProgressDialogFactory.createAuthProgressDialog();
        dialog.setAuthFragment(this);
        dialog.show(getFragmentManager(), "AuthProgressDialog");

        progressDialogShowing = true;
        
        DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now we have a dialog of: [%s]", dialog.toString());
    }
    
    // Primary driver for ending the progress dialog
    public void dismissDialog() {
        // A missing dialog is tolerated, and cleanup still runs so the handler is detached and the
        // flag reset.
        AuthProgressDialog dialog = (AuthProgressDialog) this.getFragmentManager().findFragmentByTag("AuthProgressDialog");
        if (dialog != null) {
            dialog.dismiss();
        } else {
            DpsLog.i(DpsLogCategory.AUTH_VIEW, "dismissDialog was requested, but no dialog was found to dismiss.");
        }
        cleanupAfterDialog();
    }
    
    /**
     * Method that allows us to clean up our state after the dialog is
     * dismissed. It is only for cleaning up after the progress dialog,
     * and must never be called independent of that while the progress
     * dialog is showing.
     */
    public void cleanupAfterDialog() {
        // Put the handler in a safe state
        _handler.detach();
        // Note that we don't have a progress dialog anymore if we get resumed
        progressDialogShowing = false;
    }
    
    /**
     * Helper method that restores state for text watchers from a bundle, so long
     * as they have errors attached.
     *
     * @param bundle to look for text watchers to restore
     */
    private void restoreTextWatchers(Bundle bundle) {
        restoreTextWatcher(bundle, R.id.auth_auth_id_input);
        restoreTextWatcher(bundle, R.id.auth_password_input);
    }
    
    private void restoreTextWatcher(Bundle bundle, int viewId) {
        // Returns null for ids not saved, so no watcher is added for fields without an error.
        String errorText = bundle.getString(Integer.toString(viewId));
        if (errorText != null) {
            addClearingTextWatcher(viewId, errorText);
        }
    }
    
    /**
     * Installs a TextWatcher into this view, removing any existing TextWatcher.
     * 
     * @param viewId The ID of the view to sit the TextWatcher upon.
     */
    private void addClearingTextWatcher(int viewId, String error) {
        addClearingTextWatcherToView((EditText) _view.findViewById(viewId), error);
    }
    
    /**
     * See {@link #addClearingTextWatcher(int, String)}
     */
    private void addClearingTextWatcherToView(final EditText view, String error) {
        // The new watcher is added before the old one is removed, so one view briefly carries two.
        ErrorClearingTextWatcher watcher = new ErrorClearingTextWatcher(this, view.getId(), error);
        view.addTextChangedListener(watcher);
        
        // Remove that prior existing TextWatcher, if it is there, to prevent
        // lots of useless objects from sticking around in memory after we trigger
        // a firing up of a new watcher
        ErrorClearingTextWatcher oldWatcher = _viewsWithTextWatchers.get(view.getId());
        if (oldWatcher != null) {
            removeTextWatcher(view.getId(), oldWatcher);
            DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now actually removing TW for view ID [%d] with message [%s].", view.getId(), error);
        }
        
        // At most one watcher is tracked per view id; put replaces the previous entry.
        _viewsWithTextWatchers.put(view.getId(), watcher);
    }
    
    /**
     * Posted to the view's queue because this may run inside a text watcher callback on the same
     * view.
     */
    private void removeTextWatcher(final int id, final ErrorClearingTextWatcher oldWatcher) {
        //  Get the view
        final EditText view = (EditText) _view.findViewById(id);
        //  Post an action to be run against the view
        view.post(new Runnable() {
            
            @Override
            public void run() {
                
                view.removeTextChangedListener(oldWatcher);
                DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now actually removing TW for view ID [%d] with message [%s].", id, oldWatcher.getErrorText());
            }
        });
    }
    
    // Internal listeners
    private View.OnClickListener _forgotPasswordListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only reachable when connectWebLink accepted this key's value.
            Uri targetUri = Uri.parse(_settingsService.getString("SignInUi/ForgotPasswordUrl"));
            _externalIntentHandler.handleUriWithAnalytics(targetUri, null, OverlayType.APPLICATION);
        }
    };
    
    private View.OnClickListener _createAccountListener = new View.OnClickListener() {
        public void onClick(View v) {
            Uri targetUri = Uri.parse(_settingsService.getString("SignInUi/CreateAccountUrl"));
            _externalIntentHandler.handleUriWithAnalytics(targetUri, null, OverlayType.APPLICATION);
        }
    };
    
    private View.OnClickListener _signInButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            _handler.handleAuthentication();
        }
    };
    
    /**
     * Listener for the IME action done button to submit the
     * form (after checking validity)
     */
    private TextView.OnEditorActionListener _doneButtonHandler
            = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returns false in all cases, so the default IME handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                _handler.handleAuthentication();
            }
            return false;
        }
    };
    
    /**
     * Helper method that connects up a link field with its configuration.  If
     * no configuration has been entered, it displays no link.
     * 
     * @param viewId The ID of the view to connect to.
     * @param settingsKey The key that contains the URL value used for looking up the value
     * @param listener The listener to add to the view
     */
    private void connectWebLink(int viewId, String settingsKey, View.OnClickListener listener) {
        TextView view = (TextView) _view.findViewById(viewId);
        String connectionTarget = _settingsService.getString(settingsKey);
        // Either a null setting, a parse failure or a URI without a scheme hides the link.
        if (connectionTarget != null) {
            // To make it so that we only show up if they have given us a valid target,
            // see whether or not what they gave is a valid URI at all.  If not, we'll just
            // remove it manually.
            URI uriValue = null;
            try {
                uriValue = UriUtils.stringToJavaUri(connectionTarget);
            } catch (URISyntaxException e) {
                DpsLog.w(DpsLogCategory.AUTHENTICATION, e, "unable to parse a valid URL from the text in the configuration file: %s", connectionTarget);
            }
            if (uriValue != null && uriValue.getScheme() != null) {
                view.setOnClickListener(listener);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }    
}
