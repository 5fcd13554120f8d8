/*
 * Provides a settingsService on the JavaScript bridge that reports the analytics tracker's enabled
 * state and opens SettingsActivity when asked. getInitJson supplies the starting state, and call
 * dispatches each incoming action by its method field. onActivate subscribes to the tracker's
 * enabled signal, so later changes are pushed as updates under the analytics key.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.settings.SettingsActivity;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/*  This service provides the following APIs:

    settingsService.displaySettingsDialog
 */
public class SettingsApi extends JsApiService {
    private TrackerService _trackerService;
    private Signal.Handler<Boolean> _changeHandler = null;

    @Inject
    public SettingsApi(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    @Override
    protected JSONObject getInitJson() {
        // Builds {"path":"settingsService","update":{"analytics":{"update":{"isEnabled":<tracker
        // state>,"isSupported":true}}}}. Any JSONException yields null instead of a partly built
        // object.
        JSONObject json = null;

        try {
            json = new JSONObject();
            JSONObject update = new JSONObject();

            json.put("path", getName());

            // Add the service configuration data
            JSONObject analytics = new JSONObject();
            analytics.put("isEnabled", _trackerService.getTrackerEnabled());
            analytics.put("isSupported", true);

            JSONObject analyticsUpdate = new JSONObject();
            analyticsUpdate.put("update", analytics);

            update.put("analytics",analyticsUpdate);
            json.put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            json = null;
        }

        return json;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            // getString throws JSONException when the action data has no method entry. That case
            // lands in the catch below and is only logged.
            String method = action.data.getString("method");

            if(method.equals("displaySettingsDialog")) {
                Activity currentActivity = MainApplication.getCurrentActivity();
                Intent settingsIntent = new Intent(currentActivity, SettingsActivity.class);
                // REORDER_TO_FRONT brings an existing SettingsActivity in the task to the front
                // instead of stacking a second copy. The request code passed is 0.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivityForResult(settingsIntent, 0);
            }
            else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
            }
        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    @Override
    public JSONObject onActivate() {
        // Each call builds a new handler and overwrites the field reference. The handler sends
        // {"path":"settingsService","update":{"isEnabled":x}} through sendUpdate with the
        // analytics key.
        _changeHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isEnabled) {
                JSONObject json = new JSONObject();
                JSONObject update = new JSONObject();

                try {
                    json.put("path", getName());

                    update.put("isEnabled", isEnabled);
                    json.put("update", update);

                    sendUpdate(json,"analytics");
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };

        // The handler is registered before super.onActivate() runs and its JSON is returned.
        _trackerService.getTrackerEnabledSignal().add(_changeHandler);

        return super.onActivate();
    }
}
