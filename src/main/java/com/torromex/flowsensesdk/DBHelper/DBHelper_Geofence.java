package com.torromex.flowsensesdk.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the fences served to the device, one row a fence: its bounding box (the columns
 * of Model.GeofenceRegion) and the dwell time before a check-in.
 */
public class DBHelper_Geofence extends SQLiteOpenHelper {

    public static String dbName = "TorromexGeofenceDB";
    /**
     * onUpgrade does nothing, so raising this leaves the existing table as it is.
     */
    public static int dbVersion = 1;
    private static String geofencesTable = "GeofencesTable";
    private static DBHelper_Geofence instance;

    public DBHelper_Geofence(Context context) {
        super(context, dbName, null, dbVersion);
    }

    public static String getGeofencesTable() {
        return geofencesTable;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id and name are both unique. With CONFLICT_REPLACE in DBManager_Geofence, a saved fence
        // replaces any row that has the same id or the same name. Coordinates are in degrees;
        // loitering_delay is in milliseconds.
        db.execSQL("CREATE TABLE " + geofencesTable + " (" +
                "id INTEGER PRIMARY KEY, " +
                "name TEXT UNIQUE, " +
                "type TEXT, " +
                "score INTEGER, " +
                "max_latitude REAL, " +
                "min_latitude REAL, " +
                "min_longitude REAL, " +
                "max_longitude REAL, " +
                "loitering_delay INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized DBHelper_Geofence getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so one helper serves the whole process.
            instance = new DBHelper_Geofence(context.getApplicationContext());
        }
        return instance;
    }
}
