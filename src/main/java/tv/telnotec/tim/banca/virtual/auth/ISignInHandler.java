package tv.telnotec.tim.banca.virtual.auth;

import tv.telnotec.tim.banca.virtual.library.operation.SignIn;

/**
 * Interface for handling sign in
 */
public interface ISignInHandler
{
    /**
     * Supplied to AuthenticationHandlerFactory, which passes it on to each handler it creates.
     */
    public SignIn signIn( String username, String password );
}
