/*
 * Defines and opens the SQLite database that DBManager uses. It holds one table of in-app
 * definitions keyed by id and one unkeyed table of views. onCreate builds the full version-4
 * schema on a fresh install, onUpgrade adds the two later columns to older databases, and
 * getInstance hands out one shared helper.
 */
package com.torromex.flowsensesdk.InAppMessages.Storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TorromexInAppDatabase extends SQLiteOpenHelper {

    public static String dbName = "TorromexInAppDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so any new
     * column needs a step there as well as in onCreate.
     */
    public static int dbVersion = 4;
    private static String inAppsUsageTable = "InAppsUsageTable";
    private static String inAppsTable = "InAppsTable";

    public static String getInAppsUsageTable() {
        return inAppsUsageTable;
    }

    public static String getInAppsTable() {
        return inAppsTable;
    }

    public TorromexInAppDatabase(Context context) {
        super (context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_IN_APPS_TABLE = "CREATE TABLE " + inAppsTable + " (" +
                "id TEXT, " +
                "name TEXT, " +
                "type TEXT, " +
                "must_validate INTEGER, " +
                "startup INTEGER, " +
                "in_app_events TEXT, " +
                "days_and_time TEXT, " +
                "background_color TEXT, " +
                "theme_color TEXT, " + // Line added in DB v3
                "background_url TEXT, " +
                "close_button_position TEXT, " + // Line added in DB v4
                "html_url TEXT, " +
                "start_sending REAL, " +
                "stop_sending REAL, " +
                "disallowed_views TEXT, " +
                "poi_ids TEXT, " +
                "priority INTEGER, " +
                "timeout INTEGER, " +
                "in_app_content TEXT, " +
                "category TEXT, " +
                "g_timedelta INTEGER, " +
                "g_max_views_per_timedelta INTEGER, " +
                "g_max_views_per_session INTEGER, " +
                "c_timedelta INTEGER, " +
                "c_max_views_per_timedelta INTEGER, " +
                "c_max_views_per_session INTEGER, " +
                "m_timedelta INTEGER, " +
                "m_max_views_per_timedelta INTEGER, " +
                "m_max_views_per_session INTEGER, " +
                "PRIMARY KEY(id));";

        // With no primary key, several views of the same id are kept as separate rows.
        String CREATE_IN_APPS_USAGE_HISTORY_TABLE = "CREATE TABLE " + inAppsUsageTable + " (" +
                "id TEXT, " +
                "date_viewed REAL, " +
                "category TEXT, " +
                "session_id TEXT" +
                ");";

        db.execSQL(CREATE_IN_APPS_TABLE);
        db.execSQL(CREATE_IN_APPS_USAGE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: a version-2 database gets both columns, a version-3 database
        // only close_button_position, and a new install skips onUpgrade entirely.
        if (oldVersion <= 2 && newVersion > oldVersion) {
            db.execSQL("ALTER TABLE " + inAppsTable + " ADD COLUMN theme_color TEXT");
        }
        if (oldVersion <= 3 && newVersion > oldVersion) {
            db.execSQL("ALTER TABLE " + inAppsTable + " ADD COLUMN close_button_position TEXT");
        }
    }

    private static TorromexInAppDatabase instance;

    /**
     * Using the application context keeps the long-lived shared helper from holding on to an
     * Activity.
     */
    public static synchronized TorromexInAppDatabase getInstance(Context context) {
        // Holds the application context, not the caller's context.
        if (instance == null) {
            instance = new TorromexInAppDatabase(context.getApplicationContext());
        }
        return instance;
    }
}
