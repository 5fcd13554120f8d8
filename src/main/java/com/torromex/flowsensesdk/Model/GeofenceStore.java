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
        // The list is null after clear() or before the first load, so it is recreated here.
        if (geofences == null) {
            geofences = new ArrayList<>();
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
        // Stored names are appended to the current list on every call, so repeated reads can
        // return duplicates in memory.
        if (geofences == null) {
            geofences = new ArrayList<>();
        }
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> tempGeofences = prefs.getStringSet("FSGeofenceSet", null);

        if (tempGeofences != null) {
            geofences.addAll(tempGeofences);
        }
        return geofences;
    }

    /**
     * Only drops the in-memory list; the stored set is untouched.
     */
    public void clear() {
        geofences = null;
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
