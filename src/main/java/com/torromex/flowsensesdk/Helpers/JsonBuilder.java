package com.torromex.flowsensesdk.Helpers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

    /**
     * One key and its string value as a JSON object, e.g. {"message_id":"42"}.
     */
    public static String buildKeyValueJson(String key, String value) {
        try {
            // A null value removes the key, so the result is {}.
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            // Only a null key fails here.
            return "{}";
        }
    }
}
