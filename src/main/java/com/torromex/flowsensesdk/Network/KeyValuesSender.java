package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.KeyValues.KeyValuesDatabaseHelper;
import com.torromex.flowsensesdk.KeyValues.KeyValuesStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Sends the unsent key values (PartnerTagsJsonBuilder) in the background and, once the server has
 * them, marks those values sent.
 */
public class KeyValuesSender extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public KeyValuesSender(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (new WebClient(context).post(WebClient.KEY_VALUES, params[0]) == null) {
            return false;
        }
        // Only the values in this request are marked sent; one stored meanwhile stays unsent.
        KeyValuesStore store = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        try {
            JSONObject sent = new JSONObject(params[0]);
            for (Iterator<String> types = sent.keys(); types.hasNext(); ) {
                JSONObject values = sent.getJSONObject(types.next());
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = values.get(key);
                    // Numbers are stored as String.valueOf(double), e.g. "30.0".
                    store.markSent(key, value instanceof Number ? String.valueOf(((Number) value).doubleValue()) : String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
