/*
 * Carries JSON between a page in a WebView and a map of named native services. The page calls out.
 * processJson records where the bridge object lives, and on the ready event it stores the API
 * version and id and activates every registered service. It also routes each action to the service
 * named as its destination. Replies go through sendToBridge, which runs a javascript: URL on the
 * UI thread. Subclasses fill _services and name the ready and actions event types.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.Version;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class JsApiMediator
{
	/**
	 * Character count, 1,048,576, that sendToBridge compares with the serialized message length.
	 */
	public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;

	@Inject
	ThreadUtils _threadUtils;

	/**
	 * Keyed by service name. The linked map keeps insertion order, so services activate, and their
	 * JSON fills the _initialize array, in the order subclasses put them.
	 */
	protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
	private String _bridgeLocation = null;
	private Version _apiVersion = null;
	private String _apiId = null;
	private Boolean _canSendPartialInput = null;
	private WebView _webView = null;

	public JsApiMediator(WebView webView) {
		_webView = webView;
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Invoked from page script. A top-level array is handled element by element, an object
	 * directly, and any other JSON value is ignored. An error stops the whole call, so elements
	 * after a bad one are skipped and the raw string is logged.
	 */
	@JavascriptInterface
	public void out(String value) {
		try {
			Object json = new JSONTokener(value).nextValue();
			if (json instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray)json;
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					processJson(jsonObject);
				}
			}
			else if (json instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject)json;
				processJson(jsonObject);
			}
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", value);
		}
	}

	/**
	 * Writes the path into the caller's own update object, then sends it as a one-element array
	 * with method _update.
	 */
	public void sendJsonUpdate(JSONObject update, String path) {
		try {
			update.put("path", path);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(update);
			sendToBridge(jsonArray, "_update");
		}
		catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	protected String getJsApiReadyEventType()
	{
		return "";
	}

	protected String getJsApiActionsEventType()
	{
		return "";
	}

	private void initializeServices() {
		JSONArray messageArray = new JSONArray();
		for (JsApiService service : _services.values()) {
			JSONObject activationJson = service.activate(this);
			if (activationJson != null) {
				messageArray.put(activationJson);
			}
		}

		sendToBridge(messageArray, "_initialize");
	}

	/**
	 * The base class returns empty strings for both event types, so without overrides the ready
	 * branch only matches an empty type.
	 */
	private void processJson(JSONObject json) throws JSONException {
		JSONObject event = json.getJSONObject("event");
		String type = event.getString("type");
		if (type.equals("BridgeInitialized")) {
			// sendToBridge writes this into the script, so this event has to precede the ready
			// event that causes the first send.
			_bridgeLocation = event.getString("bridgeLocation");
		}
		else if (type.equals(getJsApiReadyEventType())) {
			_apiVersion = Version.fromString(event.getString("version"));
			_apiId = event.getString("id");
			DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
			initializeServices();
		}
		else if (type.equals(getJsApiActionsEventType())) {
			JSONArray actions = event.getJSONArray("actions");
			int actionsCount = actions.length();
			for (int i = 0; i < actionsCount; i++) {
				JSONObject actionJsonObject = actions.getJSONObject(i);
				JsApiAction action = new JsApiAction(actionJsonObject);
				// Actions whose destination matches no registered service are dropped without a
				// log entry.
				if (_services.containsKey(action.getDestination())) {
					_services.get(action.getDestination()).processAction(action);
				}
			}
		}
	}

	/**
	 * Computed on first use from the ready event's version and then cached. For example, 1.0
	 * compares equal to 1.0 and gives false, while 1.1 gives true.
	 */
	private boolean canSendPartialInput() {
		if (_canSendPartialInput == null) {
			_canSendPartialInput = true;
			if (_apiVersion.compareTo(new Version(1, 0)) <= 0) {
				_canSendPartialInput = false;
			}
		}

		return _canSendPartialInput;
	}

	private void sendToBridge(JSONArray jsonArray, final String method) {
		final String messageString = jsonArray.toString();

		// Chunked sending is not implemented; the message is always sent whole.
		boolean needsPartials = canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE;
		if (needsPartials) {
		}

		// WebView calls belong on the UI thread. With bridge location b and method _update, the
		// URL reads javascript:b.input([...],'_update').
		_threadUtils.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				_webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')",
					_bridgeLocation,
					messageString,
					method));
			}
		});
	}

	public String getId() {
		return _apiId;
	}

}
