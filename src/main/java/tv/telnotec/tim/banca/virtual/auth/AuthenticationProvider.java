package tv.telnotec.tim.banca.virtual.auth;

import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * An interface for an object authenticating users, maintaining the current authentication state, and sending authentication state change notifications.
 */
public interface AuthenticationProvider
{

    /**
     * Failures can show up as a false result or as a thrown exception, so callers must handle
     * both.
     */
    boolean authenticate( String username, String password, String selectedProvider ) throws Exception;
    boolean isAuthenticated();
    void logout();
    Signal<Boolean> getAuthenticationChangedSignal();
}
