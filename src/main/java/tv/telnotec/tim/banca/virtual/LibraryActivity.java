/*
 * Hosts the library screen: on creation it rejects a duplicate launch into an existing task, locks
 * orientation, and places either the HTML or the native library fragment under a fixed tag. signIn
 * later looks up that tag and forwards credentials to the fragment when it handles sign-in itself,
 * otherwise to the library model, retrying once the model's current state-changing operation is
 * removed. showAuthentication shows at most one authentication dialog at a time.
 */
package tv.telnotec.tim.banca.virtual;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.auth.AuthProgressDialogFactory;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationFragment;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationHandlerFactory;
import tv.telnotec.tim.banca.virtual.auth.ISignInHandler;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.AssetUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;

/**
 * Simple activity that shows the library view, using either the HTML or the native library fragment.
 */
public class LibraryActivity extends PurchasingActivity implements ISignInHandler {

    @Inject AssetUtils _assetUtils;
    @Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject AuthProgressDialogFactory _authProgressDialogFactory;
    @Inject DeviceUtils _deviceUtils;
    @Inject ExternalIntentHandler _externalIntentHandler;
    @Inject LibraryModel _libraryModel;
    @Inject NetworkUtils _networkUtils;
    @Inject SettingsService _settingsService;

    /**
     * Injection happens in the constructor so _deviceUtils and _assetUtils are already set when
     * onCreate reads them.
     */
    public LibraryActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An activity that is not the task root and was started with FLAG_ACTIVITY_NEW_TASK
        // finishes and returns before any layout or fragment is created. The mask keeps only that
        // flag bit, so other flags in the intent do not change the result.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
                DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
                finish();
                return;
            }
        }

        // Lock the orientation as declared in the manifest
        _deviceUtils.setOrientationFromManifestLock(this);

        setContentView(R.layout.activity_library);

        // Create the library fragment and add it to the activity
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // After recreation the fragment manager may still hold the earlier fragment under this
        // tag; reusing it avoids a second library fragment, and the HTML or native choice is made
        // only when none exists.
        Fragment libraryFragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
        if (libraryFragment == null) {
            if (isHTMLLibraryEnabled()) {
                libraryFragment = new HtmlLibraryFragment();
            } else {
                libraryFragment = new NativeLibraryFragment();
            }
        }
        fragmentTransaction.replace(R.id.library_fragment_container, libraryFragment, "libraryFragmentTag");
        fragmentTransaction.commit();
    }

    public void showAuthentication() {
        // The tag lookup keeps repeated calls from stacking several authentication dialogs.
        if (getFragmentManager().findFragmentByTag("authDialog") == null) {
            // Create the authentication dialog without adding it to any backstack
            AuthenticationFragment authFragment = new AuthenticationFragment();
            authFragment.show(getFragmentManager(), "authDialog");

            // Display the dialog immediately
            getFragmentManager().executePendingTransactions();
        }
    }

    public boolean shouldDisableNativeAlert() {
        return isHTMLLibraryEnabled();
    }

    private boolean isHTMLLibraryEnabled() {
        return _assetUtils.isHtmlLibraryAvailable();
    }

    @Override
    public SignIn signIn(final String username, final String password) {
        SignIn signIn;
        Fragment libraryFragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
        if (libraryFragment instanceof ISignInHandler) {
            signIn = ((ISignInHandler)libraryFragment).signIn(username, password);
        } else {
            signIn = _libraryModel.signIn(username, password);
        }

        // A null result is taken to mean sign-in could not start yet; a one-shot handler on the
        // current operation's removed signal calls signIn again with the same credentials,
        // repeating this wait if that also returns null. The caller here receives null, not the
        // later SignIn.
        if (signIn == null) {
            // Retry once the current state changing operation is removed
            _libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler() {
                @Override
                public void onDispatch(Object object) {
                    signIn(username, password);
                }
            });
            return null;
        }

        return signIn;
    }
}
