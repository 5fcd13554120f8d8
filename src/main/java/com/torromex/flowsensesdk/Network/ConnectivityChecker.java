package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Check-ins and departures that the server did not take are kept here, by their path, and sent
 * again once a connection is known to be up.
 */
public class ConnectivityChecker {

    static void queue(Context context, String path, String json) {
        synchronized (ConnectivityChecker.class) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Set<String> pending = new HashSet<>(prefs.getStringSet("FSPending_" + path, new HashSet<String>()));
            pending.add(json);
            prefs.edit().putStringSet("FSPending_" + path, pending).apply();
        }
    }

    /**
     * Sends the queued requests again when connected; those the server takes leave the queue.
     * Blocking: runs on the caller's work thread.
     */
    public void check(Context context, boolean connected) {
        if (!connected) {
            return;
        }
        for (String path : new String[]{WebClient.CHECK_INS, WebClient.DEPARTURES}) {
            Set<String> pending;
            synchronized (ConnectivityChecker.class) {
                pending = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                        .getStringSet("FSPending_" + path, new HashSet<String>()));
            }
            for (String json : pending) {
                boolean sent = path.equals(WebClient.CHECK_INS)
                        ? new CheckInSender(context, true).execute(json)
                        : new DepartureSender(json, context, true).send();
                if (sent) {
                    synchronized (ConnectivityChecker.class) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        Set<String> left = new HashSet<>(prefs.getStringSet("FSPending_" + path, new HashSet<String>()));
                        left.remove(json);
                        prefs.edit().putStringSet("FSPending_" + path, left).apply();
                    }
                }
            }
        }
    }
}
