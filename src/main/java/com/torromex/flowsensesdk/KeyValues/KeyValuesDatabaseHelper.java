/*
 * Defines the on-device SQLite database for key/value tags and hands out one shared helper for it.
 * onCreate builds a single table keyed by tag name, with the value stored as text plus numeric
 * type and unsent columns that KeyValuesStore reads back with getInt.
 */
package com.torromex.flowsensesdk.KeyValues;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeyValuesDatabaseHelper extends SQLiteOpenHelper {

    public static String databaseName = "TorromexKeyValuesDB";
    public static int databaseVersion = 2;
    private static String tableName = "KeyValuesTable";
    private static KeyValuesDatabaseHelper instance;

    public KeyValuesDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    public static String getTableName() {
        return tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                " (key TEXT PRIMARY KEY, " +
                "value TEXT, " + //Save all values as string and check type
                "type REAL, " +
                "unsent REAL);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Keeps one helper per process, built from the application context so it does not hold on to
     * an Activity; the context passed on any later call is ignored.
     */
    public static synchronized KeyValuesDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValuesDatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }
}
