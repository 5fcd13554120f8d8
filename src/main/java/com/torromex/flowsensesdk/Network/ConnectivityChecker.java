package com.torromex.flowsensesdk.Network;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Check-ins and departures that the server did not take are kept here, by their path, and sent
 * again once a connection is known to be up.
 */
public class ConnectivityChecker {

    static void queue(Context context, String path, String json) {
        update(context, path, json, true);
    }

    private static synchronized Set<String> pending(Context context, String path) {
        // Returns a copy. The set getStringSet gives must not be changed, and the edit needs a new
        // set for the change to be stored.
        return new HashSet<>(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("FSPending_" + path, new HashSet<String>()));
    }

    /**
     * Adds a request to its path's queue, or takes it out.
     */
    private static synchronized void update(Context context, String path, String json, boolean add) {
        // Read, change and write all happen under the class lock, so two updates on a path can't
        // lose each other's change.
        Set<String> pending = pending(context, path);
        if (add) {
            // The queue is a set, so queuing the same JSON twice keeps one copy.
            pending.add(json);
        } else {
            pending.remove(json);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("FSPending_" + path, pending).apply();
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
            // Iterates over a copy, so taking sent entries out during the loop is allowed.
            for (String json : pending(context, path)) {
                boolean sent = path.equals(WebClient.CHECK_INS)
                        ? new CheckInSender(context, true).execute(json)
                        : new DepartureSender(json, context, true).send();
                if (sent) {
                    update(context, path, json, false);
                }
            }
        }
    }
}
