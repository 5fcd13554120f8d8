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
 * Deletes the fences that the server removed since the last removal (FSLastModifiedDelete).
 * Blocking: runs on the caller's work thread.
 */
public class RemoveGeofences {
    private final Context context;

    public RemoveGeofences(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Taken before the request, so deletions made while it runs are asked for again next time.
        long requestTime = new Date().getTime();
        // A since of 0, on the first run, asks for every deletion.
        String answer = new WebClient(context).get(WebClient.DELETED_GEOFENCES + "?since=" + prefs.getLong("FSLastModifiedDelete", 0));
        if (answer == null) {
            return;
        }
        try {
            DBManager_Geofence.getInstance(DBHelper_Geofence.getInstance(context)).deleteGeofences(new JSONArray(answer));
            // Advanced only after the deletions are stored. A failure or malformed answer keeps
            // the old time, so the same range is asked for again.
            prefs.edit().putLong("FSLastModifiedDelete", requestTime).apply();
        } catch (Exception e) {
            ErrorHandler.reportError(context, e);
        }
    }
}
