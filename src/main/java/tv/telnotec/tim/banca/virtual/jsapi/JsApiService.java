/*
 * Base class for a named service on the script bridge. Each activating mediator is registered; the
 * first activation runs onActivate, and later ones return getInitJson. Actions are routed by name
 * to add or call, and sendUpdate pushes JSON to every registered mediator.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public abstract class JsApiService
{
	/**
	 * Set by the first activate and never cleared here; sendUpdate sends nothing while it is
	 * false.
	 */
	protected boolean _active = false;
	// Held weakly: a mediator goes with the web view that holds it.
	protected Set<JsApiMediator> _mediators = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<JsApiMediator, Boolean>()));

	public abstract String getName();

	protected abstract JSONObject getInitJson();

	/**
	 * Runs only on the first activation; by default it returns the same init JSON as later
	 * activations.
	 */
	public JSONObject onActivate() {
		return getInitJson();
	}

	public JSONObject activate(JsApiMediator mediator) {
		JSONObject initJson = null;

		_mediators.add(mediator);

		if (!_active) {
			_active = true;
			initJson = onActivate();
		}
		else {
			initJson = getInitJson();
		}

		return initJson;
	}

	public void processAction(JsApiAction action) {

		if (action.action.equals("add")) {
			add(action);
		}
		else if (action.action.equals("call")) {
			call(action);
		}
		else {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
		}
	}

	protected void add(JsApiAction action)
	{

	}

	protected void call(JsApiAction action)
	{

	}

	protected void sendUpdate(JSONObject update) {
		sendUpdate(update, null);
	}

	protected void sendUpdate(JSONObject update, String path) {
		if (_active) {
			String apiName = getName();
			String destPath = apiName;
			if (!Strings.isNullOrEmpty(path)) {
				// For example, name "wallet" and path "balance" give "wallet.balance", while a
				// null or empty path leaves "wallet".
				destPath += "." + path;
			}
			// Iterates over a copy so that mediators added or dropped during sending cannot
			// disturb the loop.
			for (JsApiMediator mediator : new ArrayList<JsApiMediator>(_mediators)) {
				mediator.sendJsonUpdate(update, destPath);
			}
		}
	}
}
