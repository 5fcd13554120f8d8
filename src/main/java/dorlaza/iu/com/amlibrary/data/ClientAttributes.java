package dorlaza.iu.com.amlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Client Attributes as part of Analytics for this device
 *
 * Will be added as part of the Analytics being sent out
 */

public class ClientAttributes {

    /**
     * Key of the single JSON entry that holds the whole map inside the "IU_DORLAZA" preferences
     * file.
     */
    private static final String PREF_CLIENT_ATTRIBUTES = "PREF_CLIENT_ATTRIBUTES";
    private HashMap<String, String> values;

    public ClientAttributes() {
        values = new HashMap<>();
    }

    /**
     * Replaces the in-memory map with the stored one. Any values set before load are dropped if
     * something was stored.
     */
    public void load(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);

        String json = pref.getString(PREF_CLIENT_ATTRIBUTES, "");
        // nothing stored yet: keep the current (empty) map
        if (json != null && !json.isEmpty()) {
            Gson gson = new Gson();
            // The map is taken as a whole from Gson output. A stored JSON literal "null" would
            // leave the map null.
            values = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
    }

    /**
     * Writes the whole map as one JSON string. apply() saves asynchronously, so a read from disk
     * straight after may still see the old value.
     */
    public void store(Context ctx) {
        Gson gson = new Gson();
        String json = gson.toJson(values);

        SharedPreferences pref = ctx.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PREF_CLIENT_ATTRIBUTES, json);
        edit.apply();
    }

    public void getValue(String key) {
        values.get(key);
    }

    /**
     * Returns the live map. Changes made through it show up in the next store.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValue(String key, String value) {
        this.values.put(key, value);
    }

    /**
     * Replaces the map by reference. A null argument makes later setValue calls throw.
     */
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
