package com.torromex.flowsensesdk.Network;

import android.content.Context;
import android.os.AsyncTask;

import com.torromex.flowsensesdk.InAppMessages.Storage.DBManager;
import com.torromex.flowsensesdk.InAppMessages.Storage.InAppUpdateTask;
import com.torromex.flowsensesdk.InAppMessages.Storage.TorromexInAppDatabase;
import com.torromex.flowsensesdk.preferences.FsPreferences;

import java.util.Date;

/**
 * Fetches the in-app messages changed since the last fetch, drops the expired messages and the old
 * view history, then hands the answer to InAppUpdateTask, which stores it and shows what is due.
 */
public class InAppMessagesFetchTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final long lastUpdate;
    private long requestTime;

    public InAppMessagesFetchTask(Context context, long lastUpdate) {
        this.context = context.getApplicationContext();
        this.lastUpdate = lastUpdate;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Taken before the request, so the next fetch's since also covers changes made while this
        // one ran. It is stored only in onPostExecute.
        requestTime = new Date().getTime();
        String answer = new WebClient(context).get(WebClient.IN_APP_MESSAGES + "?since=" + lastUpdate);
        // Old data is pruned only when the server answered.
        if (answer != null) {
            DBManager dbManager = DBManager.getInstance(TorromexInAppDatabase.getInstance(context));
            dbManager.deleteExpiredInApps();
            dbManager.deleteOldUsageHistory();
        }
        return answer;
    }

    @Override
    protected void onPostExecute(String answer) {
        // On failure the last update time stays, so the next fetch asks again from the same point.
        if (answer != null) {
            FsPreferences.setLongValue("FsLastUpdateInapp", requestTime, context);
            new InAppUpdateTask(context, answer).execute();
        }
    }
}
