package tv.telnotec.tim.banca.virtual.auth;

import android.app.Activity;

import java.util.List;

import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * A mediator class which transforms changes in the Library Model data into display elements in
 * the Authentication Fragment, and communicates with the encapsulated view to manage its appearance
 * and feedback.
 */
public class AuthenticationHandler {

    /**
     * Each change to the current operation attaches the done handler once to a new SignIn.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler
            = new Signal.Handler<List<PropertyChange<LibraryModel>>> () {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> event) {
            for (PropertyChange<LibraryModel> change : event) {
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    Operation op = _libraryModel.getCurrentStateChangingOperation();
                    if (op instanceof SignIn) {
                        ((SignIn) op).getWorkDoneSignal().addOnce(_signInDoneHandler);
                    }
                }
            }
        }
    };
    
    private final LibraryModel _libraryModel;
    private final ISignInHandler _signInHandler;
    private final AuthenticationFragment _authFragment;


    /**
     * Creates a mediator between the model and view layers, tightly coupling to
     * the executing view, but only relatively loosely to the model layer.
     * @param authFragment The fragment showing the sign-in UI; must not be null
     * @param libraryModel The model whose sign-in operations are observed
     * @param signInHandler The handler that performs the actual sign-in
     */
    protected AuthenticationHandler(final AuthenticationFragment authFragment,
            final LibraryModel libraryModel, final ISignInHandler signInHandler) {
        DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now creating new handler.");
        
        // A null fragment is rejected at once; library model and sign-in handler are not checked.
        if (authFragment == null) {
            throw new IllegalArgumentException("AuthenticationHandler must be created with a "
                    + "non-null AuthenticationFragment");
        }
        
        _authFragment = authFragment;
        _libraryModel = libraryModel;
        _signInHandler = signInHandler;
    }
    
    /**
     * Method called by the view to perform authentication. It makes an attempt to authenticate
     * the user with their current credentials, and shows an error if needed.
     */
    public void handleAuthentication() {
        // Clear out any existing error before we continue
        _authFragment.clearError();
        
        // Check connection
        boolean networkEnabled = _authFragment.validateNetwork();
        
        // Short-circuit: when offline, input is not validated and no field errors are added.
        if (networkEnabled && _authFragment.validateAuthIdInput()
                && _authFragment.validatePasswordInput()) {
            _authFragment.showProgressDialog();
            // Attached before signIn so a SignIn operation set during the call is seen by the
            // change handler.
            attach();
            _signInHandler.signIn(_authFragment.getAuthId(), _authFragment.getPassword());
        }
    }
    
    /**
     * Method used to add the authentication as a listener to various model events,
     * so that changes in state will be accurately propagated to/from the UI
     */
    public void attach() {
        // Added again on each attach; detach removes it, so attach and detach should be paired.
        _libraryModel.getChangedSignal().add(_changeHandler);
        DpsLog.d(DpsLogCategory.AUTH_VIEW, "just attached handler");
    }
    
    /**
     * Method used to detach the authentication as a listener to various model events,
     * so that changes in state will not be propagated to/from the UI
     */
    public void detach() {
        DpsLog.d(DpsLogCategory.AUTH_VIEW, "now detaching handler");
        _libraryModel.getChangedSignal().remove(_changeHandler);
        Operation op = _libraryModel.getCurrentStateChangingOperation();
        if (op instanceof SignIn) {
            ((SignIn) op).getWorkDoneSignal().remove(_signInDoneHandler);
        }
    }
    
    /**
     * Ends a sign-in attempt: dismisses progress, then closes the fragment on success or shows a
     * temporary or bad-login error.
     */
    public void respondToAuthentication(Throwable error) {
        // The sign-in attempt is over, so the progress dialog goes away
        _authFragment.dismissDialog();
        
        //  Depending on the error, we need to respond
        if (_libraryModel.isSignedIn()) {
            //  Good thing!  Everything worked
            _authFragment.dismiss();
        } else if (error instanceof ViewerException && ((ViewerException) error).temporary) {
            //  A temporary error has occurred, report it for now
            _authFragment.showTransientError(_authFragment.getResources().getString(R.string.auth_error_temporary));
        } else {
            //  Another error has occurred; report it as a failed login
            _authFragment.showTransientError(_authFragment.getResources().getString(R.string.auth_error_bad_login));
        }

        // Detach runs last, after the fragment has already been told to dismiss.
        detach();
    }

    
    private final Signal.Handler<Operation<Void>> _signInDoneHandler
            = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> value) {
            // Because we may have been invoked out of the UI thread we need to set up an activity runner
            final Throwable throwable = value.getThrowable();
            // getActivity is null once the fragment is detached, which would throw here.
            Activity activity = _authFragment.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    respondToAuthentication(throwable);
                }
            }) ;
        }
    };
}
