/*
 * Applies a server update of in-app messages off the main thread, then triggers the startup check.
 * doInBackground parses the JSON passed to the constructor. update_interval is stored as a
 * preference, each definition in include is upserted through DBManager, and each id in delete is
 * removed. onPostExecute then asks InAppMessageBase to verify and show launch in-apps, even when
 * the JSON was null or failed to parse.
 */
package com.torromex.flowsensesdk.InAppMessages.Storage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.InAppMessages.InAppMessageBase;
import com.torromex.flowsensesdk.preferences.FsPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class InAppUpdateTask extends AsyncTask<String, Void, String> {

    private final String json;
    private Context context;

    public InAppUpdateTask(Context context, String urlJson) {
        this.context = context;
        this.json = urlJson;
    }

    @Override
    protected String doInBackground(String... params) {
        if (this.json != null) {
            try {
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JsonObject>() {}.getType();
                JsonObject jsonObject = gson.fromJson(this.json, jsonType);

                if (jsonObject.has("update_interval")) {
                    try {
                        // Stored as a long under FsInAppUpdateFreq; if the value cannot be read as
                        // an int, the fixed default below is stored instead.
                        FsPreferences.setLongValue("FsInAppUpdateFreq",
                                (long) jsonObject.get("update_interval").getAsInt(),
                                this.context);
                    } catch (Exception e) {
                        e.printStackTrace();

                        Log.e("TorromexSDK", "Could not get In App Message update_interval");
                        FsPreferences.setLongValue("FsInAppUpdateFreq",
                                1200000L,
                                this.context);
                    }
                }

                Type inAppsBGType = new TypeToken<List<DBManager.TorromexInAppHelper>>() {
                }.getType();
                // Gson returns null for an absent key, so a missing include makes the loop below
                // throw, and the outer catch then skips the deletions as well.
                List<DBManager.TorromexInAppHelper> inAppList = gson.fromJson(jsonObject.get("include"), inAppsBGType);

                Type inAppsIdsType = new TypeToken<List<String>>() {
                }.getType();
                List<String> idsToDelete = gson.fromJson(jsonObject.get("delete"), inAppsIdsType);

                // Each save has its own try, so one malformed definition does not stop the rest.
                for(DBManager.TorromexInAppHelper inAppModel: inAppList) {
                    try {
                        DBManager.getInstance(TorromexInAppDatabase.getInstance(this.context)).saveInApp(inAppModel);
                    } catch (Exception e) {
                        Log.e("TorromexSDK", e.toString());
                        e.printStackTrace();
                    }
                }

                // Deletions run after saves, so an id listed in both include and delete ends up
                // removed.
                for(String id: idsToDelete) {
                    try {
                        DBManager.getInstance(TorromexInAppDatabase.getInstance(this.context)).deleteInAppById(id);
                    } catch (Exception e) {
                        Log.e("TorromexSDK", e.toString());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e("TorromexSDK", e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread once the database work has finished, so the check sees the
        // updated rows.
        try {
            InAppMessageBase
                    .getInstance(MonitorAppUsage.getInstance().getApplication()).verifyLaunchInAppsAndShow();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TorromexSDK", "Could not show message");
        }
    }
}
