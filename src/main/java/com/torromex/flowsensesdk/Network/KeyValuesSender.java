package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.KeyValues.KeyValuesDatabaseHelper;
import com.torromex.flowsensesdk.KeyValues.KeyValuesStore;

/**
 * Sends the unsent key values (PartnerTagsJsonBuilder) in the background and, once the server has
 * them, marks them sent.
 */
public class KeyValuesSender extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public KeyValuesSender(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the key values JSON. Stored values are marked sent only after the server
        // took it; on failure they stay unsent.
        if (new WebClient(context).post(WebClient.KEY_VALUES, params[0]) == null) {
            return false;
        }
        KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context)).markAllSent();
        return true;
    }
}
