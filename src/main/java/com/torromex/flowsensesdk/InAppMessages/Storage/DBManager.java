/*
 * Persists in-app message definitions and their view history in two SQLite tables. saveInApp uses
 * generateContentValues to flatten each incoming definition into one row per id, then upserts it.
 * The query methods read back rows whose send window contains the current time, sorted by
 * descending priority, and rebuild TorromexInAppModel objects from the columns and the stored JSON
 * text. recordView appends one usage row per display. The count methods measure those rows by time
 * window, session, category or id, so display limits can be checked against them. All times are
 * compared as epoch milliseconds.
 */
package com.torromex.flowsensesdk.InAppMessages.Storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torromex.flowsensesdk.InAppMessages.TorromexInAppModel;
import com.torromex.flowsensesdk.TorromexLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DBManager {
    private final TorromexInAppDatabase dbHelper;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DBManager instance;


    public DBManager (TorromexInAppDatabase dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Only the first call's dbHelper is used; later calls return the existing instance whatever
     * helper they pass. The method is synchronized so two threads cannot each create one.
     */
    public static synchronized DBManager getInstance(TorromexInAppDatabase dbHelper) {
        if (instance == null)
            instance = new DBManager(dbHelper);
        return instance;
    }

    /**
     * Flattens a definition into column values. Nested parts (events, schedule, disallowed views,
     * POI ids, content) are stored as JSON text, while priority, timeout and the limit triples
     * become integers. If a display_when key or limits array is missing, get returns null and this
     * method throws, so the caller's save fails for that definition.
     */
    private ContentValues generateContentValues(TorromexInAppHelper inApp) {
        ContentValues values = new ContentValues();

        JsonObject limits = inApp.display_when.get("limits").getAsJsonObject();
        JsonArray global_limits = limits.get("global").getAsJsonArray();
        JsonArray category_limits = limits.get("category").getAsJsonArray();
        JsonArray message_limits = limits.get("message").getAsJsonArray();

        values.put("id", inApp.id);
        values.put("name", inApp.name);
        values.put("type", inApp.type);
        values.put("category", inApp.category);
        values.put("must_validate", inApp.must_validate);
        values.put("startup", inApp.display_when.get("startup").getAsBoolean());
        values.put("in_app_events", inApp.display_when.get("in_app_events").toString());
        values.put("days_and_time", inApp.display_when.get("days_and_time").toString());
        values.put("background_url", inApp.background_url);
        values.put("background_color", inApp.background_color);
        values.put("close_button_position", inApp.close_button_position);
        values.put("theme_color", inApp.theme_color);
        values.put("html_url", inApp.html_url);
        values.put("start_sending", inApp.start_sending);
        values.put("stop_sending", inApp.stop_sending);
        values.put("disallowed_views", inApp.display_when.get("disallowed_views").toString());
        values.put("poi_ids", inApp.display_when.get("poi_ids").toString());
        values.put("priority", inApp.display_when.get("priority").getAsInt());
        values.put("timeout", inApp.display_when.get("timeout").getAsInt());
        // Each limits array is read by position: index 0 is the maximum views per timedelta, 1 the
        // timedelta, 2 the maximum views per session. For example, global [3, 3600, 5] stores
        // g_max_views_per_timedelta 3, g_timedelta 3600 and g_max_views_per_session 5.
        values.put("g_max_views_per_timedelta", global_limits.get(0).getAsInt());
        values.put("g_timedelta", global_limits.get(1).getAsInt());
        values.put("g_max_views_per_session", global_limits.get(2).getAsInt());
        values.put("c_max_views_per_timedelta", category_limits.get(0).getAsInt());
        values.put("c_timedelta", category_limits.get(1).getAsInt());
        values.put("c_max_views_per_session", category_limits.get(2).getAsInt());
        values.put("m_max_views_per_timedelta", message_limits.get(0).getAsInt());
        values.put("m_timedelta", message_limits.get(1).getAsInt());
        values.put("m_max_views_per_session", message_limits.get(2).getAsInt());
        values.put("in_app_content", inApp.in_app_content.toString());

        return values;
    }

    /**
     * Exceptions are logged and swallowed, so callers cannot tell a failed delete from one that
     * matched nothing. The result is 0 or 1, since id is the primary key.
     */
    public void deleteInAppById(String id) {
        try {
            int result = this.dbHelper.getWritableDatabase().delete(
                    TorromexInAppDatabase.getInAppsTable(),
                    "id=?",
                    new String[]{ id });

            TorromexLogger.log(1, "Deleted entry " + result + " of database");
        } catch (Exception e) {
            Log.e("TorromexSDK", "Error when deleting entry from DB");
        }
    }

    /**
     * Upsert: an update keyed by id runs first, and the insert runs only when no row was touched.
     * The return value therefore has two meanings: the updated row count (1) for an existing id,
     * or the new row id, or -1 if the insert fails.
     */
    public long saveInApp(TorromexInAppHelper inApp) {
        ContentValues values = generateContentValues(inApp);
        int rows = this.dbHelper.getWritableDatabase().update(TorromexInAppDatabase.getInAppsTable(),
                values,"id = ?", new String[]{ inApp.id });

        if(rows == 0) {
            // Nothing was updated, so adds a new entry
            return this.dbHelper.getWritableDatabase().insertWithOnConflict(TorromexInAppDatabase.getInAppsTable(),null,values,SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            return rows;
        }
    }

    /**
     * Removes definitions whose stop_sending is earlier than now in epoch milliseconds. A row
     * whose stop_sending equals now is kept here, but the queries' stop_sending > now test already
     * excludes it.
     */
    public void deleteExpiredInApps() {
        try {
            Date today = Calendar.getInstance().getTime();
            int result = this.dbHelper.getWritableDatabase().delete(TorromexInAppDatabase.getInAppsTable(),
                    "stop_sending < ?",
                    new String[]{ String.valueOf(today.getTime()) });

            TorromexLogger.log(1, "Deleted " + result + " entries from in-apps DB");

        } catch (Exception e) {
            Log.e("TorromexSDK", "Error deleting in-app messages from DB");
        }

    }

    /**
     * Returns definitions flagged for startup whose window satisfies start_sending <= now <
     * stop_sending, highest priority first, or an empty list when none match. Each column is
     * copied back into a new TorromexInAppModel, with the JSON text parsed by Gson.
     */
    public ArrayList<TorromexInAppModel> getStartupInApps() {
        TorromexInAppModel inApp;
        ArrayList<TorromexInAppModel> results = new ArrayList<>();

        // Getting readable database
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Build query
        Cursor cursor = db.rawQuery("SELECT * FROM " + TorromexInAppDatabase.getInAppsTable() +
                " WHERE startup = 1 AND start_sending <= ? AND stop_sending > ? ORDER BY priority DESC;",
                new String[]{ String.valueOf(Calendar.getInstance().getTime().getTime()), String.valueOf(Calendar.getInstance().getTime().getTime()) });

        Gson gson = new Gson();

        // moveToFirst returns false for an empty result, so the loop is skipped and the empty list
        // is returned.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                inApp = new TorromexInAppModel();

                inApp.id = cursor.getString(cursor.getColumnIndex("id"));
                inApp.type = cursor.getString(cursor.getColumnIndex("type"));
                inApp.name = cursor.getString(cursor.getColumnIndex("name"));
                inApp.category = cursor.getString(cursor.getColumnIndex("category"));
                // Booleans were stored as integers, so only 1 reads as true.
                inApp.mustValidate = cursor.getInt(cursor.getColumnIndex("must_validate")) == 1;
                inApp.startup = cursor.getInt(cursor.getColumnIndex("startup")) == 1;

                // In App Events
                ArrayList<String> in_app_events = gson.fromJson(cursor.getString(cursor.getColumnIndex("in_app_events")),
                        new TypeToken<ArrayList<String>>(){}.getType());
                // Scheduling
                inApp.daysAndTime = gson.fromJson(cursor.getString(cursor.getColumnIndex("days_and_time")),
                        new TypeToken<JsonObject>(){}.getType());
                inApp.backgroundColor = cursor.getString(cursor.getColumnIndex("background_color"));
                inApp.themeColor = cursor.getString(cursor.getColumnIndex("theme_color"));
                inApp.backgroundUrl = cursor.getString(cursor.getColumnIndex("background_url"));
                inApp.closeButtonPosition = cursor.getString(cursor.getColumnIndex("close_button_position"));
                inApp.htmlUrl = cursor.getString(cursor.getColumnIndex("html_url"));
                ArrayList<String> disallowed_views = gson.fromJson(cursor.getString(cursor.getColumnIndex("disallowed_views")),
                        new TypeToken<ArrayList<String>>(){}.getType());
                inApp.poiIds = gson.fromJson(cursor.getString(cursor.getColumnIndex("poi_ids")),
                        new TypeToken<ArrayList<String>>(){}.getType());
                inApp.timeout = cursor.getInt(cursor.getColumnIndex("timeout"));

                // Restores the content array from the JSON text saved by generateContentValues.
                inApp.inAppContent = gson.fromJson(cursor.getString(cursor.getColumnIndex("in_app_content")), JsonArray.class);

                inApp.globalTimedelta = cursor.getInt(cursor.getColumnIndex("g_timedelta"));
                inApp.globalMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("g_max_views_per_timedelta"));
                inApp.globalMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("g_max_views_per_session"));
                inApp.categoryTimedelta = cursor.getInt(cursor.getColumnIndex("c_timedelta"));
                inApp.categoryMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("c_max_views_per_timedelta"));
                inApp.categoryMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("c_max_views_per_session"));
                inApp.messageTimedelta = cursor.getInt(cursor.getColumnIndex("m_timedelta"));
                inApp.messageMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("m_max_views_per_timedelta"));
                inApp.messageMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("m_max_views_per_session"));

                results.add(inApp);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return results;
    }

    /**
     * Returns definitions that list event_name in in_app_events and whose send window contains
     * now, by descending priority. The SQL LIKE only narrows rows by substring; the exact match is
     * done in Java below.
     */
    public ArrayList<TorromexInAppModel> getInAppsByEvent(String event_name) {
        TorromexInAppModel inApp;
        // Getting readable database
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        ArrayList<TorromexInAppModel> results = new ArrayList<>();

        // Build query
        Cursor cursor = db.rawQuery("SELECT * FROM " + TorromexInAppDatabase.getInAppsTable() +
                        " WHERE in_app_events LIKE ? AND start_sending <= ? AND stop_sending > ? ORDER BY priority DESC;",
                new String[] { "%" +event_name.
                        replaceAll("\\p{C}", "?") + "%",
                        String.valueOf(Calendar.getInstance().getTime().getTime()), String.valueOf(Calendar.getInstance().getTime().getTime()) });

        Gson gson = new Gson();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ArrayList<String> in_app_events = gson.fromJson(cursor.getString(cursor.getColumnIndex("in_app_events")), new TypeToken<ArrayList<String>>(){}.getType());

                // LIKE also matches names that merely contain the event. For example, "buy"
                // matches a row holding ["buyer"] in SQL, but it is skipped here after the stored
                // list is parsed and checked for an exact entry. A skipped row must still advance
                // the cursor, or the loop would never end.
                if (!in_app_events.contains(event_name)) {
                    cursor.moveToNext();
                    continue;
                }

                inApp = new TorromexInAppModel();

                inApp.id = cursor.getString(cursor.getColumnIndex("id"));
                inApp.type = cursor.getString(cursor.getColumnIndex("type"));
                inApp.name = cursor.getString(cursor.getColumnIndex("name"));
                inApp.category = cursor.getString(cursor.getColumnIndex("category"));
                inApp.mustValidate = cursor.getInt(cursor.getColumnIndex("must_validate")) == 1;
                inApp.startup = cursor.getInt(cursor.getColumnIndex("startup")) == 1;

                // Scheduling
                inApp.daysAndTime = gson.fromJson(cursor.getString(cursor.getColumnIndex("days_and_time")),
                        new TypeToken<JsonObject>(){}.getType());
                inApp.backgroundColor = cursor.getString(cursor.getColumnIndex("background_color"));
                inApp.themeColor = cursor.getString(cursor.getColumnIndex("theme_color"));
                inApp.backgroundUrl = cursor.getString(cursor.getColumnIndex("background_url"));
                inApp.closeButtonPosition = cursor.getString(cursor.getColumnIndex("close_button_position"));
                inApp.htmlUrl = cursor.getString(cursor.getColumnIndex("html_url"));
                ArrayList<String> disallowed_views = gson.fromJson(cursor.getString(cursor.getColumnIndex("disallowed_views")),
                                                                    new TypeToken<ArrayList<String>>(){}.getType());
                inApp.poiIds = gson.fromJson(cursor.getString(cursor.getColumnIndex("poi_ids")),
                                                    new TypeToken<ArrayList<String>>(){}.getType());

                inApp.timeout = cursor.getInt(cursor.getColumnIndex("timeout"));

                inApp.inAppContent = gson.fromJson(cursor.getString(cursor.getColumnIndex("in_app_content")), JsonArray.class);

                inApp.globalTimedelta = cursor.getInt(cursor.getColumnIndex("g_timedelta"));
                inApp.globalMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("g_max_views_per_timedelta"));
                inApp.globalMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("g_max_views_per_session"));
                inApp.categoryTimedelta = cursor.getInt(cursor.getColumnIndex("c_timedelta"));
                inApp.categoryMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("c_max_views_per_timedelta"));
                inApp.categoryMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("c_max_views_per_session"));
                inApp.messageTimedelta = cursor.getInt(cursor.getColumnIndex("m_timedelta"));
                inApp.messageMaxViewsPerTimedelta = cursor.getInt(cursor.getColumnIndex("m_max_views_per_timedelta"));
                inApp.messageMaxViewsPerSession = cursor.getInt(cursor.getColumnIndex("m_max_views_per_session"));

                results.add(inApp);

                cursor.moveToNext();
            }
        } else {
            // Logged only when the SQL returns no rows; if every row fails the exact check, the
            // empty list is returned without this message.
            TorromexLogger.log(1, "Could not find inappmessages");
        }

        cursor.close();

        return results;
    }

/*
 ======================================================================================================================================================
    START HISTORY OF IN-APPS
 ======================================================================================================================================================
 */
    public long recordView(TorromexInAppModel inApp, String session_id) {
        // Getting database
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Records one display with the current time, category and session. The usage table
        // declares no key or unique column, so CONFLICT_REPLACE never replaces anything and each
        // call adds a row; the return is the new row id or -1.
        ContentValues values = buildUsageValues(inApp, session_id);

        return db.insertWithOnConflict(TorromexInAppDatabase.getInAppsUsageTable(),
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Counts all recorded views, across every message, after now minus the given seconds; with
     * 3600 it counts the last hour. The comparison is strict, so a view exactly at the boundary is
     * not counted.
     */
    public long countViewsSince(int seconds) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, - seconds);
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "date_viewed > ?",
                new String[] { String.valueOf(now.getTime().getTime()) });
    }

    /**
     * Same window as countViewsSince, restricted to one category.
     */
    public long countCategoryViewsSince(String category, int seconds) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, - seconds);
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "category = ? AND date_viewed > ?",
                new String[] { category, String.valueOf(now.getTime().getTime()) });
    }

    /**
     * Counts every view recorded under the session id, across all messages.
     */
    public long countSessionViews(String session_id) {
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "session_id = ?",
                new String[] { session_id });
    }

    /**
     * Views of one category within one session, used alongside the category limits.
     */
    public long countCategoryInSession(String category, String session_id) {
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "category = ? AND session_id = ?",
                new String[] { category, session_id });
    }

    /**
     * date_viewed is stored in epoch milliseconds, the unit that the count methods and
     * deleteOldUsageHistory compare against.
     */
    private ContentValues buildUsageValues(TorromexInAppModel inApp, String session_id) {
        ContentValues values = new ContentValues();
        values.put("id", inApp.id);
        values.put("date_viewed", Calendar.getInstance().getTime().getTime());
        values.put("category", inApp.category);
        values.put("session_id", session_id);

        return values;
    }

    /**
     * Views of one message id after now minus seconds, with the same strict boundary as
     * countViewsSince.
     */
    public long countIdViewsSince(String id, int seconds) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, - seconds);
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "id = ? AND date_viewed > ?",
                new String[] { id, String.valueOf(now.getTime().getTime()) });
    }

    /**
     * Views of one message id within one session.
     */
    public long countIdInSession(String id, String session_id) {
        return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(),
                TorromexInAppDatabase.getInAppsUsageTable(),
                "id = ? AND session_id = ?",
                new String[] { id, session_id });
    }

    /**
     * Drops usage rows older than 60 calendar days, which bounds the table's size; counts over
     * longer windows only see the rows that remain.
     */
    public void deleteOldUsageHistory() {
        try {
            Calendar sixtyDaysAgo = Calendar.getInstance();
            sixtyDaysAgo.add(Calendar.DATE, - 60);
            int result = this.dbHelper.getWritableDatabase().delete(TorromexInAppDatabase.getInAppsUsageTable(),
                    "date_viewed < ?",
                    new String[]{ String.valueOf(sixtyDaysAgo.getTime().getTime()) });

            TorromexLogger.log(1, "Deleted " + result + " entries from in-apps DB");

        } catch (Exception e) {
            Log.e("TorromexSDK", "Error deleting in-app history from DB");
        }
    }

    /**
     * Gson target for each entry of an update's include list; field names match the JSON keys.
     * display_when must contain startup, in_app_events, days_and_time, disallowed_views, poi_ids,
     * priority, timeout, and limits with global, category and message arrays, since
     * generateContentValues reads them all.
     */
    public class TorromexInAppHelper {
        public String id;
        public String type;
        public String name;
        public String category;
        public Boolean must_validate;
        public JsonObject display_when;
        public String background_url;
        public String background_color;
        public String close_button_position;
        public String theme_color;
        public String html_url;
        /**
         * Send window bounds, compared against the current time in epoch milliseconds.
         */
        public Long start_sending;
        public Long stop_sending;
        public JsonArray in_app_content;
    }

}
