package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.DBHelper.DBHelper_Geofence;
import com.torromex.flowsensesdk.DBHelper.DBManager_Geofence;
import com.torromex.flowsensesdk.errors.ErrorHandler;

import org.json.JSONArray;

import java.util.Date;

/**
 * Stores the fences added or changed on the server since the last update (FSLastModifiedInsert).
 * Blocking: runs on the caller's work thread.
 */
public class UpdateGeofences {
    private final Context context;

    public UpdateGeofences(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Taken before the request, so fences changed while it runs are asked for again next time.
        long requestTime = new Date().getTime();
        // A since of 0, on the first run, asks for every fence.
        String answer = new WebClient(context).get(WebClient.GEOFENCES + "?since=" + prefs.getLong("FSLastModifiedInsert", 0));
        if (answer == null) {
            return;
        }
        try {
            DBManager_Geofence.getInstance(DBHelper_Geofence.getInstance(context)).saveGeofences(new JSONArray(answer));
            // Advanced only after the fences are stored. A failure or malformed answer keeps the
            // old time, so the same range is asked for again.
            prefs.edit().putLong("FSLastModifiedInsert", requestTime).apply();
        } catch (Exception e) {
            ErrorHandler.reportError(context, e);
        }
    }
}
