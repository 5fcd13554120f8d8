/*
 * Keeps this device's entitlement session with a remote server: it gets a ticket by registering
 * the device, signs a user in with a token (given directly or fetched by username and password),
 * logs out, registers purchase receipts and fetches entitlements. Session state (ticket, token,
 * user name, logged-in flag and three queued-action flags) lives in fields that are loaded lazily
 * from one private SharedPreferences file and written back on change, so it survives restarts.
 * getTicket is the hub: each server call asks it for the ticket, and it also replays queued
 * reregister, logout and authenticate actions. Ticket responses all go through
 * updateFromTicketResponse, which updates the logged-in flag and stores any new ticket.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import tv.telnotec.tim.banca.virtual.ViewerExceptionCode;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementException;
import tv.telnotec.tim.banca.virtual.entitlement.exceptions.EntitlementsRetrievalException;
import tv.telnotec.tim.banca.virtual.library.model.Marketplace;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.HttpUtils;
import tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Authentication changes are announced on one signal and token changes on another; the boxed
 * Boolean and String state fields use null to mean "not yet read from preferences".
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    /**
     * Name of the preferences file that every getter and setter in this class reads and writes;
     * all of the entitlement keys are stored in it.
     */
    private static final String EntitlementPrefs = "EntitlementPrefs";

    SignalFactory _signalFactory;
    @Inject
    HttpUtils _httpUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    EntitlementXmlParser _xmlParser;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    DirectEntitlementService _directEntitlementService;
    @Inject
    LoggingService _loggingService;
    BackgroundExecutor _backgroundExecutor;
    SharedPreferencesFactory _sharedPreferencesFactory;

    /**
     * Null means the ticket has not been read from preferences yet; getTicket fills it on first
     * use.
     */
    private String _ticket = null;
    /**
     * Each queued flag is read from preferences on first access (default false) and persisted by
     * its setter, so a queued action outlives an app restart.
     */
    private Boolean _logoutQueued = null;
    private Boolean _authenticateQueued = null;
    private Boolean _reregisterQueued = null;
    /**
     * Null until seeded from preferences by the background task or by the first isAuthenticated
     * call, whichever happens first; both read the same key.
     */
    private Boolean _isAuthenticated = null;
    /**
     * Both signals are created once in the constructor and never replaced, so listeners can keep
     * the objects returned by the getters.
     */
    private SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal = null;
    private SignalFactory.SignalImpl<String> _tokenChangedSignal = null;
    private String _token = null;
    private String _userName = null;

    /**
     * Uses only constructor-supplied dependencies, because the injected fields are not set yet;
     * the seeding task needs only the preferences factory.
     */
    @Inject
    public EntitlementService(SignalFactory signalFactory, BackgroundExecutor backgroundExecutor, SharedPreferencesFactory sharedPreferencesFactory) {
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _signalFactory = signalFactory;
        _backgroundExecutor = backgroundExecutor;

        _authenticationChangedSignal = _signalFactory.createSignal();
        _tokenChangedSignal = _signalFactory.createSignal();

        // Seed auth value on a background thread.
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                seedAuthenticationValue();
            }
        });
    }


    /**
     * Thread-safe ticket-getter
     */
    public synchronized String getTicket() {
        // The cached field wins; preferences are read only while the field is null.
        if (_ticket == null) {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);

            _ticket = prefs.getString("entitlementTicket", null);
        }
        // With no stored ticket the device registers from scratch. registerDevice returns null on
        // failure, and setTicket throws IllegalArgumentException for a null value, so the catch
        // turns a failed registration into a null ticket for the caller instead of an exception.
        if (_ticket == null) {
            // No ticket, so we should get one.
            // If none was loaded from shared prefs, get a new one and store it.
            try {
                setTicket(registerDevice(null));
            } catch (IllegalArgumentException e) {
                _ticket = null;
            }
        } else if (isReregisterQueued()) {
            // get an updated ticket using the existing ticket as a base
            String updatedTicket = registerDevice(_ticket);
            // A failed reregister keeps the old ticket, and the reregister flag stays set because
            // registerDevice clears it only on success, so the next call tries again.
            if (updatedTicket != null) {
                setTicket(updatedTicket);
            }
        }

        // deal with queing issues
        if (isLogoutQueued()) {
            // A queued logout is replayed only once a ticket exists. logout clears the flag before
            // it calls getTicket, so this branch is not re-entered from inside it.
            if (_ticket != null) {
                logout();
            } else {
                setLogoutQueued(false);
            }
        }
        // A queued authenticate waits while a reregister is still pending and is replayed only if
        // the user is locally signed in, using the stored token; failures are printed and
        // swallowed so the ticket is still returned.
        if (isAuthenticateQueued() && !isReregisterQueued()) {
            if (isAuthenticated()) {
                try {
                    authenticate(getToken());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Nothing to replay for a signed-out user, so the queued request is dropped.
                setAuthenticateQueued(false);
            }
        }

        // May be null when there is neither a stored ticket nor a successful registration.
        return _ticket;
    }

    /**
     * sets the token and dispatches a change event if needed.
     *
     * @param token
     */
    private void setToken(String token) {
        // Compares only with the in-memory value, not the stored one. A change is persisted and
        // dispatched; for example logout calls setToken(null) and, when the field was already
        // null, the condition is still true, so null is stored and dispatched again.
        if (_token == null || !_token.equals(token)) {
            _token = token;

            // save the token to shared prefs.
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("entitlementToken", _token);
            editor.apply();
            
            // Listeners receive the new value, which is null after logout.
            _tokenChangedSignal.dispatch(_token);
        }
    }

    /**
     * sets the user display name.
     *
     * @param userName
     */
    private void setUserName(String userName) {
        // Same change check as setToken, but no signal is dispatched for user-name changes.
        if (_userName == null || !_userName.equals(userName)) {
            _userName = userName;

            // save the user display name to shared prefs.
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("entitlementLoginName", _userName);
            editor.apply();
        }
    }

    /**
     * Returns null whenever the user is not authenticated, even if a token is still stored;
     * otherwise the token is loaded from preferences on first use.
     */
    public String getToken() {
        String retval = null;

        if (isAuthenticated()) {
            if (_token == null) {
                SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
                _token = prefs.getString("entitlementToken", null);
            }

            retval = _token;
        }

        return retval;
    }

    /**
     * Same rule as getToken: null unless authenticated, loaded lazily from preferences otherwise.
     */
    public String getUserName() {
        String retval = null;

        if (isAuthenticated()) {
            if (_userName == null) {
                SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
                _userName = prefs.getString("entitlementLoginName", null);
            }

            retval = _userName;
        }

        return retval;
    }

    /**
     * Will register the receipt from the marketplace for the given issue.
     *
     * @param issueId
     * @param receipt
     */
    public void registerReceipt(String issueId, Receipt receipt) throws EntitlementException, IOException {
        // The ticket is fetched before the try, so any registration or queued replay that
        // getTicket performs runs before the request and outside the finally.
        HttpURLConnection connection = null;

        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        urlParameters.add(new BasicNameValuePair("ticket", getTicket()));
        postParameters.add(new BasicNameValuePair("receipt", receipt.toString()));

        try {
            // The URL is the configured origin joined with "/accounts/", then the AccountId
            // setting, "/issues/", the issue id and "/receipt".
            String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/accounts/");

            connection = _httpUtils.createConnection(url + _settingsService.getString("AccountId") + "/issues/" + issueId + "/receipt",
                    urlParameters,
                    postParameters,
                    "POST");
            // When no connection is created, nothing is sent and the method returns normally.
            if (connection != null) {
                connection.connect();

                // A success response is parsed as a ticket response, which can update both the
                // ticket and the logged-in flag; any other status hands the error stream to the
                // parser's receipt-error method.
                if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                    // Be sure to update ticket from parsed response
                    updateFromTicketResponse(_xmlParser.parseTicketResponse(connection.getInputStream()));
                } else {
                    _xmlParser.throwReceiptRegistrationError(connection.getErrorStream());
                }
            }
        } catch (EntitlementParserException ex) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, ex);

            LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
            payload.message = ex.getMessage();
            // Fetching the ticket again here goes through getTicket, so it can trigger the same
            // registration and replay logic.
            payload.entitlementTicket = getTicket();

            _loggingService.createLogBuilder()
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_PARSE_RESPONSE)
                    .setPayload(payload)
                    .send();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Same flow as registerReceipt, but the receipt is posted to the account-level "/receipt"
     * path, and a parse failure is only logged, with no client event sent.
     */
    public void registerSubscriptionReceipt(Receipt receipt) throws EntitlementException, IOException {
        HttpURLConnection connection = null;

        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        urlParameters.add(new BasicNameValuePair("ticket", getTicket()));
        postParameters.add(new BasicNameValuePair("receipt", receipt.toString()));

        try {
            String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/accounts/");

            connection = _httpUtils.createConnection(url + _settingsService.getString("AccountId") + "/receipt",
                    urlParameters,
                    postParameters,
                    "POST");
            if (connection != null) {
                connection.connect();

                if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                    // Be sure to update ticket from parsed response
                    updateFromTicketResponse(_xmlParser.parseTicketResponse(connection.getInputStream()));
                } else {
                    _xmlParser.throwReceiptRegistrationError(connection.getErrorStream());
                }
            }
        } catch (EntitlementParserException ex) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Get all of the user's entitlements.
     */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        // An empty id list adds no productId parameters, so the request asks for all entitlements.
        return _getEntitlements(new ArrayList<String>());
    }

    /**
     * Get a user's entitlements for the given product ids. Returns an empty list if no ids
     * are given.
     *
     * @param ids
     */
    public List<Entitlement> getEntitlements(List<String> ids) throws EntitlementException {
        // Unlike the no-argument overload, an empty list returns an empty result without
        // contacting the server; ids must not be null.
        List<Entitlement> retval = new ArrayList<Entitlement>();

        if (ids.isEmpty() == false) {
            retval = _getEntitlements(ids);
        }

        return retval;
    }

    /**
     * Returns the stored authentication state, loading it from shared prefs if it hasn't been
     * seeded yet.
     */
    @Override
    public boolean isAuthenticated() {
        // Seeds from preferences on first call; nothing resets the field to null afterwards, so
        // the seed happens once.
        if (_isAuthenticated == null) {
            seedAuthenticationValue();
        }

        return _isAuthenticated;
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    public Signal<String> getTokenChangedChangedSignal() {
        return _tokenChangedSignal;
    }

    /**
     * Logs out of the entitlement server. If this call is successful, the ticket will be updated
     * from the response. If we were authenticated before the call to logout, this will trigger
     * an event on the authentication changed signal
     */
    @Override
    public void logout() {
        // Runs when the user is signed in or a logout is already queued.
        HttpURLConnection connection = null;

        // do nothing if we can't logout
        if (isAuthenticated() || isLogoutQueued()) {
            // Local state is cleared before the network call, so the authentication-changed signal
            // fires and the token is dropped even if the server request later fails.
            setAuthenticationValue(false);
            setToken(null);
            setUserName(null);
            // Cleared before getTicket is called below, so getTicket does not replay this same
            // logout recursively.
            setLogoutQueued(false);

            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("ticket", getTicket()));

            try {
                // The logout request carries only the ticket as a URL parameter and no post body.
                String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/user/logout");
                connection = _httpUtils.createConnection(url, urlParameters, null, "POST");
                if (connection != null) {
                    connection.connect();

                    if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                        // Be sure to update ticket from parsed response
                        updateFromTicketResponse(_xmlParser.parseTicketResponse(connection.getInputStream()));
                    } else {
                        _xmlParser.throwTicketParseError(connection.getErrorStream());
                    }
                }
            } catch (Exception ex) {
                // Queue the logout so it is retried the next time we need to get the ticket
                setLogoutQueued(true);

                // If the logout was unsuccessful for any reason, log the incident and move on.
                if (ex instanceof IOException) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, ex, "Error while authenticating.");
                } else if (ex instanceof EntitlementParserException) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, ex, "Error while parsing authentication response.");
                } else if (ex instanceof EntitlementException) {
                    DpsLog.e(DpsLogCategory.ENTITLEMENT, ex, "Unsuccessful response from the entitlement server.");
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Three cases: with a non-empty token, username and password are ignored and the token is used
     * directly; with no token but both username and password, the direct service exchanges them
     * for a token; with no token and either credential missing, INVALID_CREDENTIALS is thrown.
     */
    @Override
    public boolean authenticate(String userName, String password, String authToken) throws Exception {
        String token = authToken;

        if (Strings.isNullOrEmpty(token) && (Strings.isNullOrEmpty(userName) || Strings.isNullOrEmpty(password))) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password and token was null or empty");

            throw new EntitlementException(ViewerExceptionCode.INVALID_CREDENTIALS, "Empty username or password with empty token", false);
        } else if (Strings.isNullOrEmpty(token)) {
            DirectEntitlementResponse directEntitlementResponse = _directEntitlementService.getToken(userName, password);

            // For example, a successful status with an empty token still counts as bad
            // credentials; only a successful status plus a non-empty token is accepted, and the
            // user name is stored only in that case.
            if (HttpUtils.isHttpSuccessful(directEntitlementResponse.httpResponseCode) && !Strings.isNullOrEmpty(directEntitlementResponse.token)) {
                token = directEntitlementResponse.token;
                setUserName(userName);
            } else {
                throw new EntitlementException(ViewerExceptionCode.INVALID_CREDENTIALS, "Invalid username and/or password", false);
            }

        }

        // The token is stored and dispatched before the server exchange, so it stays in memory and
        // preferences even if authenticate(token) throws.
        setToken(token);
        authenticate(token);

        // The result is the local flag, which the server's ticket response has just updated.
        return isAuthenticated();
    }

    /**
     * Queue up a call for a device reregister when the ticket is next needed.
     */
    public void queueReregisterDevice() {
        // The reregister itself happens in getTicket; the flag is persisted, so the request
        // survives a restart.
        setReregisterQueued(true);
    }

    /**
     * Queue up a call for authenticate the next time a ticket is needed.
     */
    public void queueAuthenticate() {
        // The authenticate is replayed by getTicket with the stored token, once no reregister is
        // pending.
        setAuthenticateQueued(true);
    }

    /**
     * Synchronized with getTicket. Setting the current value again is a no-op; a null value always
     * throws, and an empty one throws unless the current ticket is also empty, so a rejected value
     * never reaches the field or preferences.
     */
    protected synchronized void setTicket(String newTicket) {
        if (_ticket == null || !_ticket.equals(newTicket)) {
            if (Strings.isNullOrEmpty(newTicket)) {
                throw new IllegalArgumentException("Ticket must be non-empty. Ticket passed in was: " + newTicket);
            }

            _ticket = newTicket;

            // save the ticket to shared prefs.
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("entitlementTicket", _ticket);
            editor.apply();
        }
    }

    /**
     * Will use internal and prefs-set settings service values to register
     * this device w/ the entitlement server.
     */
    protected String registerDevice(String existingTicket) {
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

        // Any marketplace other than the two checked below keeps the "android" value.
        String targetStore = "android";
        Marketplace marketPlace = _settingsService.getMarketplace();
        if (marketPlace == Marketplace.AMAZON) {
            targetStore = "amazon";
        } else if (marketPlace == Marketplace.SAMSUNG) {
            targetStore = "samsung";
        }

        urlParameters.add(new BasicNameValuePair("store", targetStore));
        urlParameters.add(new BasicNameValuePair("deviceId", _deviceUtils.getDeviceId()));

        String renditions = _settingsService.getSupportedRenditionsAsServerString();
        // With no supported-renditions string, "all" is sent as the target dimension.
        if (renditions != null) {
            urlParameters.add(new BasicNameValuePair("targetDimension", renditions));
        } else {
            urlParameters.add(new BasicNameValuePair("targetDimension", "all"));
        }

        // A null or empty ticket means a fresh registration, so no ticket parameter is sent.
        if (!Strings.isNullOrEmpty(existingTicket)) {
            urlParameters.add(new BasicNameValuePair("ticket", existingTicket));
        }

        String retval = null;
        HttpURLConnection connection = null;
        try {
            String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/ticket");
            connection = _httpUtils.createConnection(url, urlParameters);

            if (connection != null) {
                connection.connect();

                String ticketResponse = null;
                if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                    // This also updates the logged-in flag, so registration can sign the user in
                    // or out locally.
                    ticketResponse = updateFromTicketResponse(_xmlParser.parseTicketResponse(connection.getInputStream()));
                } else {
                    LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                    payload.httpStatusCode = Integer.toString(connection.getResponseCode());

                    _loggingService.createLogBuilder()
                            .setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
                            .setClientEventErrorType(LoggingService.ClientEventErrorType.REGISTER_DEVICE)
                            .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.REQUEST_FAILED)
                            .setPayload(payload)
                            .send();
                }
                // Stays null for a non-success status, because ticketResponse was never assigned.
                retval = ticketResponse;
            }
        } catch (IOException e) {
            _loggingService.createLogBuilder()
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.REGISTER_DEVICE)
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.REQUEST_FAILED)
                    .send();
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Error while registering the device.");
        } catch (EntitlementParserException e) {
            _loggingService.createLogBuilder()
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ENTITLEMENT_REJECTION)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.REGISTER_DEVICE)
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_PARSE_RESPONSE)
                    .send();
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // A successful response without a ticket also leaves retval null, so the reregister flag
        // stays set in that case too.
        if (retval != null) {
            setReregisterQueued(false);
        }

        return retval;
    }

    /**
     * Will take the response from _xmlParser.parseTicketResponse directly from a device registration,
     * a user logout, or a receipt registration and update ticket info accordingly
     *
     * @param ticketResponse
     */
    protected String updateFromTicketResponse(TicketResponse ticketResponse) {
        // The server reports the user is signed out, so a pending logout has nothing left to do
        // and is dropped.
        if (!ticketResponse.isLoggedIn) {
            setLogoutQueued(false);
        }
        // Dispatches the authentication-changed signal only when this differs from the current
        // flag.
        setAuthenticationValue(ticketResponse.isLoggedIn);

        // A response without a ticket keeps the current one, yet null is still returned, which
        // registerDevice treats as failure.
        if (ticketResponse.ticket != null) {
            setTicket(ticketResponse.ticket);
        }

        return ticketResponse.ticket;
    }

    protected void updateFromIntegratorDetailsResponse(List<IntegratorDetails> integratorDetails) {
        // Only the first integrator's token is used; a null or empty token leaves the existing
        // token unchanged.
        if (integratorDetails != null && integratorDetails.size() > 0) {
            String token = integratorDetails.get(0).authToken;

            if (!Strings.isNullOrEmpty(token)) {
                setToken(token);
            }
        }
    }

    private void seedAuthenticationValue() {
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        _isAuthenticated = prefs.getBoolean("entitlementLoggedIn", false);
    }

    private void setAuthenticationValue(boolean value) {
        // Reads through isAuthenticated, which seeds from preferences first, so the comparison is
        // against the stored value; no write or dispatch happens when nothing changes.
        if (value != isAuthenticated()) {
            _isAuthenticated = value;

            // Store the value in shared preferences
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("entitlementLoggedIn", _isAuthenticated);
            editor.apply();

            // dispatch event
            _authenticationChangedSignal.dispatch(_isAuthenticated);
        }
    }

    /**
     * Whether or not a logout is queued up.
     */
    private boolean isLogoutQueued() {
        // The three queued-flag getter and setter pairs below follow the same pattern: lazy load
        // with a default of false, then persist and update the field only on change.
        if (_logoutQueued == null) {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            _logoutQueued = prefs.getBoolean("entitlementLogoutQueued", false);
        }

        return _logoutQueued;
    }

    private void setLogoutQueued(boolean newVal) {
        if (newVal != isLogoutQueued()) {
            _logoutQueued = newVal;

            // Store the value in shared preferences
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("entitlementLogoutQueued", _logoutQueued);
            editor.apply();
        }
    }

    /**
     * Is an authentication queued up?
     */
    private boolean isAuthenticateQueued() {
        if (_authenticateQueued == null) {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            _authenticateQueued = prefs.getBoolean("entitlementAuthenticateQueued", false);
        }

        return _authenticateQueued;
    }

    private void setAuthenticateQueued(boolean newVal) {
        if (newVal != isAuthenticateQueued()) {
            _authenticateQueued = newVal;

            // Store the value in shared preferences
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("entitlementAuthenticateQueued", _authenticateQueued);
            editor.apply();
        }
    }

    /**
     * Is a device re-register queued up?
     */
    private boolean isReregisterQueued() {
        if (_reregisterQueued == null) {
            SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            _reregisterQueued = prefs.getBoolean("entitlementReregisterQueued", false);
        }

        return _reregisterQueued;
    }

    private void setReregisterQueued(boolean newVal) {
        if (newVal != isReregisterQueued()) {
            _reregisterQueued = newVal;

            // Store the value in shared preferences
            SharedPreferences sharedPrefs = _sharedPreferencesFactory.getSharedPreferences(EntitlementPrefs, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("entitlementReregisterQueued", _reregisterQueued);
            editor.apply();
        }
    }

    /**
     * The ticket parameter is fetched before the try, so registration work done by getTicket runs
     * outside the wrapping catches.
     */
    private List<Entitlement> _getEntitlements(List<String> ids) throws EntitlementException {
        List<Entitlement> retval = null;
        HttpURLConnection connection = null;

        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

        urlParameters.add(new BasicNameValuePair("ticket", getTicket()));

        // One productId post parameter is added per id; duplicates are sent as they are.
        for (String id : ids) {
            postParameters.add(new BasicNameValuePair("productId", id));
        }

        try {
            List<Header> headers = new LinkedList<Header>();
            // Every entitlements request carries this fixed API-version header.
            headers.add(new BasicHeader("x-api-version", "201402"));

            String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/accounts/");
            // The URL is the origin joined with "/accounts/" plus the AccountId setting, posted to
            // directly.
            connection = _httpUtils.createConnection(url + _settingsService.getString("AccountId"), urlParameters, postParameters, headers, "POST");
            if (connection != null) {
                connection.connect();

                if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                    EntitlementsResponse entitlementsResponse = _xmlParser.parseEntitlementsResponse(connection.getInputStream());
                    // The response updates the ticket and logged-in flag first, then the token
                    // from integrator details, before the entitlements are returned.
                    updateFromTicketResponse(entitlementsResponse.ticketResponse);
                    updateFromIntegratorDetailsResponse(entitlementsResponse.integrators);
                    retval = entitlementsResponse.entitlements;

                    DpsLog.d(DpsLogCategory.ENTITLEMENT, "Got entitlements %s", retval);
                } else {
                    _xmlParser.throwEntitlementsRetrievalError(connection.getErrorStream());
                }
            }
        } catch (EntitlementParserException e) {
            throw new EntitlementsRetrievalException(ViewerExceptionCode.UNKNOWN_ERROR, "unable to parse entitlements response.", e);
        } catch (IOException ioe) {
            throw new EntitlementsRetrievalException(ViewerExceptionCode.UNKNOWN_ERROR, "IOException while trying to connect to communicate with entitlement server.", ioe);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return retval;
    }

    /**
     * A null or empty token only logs and returns false, without any request.
     */
    private boolean authenticate(String token) throws Exception {
        boolean retval = false;

        if (Strings.isNullOrEmpty(token)) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, "authToken was null or empty");
        } else {
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

            // When replayed from getTicket the queued flag is still set, so calling getTicket here
            // would reach the same queued-authenticate branch again; reading the field directly
            // avoids that loop.
            if (isAuthenticateQueued()) {
                // This call is queued from another call requiring ticket,
                // so we should use that ticket.
                urlParameters.add(new BasicNameValuePair("ticket", _ticket));
            } else {
                urlParameters.add(new BasicNameValuePair("ticket", getTicket()));
            }

            postParameters.add(new BasicNameValuePair("authToken", token));
            postParameters.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
            postParameters.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));

            HttpURLConnection connection = null;
            try {
                // The URL is the origin joined with "/integrators/", then the IntegratorId
                // setting, "/accounts/", the AccountId setting and "/tickets".
                String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), "/integrators/");
                connection = _httpUtils.createConnection(url +
                        _settingsService.getString("IntegratorId") +
                        "/accounts/" +
                        _settingsService.getString("AccountId") +
                        "/tickets",
                        urlParameters,
                        postParameters,
                        "POST");
            } catch (Exception e) {
                throw new EntitlementException(ViewerExceptionCode.UNKNOWN_ERROR, e.getMessage(), e, true);
            }
            try {
                if (connection != null) {
                    try {
                        connection.connect();
                    } catch (Exception e) {
                        throw new EntitlementException(ViewerExceptionCode.UNKNOWN_ERROR, e.getMessage(), e, true);
                    }
                    if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
                        updateFromTicketResponse(_xmlParser.parseTicketResponse(connection.getInputStream()));
                    } else {
                        _xmlParser.throwTicketParseError(connection.getErrorStream());
                    }
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Reached only when no exception escaped the exchange, so after a failure the flag
            // stays set and the next getTicket tries again.
            if (isAuthenticateQueued()) {
                // The queued authenticate for this ticket has been handled.
                setAuthenticateQueued(false);
            }
            // The result is the local flag as just updated by the ticket response, or its previous
            // value when no connection was created.
            retval = isAuthenticated();
        }

        return retval;
    }
}
