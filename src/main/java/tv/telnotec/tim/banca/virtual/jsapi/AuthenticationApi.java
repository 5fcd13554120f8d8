/*
 * Exposes sign-in state to JavaScript and lets a page request the sign-in screen. On activation it
 * subscribes to the provider's authentication signal and, when the provider is an
 * EntitlementService, to its token signal, pushing each change through sendUpdate. Every payload
 * comes from getUpdateJson, which reads token and user name from the EntitlementService when there
 * is one and otherwise sends empty strings.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.signal.Signal;

@Singleton
public class AuthenticationApi extends JsApiService {

	private Signal.Handler<Boolean> _authenticationChangedHandler = null;
	private Signal.Handler<String> _tokenChangedHandler = null;
	private AuthenticationProvider _authenticationProvider;

	@Inject AuthenticationApi(AuthenticationProvider authenticationProvider) {
		_authenticationProvider = authenticationProvider;
	}

	@Override
	public String getName() {
		return "authenticationService";
	}

	@Override
	public JSONObject onActivate() {
		// Handlers pass a null path, and org.json's put removes a key given a null value, so these
		// updates carry no path, unlike the init JSON.
		_authenticationChangedHandler = new Signal.Handler<Boolean>() {
			public void onDispatch(Boolean isAuthenticated) {
				try {
					sendUpdate(getUpdateJson(null, isAuthenticated));
				} catch (JSONException e) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
		
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

		if(_authenticationProvider instanceof EntitlementService) {
			// The dispatched token argument is not used: getTokenUpdateJson rereads the token from
			// the service, and with isAuthenticated null the update holds only the token.
			_tokenChangedHandler = new Signal.Handler<String>() {
				public void onDispatch(String token) {
					try {
						sendUpdate(getTokenUpdateJson(null));
					} catch (JSONException e) {
						DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
					}
				}
			};
			
			((EntitlementService)_authenticationProvider).getTokenChangedChangedSignal().add(_tokenChangedHandler);
		}
		
		return super.onActivate();
	}

	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {
			json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);		
		}
		
		return json;
	}

	@Override
	protected void call(JsApiAction action) {
		try {
			String method = action.data.getString("method");
			// Only displaySignIn is handled; any other method name is ignored without a log entry.
			if (method.equals("displaySignIn")) {
				if (!_authenticationProvider.isAuthenticated()) {
					final Activity currentActivity = MainApplication.getCurrentActivity();
					if (currentActivity instanceof LibraryActivity) {
						// Posted with runOnUiThread so showAuthentication runs on that activity's
						// UI thread whatever thread call arrives on. Nothing happens if the user
						// is already authenticated or the current activity is not a
						// LibraryActivity.
						currentActivity.runOnUiThread(new Runnable() {
							public void run() {
								((LibraryActivity) currentActivity).showAuthentication();
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");			
		}
	}

	private JSONObject getTokenUpdateJson(String path) throws JSONException {
		return getUpdateJson(path, null);
	}

	/**
	 * Example: an authenticated EntitlementService provider with no user name gives {"path": path,
	 * "update": {"isUserAuthenticated": true, "userName": "", "token": its token or ""}}. With
	 * isAuthenticated null the update holds only token.
	 */
	private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException {
		String token = null;
		String userName = null;
		JSONObject json = new JSONObject();
		JSONObject update = new JSONObject();

		if(_authenticationProvider instanceof EntitlementService) {
			EntitlementService entitlementService = (EntitlementService)_authenticationProvider;
			token = entitlementService.getToken();
			userName = entitlementService.getUserName();
		}

		json.put("path", path);
		
		if(isAuthenticated != null) {
			update.put("isUserAuthenticated", isAuthenticated);
			update.put("userName", userName == null ? "" : userName);			
		}

		update.put("token", token == null ? "" : token);
		json.put("update", update);
		
		return json;
	}
}
