/*
 * Parses one incoming bridge message. It needs a string action, a string path and an object data,
 * and throws JSONException if any of them is missing.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiAction {
    private static final Pattern _pathPattern = Pattern.compile("\\.");

    public final String action;
    public final String path;
    public final JSONObject data;

    public JsApiAction(JSONObject incomingAction) throws JSONException {
        action = incomingAction.getString("action");
        path = incomingAction.getString("path");
        data = incomingAction.getJSONObject("data");
    }

    public String getDestination(){
        // The destination is the path text before the first dot, so "folioDataService.x" gives
        // "folioDataService", and a path with no dot comes back whole.
        String[] segments = _pathPattern.split(path);
        return segments[0];
    }
}
