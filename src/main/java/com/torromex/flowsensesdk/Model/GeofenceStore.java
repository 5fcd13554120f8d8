package com.torromex.flowsensesdk.Model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.TorromexLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps geofence names in memory and mirrors them into a string set in preferences.
 */
public class GeofenceStore {

    private static GeofenceStore instance;

    //retrieval method
    public ArrayList<String> getGeofences(Context context) {
        return loadGeofences(context) ;
    }

    //setter method
    public void addGeofences(ArrayList<String> newGeofences,Context context) {
        // The list is null before the first load in this process, so it is loaded from storage here.
        if (geofences == null) {
            loadGeofences(context);
            TorromexLogger.log(1,"Inside Geofences was null");

        }
        geofences.addAll(newGeofences);
        // Saving through a set drops duplicate names.
        saveGeofences(context,geofences);
    }
    private ArrayList<String> geofences;

    public static synchronized GeofenceStore getInstance() {
        if (instance == null) {
            instance = new GeofenceStore();
        }
        return instance;
    }

    //load
    private ArrayList<String> loadGeofences(Context context) {
        // Stored names are read only when the in-memory list is not yet loaded.
        if (geofences != null) {
            return geofences;
        }
        geofences = new ArrayList<>();
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> tempGeofences = prefs.getStringSet("FSGeofenceSet", null);

        if (tempGeofences != null) {
            geofences.addAll(tempGeofences);
        }
        return geofences;
    }

    /**
     * Empties the list and the stored set, once their check-in has been sent.
     */
    public void clear(Context context) {
        geofences = new ArrayList<>();
        saveGeofences(context, geofences);
    }

    //save
    private void saveGeofences(Context context, ArrayList<String> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Set<String> set = new HashSet<>();
        set.addAll(list);
        prefsEditor.putStringSet("FSGeofenceSet", set);
        prefsEditor.apply();
    }


}
