package tv.telnotec.tim.banca.virtual.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A class which creates progress dialogs for  Authentication Fragments.
 */
@Singleton
public class AuthProgressDialogFactory {
    
    @Inject
    public AuthProgressDialogFactory() {}
    
    /**
     * Returns a new dialog on every call; callers must set its fragment before showing it.
     */
    public AuthProgressDialog createAuthProgressDialog() {
        return new AuthProgressDialog();
    }
}
