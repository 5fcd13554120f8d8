package com.torromex.flowsensesdk.Helpers;

import android.content.Context;

import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies of the check-in and departure requests.
 */
public class EventJsonBuilder {

    /**
     * For example {"torromex_ids":{...},"coordinates":[19.43,-99.13],
     * "timestamp":"2024-05-01 13:45:00 -0600","window":120,"geofences":["home"]}.
     *
     * @param values names of the fences checked in to
     */
    public String buildCheckinJsonFromValues(JSONArray values, double latitude, double longitude, long windowSeconds, String time, Context context) {
        JSONObject checkIn = new JSONObject();
        try {
            // If any put fails (a NaN coordinate, for example), the error is reported and the body
            // is returned with only the keys put before it.
            checkIn.put("torromex_ids", InAppEvent.buildDeviceIds(context));
            checkIn.put("coordinates", new JSONArray().put(latitude).put(longitude));
            checkIn.put("timestamp", time);
            checkIn.put("window", windowSeconds);
            checkIn.put("geofences", values);
        } catch (JSONException e) {
            ErrorHandler.reportError(context, e);
        }
        return checkIn.toString();
    }

    /**
     * For example {"coordinates":[19.43,-99.13],"timestamp":"2024-05-01 18:02:10 -0600"}.
     */
    public String buildLocationJson(String latitude, String longitude, String time) throws JSONException {
        JSONObject location = new JSONObject();
        // parseDouble throws NumberFormatException for text that is not a number, and
        // NullPointerException for null; neither is caught here.
        location.put("coordinates", new JSONArray().put(Double.parseDouble(latitude)).put(Double.parseDouble(longitude)));
        location.put("timestamp", time);
        return location.toString();
    }
}
