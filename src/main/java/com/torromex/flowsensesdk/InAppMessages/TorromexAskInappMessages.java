/*
 * Starts an in-app message fetch only when the time since the stored last update exceeds the
 * stored frequency, which is 1200000 ms (20 minutes) by default. A missing last update reads as 0,
 * so the first call fetches.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.content.Context;

import com.torromex.flowsensesdk.Network.InAppMessagesFetchTask;
import com.torromex.flowsensesdk.preferences.FsPreferences;

import java.util.Date;

public class TorromexAskInappMessages {
    public static void askForNewInappMessages(Context context) {
        long lastUpdate = FsPreferences.getLong("FsLastUpdateInapp",0L,context);
        long currentTime = new Date().getTime();
        if (currentTime - lastUpdate > FsPreferences.getLong("FsInAppUpdateFreq",1200000L,context)) {
            new InAppMessagesFetchTask(context, lastUpdate).execute();
        }
    }
}
