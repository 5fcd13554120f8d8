/*
 * Singleton that gives each new AuthenticationHandler the shared LibraryModel, which is set into
 * _libraryModel after construction; the fragment and sign-in handler come from the caller.
 */
package tv.telnotec.tim.banca.virtual.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * Factory for generating the AuthenticationHandler.
 */
@Singleton
public class AuthenticationHandlerFactory
{
    @Inject
    LibraryModel _libraryModel;
    
    @Inject
    public AuthenticationHandlerFactory()
    {
    }

    public AuthenticationHandler createAuthenticationHandler( AuthenticationFragment authFragment, ISignInHandler signInHandler )
    {
        return new AuthenticationHandler( authFragment, _libraryModel, signInHandler );
    }
}
