package com.torromex.flowsensesdk.DBHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.torromex.flowsensesdk.LocationService.GeofenceData;
import com.torromex.flowsensesdk.LocationService.NearestFenceNotifier;
import com.torromex.flowsensesdk.Model.EventModel;
import com.torromex.flowsensesdk.Model.GeofenceRegion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Reads and writes the fences. A fence is known to Play geofencing, and to the check-in and
 * departure code, by its name; the in-app POI rules name it by its id.
 */
public class DBManager_Geofence {
    private final DBHelper_Geofence dbHelper;
    private static DBManager_Geofence instance;

    public DBManager_Geofence(DBHelper_Geofence dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * The helper from the first call is kept; the helpers passed in later calls are ignored.
     */
    public static synchronized DBManager_Geofence getInstance(DBHelper_Geofence dbHelper) {
        if (instance == null) {
            instance = new DBManager_Geofence(dbHelper);
        }
        return instance;
    }

    /**
     * Fences as the server sends them: {id,name,type,score,max_latitude,min_latitude,
     * min_longitude,max_longitude,loitering_delay (ms)}. A fence already stored is replaced.
     */
    public void saveGeofences(JSONArray fences) throws JSONException {
        // Each insert is a transaction of its own, so a JSONException partway through keeps the
        // fences already saved.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i = 0; i < fences.length(); i++) {
            JSONObject fence = fences.getJSONObject(i);
            ContentValues values = new ContentValues();
            // id, name, the box and loitering_delay are required: a missing one throws and stops
            // the rest of the array. type and score fall back to "" and 0.
            values.put("id", fence.getInt("id"));
            values.put("name", fence.getString("name"));
            values.put("type", fence.optString("type"));
            values.put("score", fence.optInt("score"));
            values.put("max_latitude", fence.getDouble("max_latitude"));
            values.put("min_latitude", fence.getDouble("min_latitude"));
            values.put("min_longitude", fence.getDouble("min_longitude"));
            values.put("max_longitude", fence.getDouble("max_longitude"));
            values.put("loitering_delay", fence.getInt("loitering_delay"));
            // REPLACE deletes every row that clashes on id or name, then inserts, so an update
            // always produces a whole new row.
            db.insertWithOnConflict(DBHelper_Geofence.getGeofencesTable(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void deleteGeofences(JSONArray ids) throws JSONException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i = 0; i < ids.length(); i++) {
            // An id that is not stored deletes nothing. Ids are read as ints, so a non-numeric one
            // throws.
            db.delete(DBHelper_Geofence.getGeofencesTable(), "id = ?", new String[]{String.valueOf(ids.getInt(i))});
        }
    }

    /**
     * The stored fences among the given names. The window is the longest dwell time among them, in
     * seconds, so that a check-in is dated when the device came in.
     */
    public GeofenceData getGeofencesData(ArrayList<String> names) {
        ArrayList<Geofence> fences = new ArrayList<>();
        JSONArray values = new JSONArray();
        long windowMillis = 0;
        // With no names there is no query: the result is empty lists and a window of 0.
        if (!names.isEmpty()) {
            // One placeholder for each name, e.g. three names give "?,?,?". The names are bound as
            // arguments, not pasted into the SQL.
            String marks = TextUtils.join(",", Collections.nCopies(names.size(), "?"));
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DBHelper_Geofence.getGeofencesTable() +
                    " WHERE name IN (" + marks + ");", names.toArray(new String[0]));
            while (cursor.moveToNext()) {
                GeofenceRegion region = region(cursor);
                fences.add(region);
                values.put(region.getName());
                // The longest dwell among the matched fences, e.g. 120000 and 300000 ms give
                // 300000 ms.
                windowMillis = Math.max(windowMillis, cursor.getLong(cursor.getColumnIndex("loitering_delay")));
            }
            cursor.close();
        }
        // Integer division drops the remainder: 300000 ms gives 300 s, and 90500 ms gives 90 s.
        return new GeofenceData(fences, values, windowMillis / 1000);
    }

    /**
     * Ids of the fences whose box holds the event's point.
     */
    public ArrayList<String> insidePOIIDs(EventModel event) {
        ArrayList<String> ids = new ArrayList<>();
        // Bound as text. SQLite gives the text the numeric affinity of the REAL columns before
        // comparing.
        String latitude = String.valueOf(event.getLatitude());
        String longitude = String.valueOf(event.getLongitude());
        // A point on an edge of the box counts as inside.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT id FROM " + DBHelper_Geofence.getGeofencesTable() +
                " WHERE min_latitude <= ? AND max_latitude >= ? AND min_longitude <= ? AND max_longitude >= ?;",
                new String[]{latitude, latitude, longitude, longitude});
        while (cursor.moveToNext()) {
            // Ids are returned as strings, the form in which the in-app POI rules name fences.
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * The stored fences nearest to a point, nearest first, as Play geofences on their circles.
     */
    public ArrayList<Geofence> nearestGeofences(final double latitude, final double longitude, int count) {
        ArrayList<GeofenceRegion> regions = new ArrayList<>();
        HashMap<String, Integer> delays = new HashMap<>();
        // Every stored fence is read, and the sort by distance happens in memory.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DBHelper_Geofence.getGeofencesTable() + ";", null);
        while (cursor.moveToNext()) {
            GeofenceRegion region = region(cursor);
            regions.add(region);
            // Keyed by name, which is unique in the table.
            delays.put(region.getName(), cursor.getInt(cursor.getColumnIndex("loitering_delay")));
        }
        cursor.close();

        Collections.sort(regions, new Comparator<GeofenceRegion>() {
            @Override
            public int compare(GeofenceRegion a, GeofenceRegion b) {
                // Ranked by meters to each fence's center, whatever its radius.
                return Float.compare(distanceTo(a, latitude, longitude), distanceTo(b, latitude, longitude));
            }
        });
        ArrayList<Geofence> nearest = new ArrayList<>();
        // If count is larger than the number of stored fences, all of them are returned.
        for (GeofenceRegion region : regions.subList(0, Math.min(count, regions.size()))) {
            nearest.add(NearestFenceNotifier.createGeofence(region.getName(), region.getCenterLatitude(),
                    region.getCenterLongitude(), region.getRadius(), delays.get(region.getName())));
        }
        return nearest;
    }

    private static float distanceTo(GeofenceRegion region, double latitude, double longitude) {
        // distanceBetween writes the distance in meters into the first element.
        float[] meters = new float[1];
        Location.distanceBetween(latitude, longitude, region.getCenterLatitude(), region.getCenterLongitude(), meters);
        return meters[0];
    }

    private static GeofenceRegion region(Cursor cursor) {
        // The arguments follow the GeofenceRegion constructor's order: maximum and minimum
        // latitude, then minimum and maximum longitude.
        return new GeofenceRegion(cursor.getString(cursor.getColumnIndex("name")),
                cursor.getFloat(cursor.getColumnIndex("max_latitude")),
                cursor.getFloat(cursor.getColumnIndex("min_latitude")),
                cursor.getFloat(cursor.getColumnIndex("min_longitude")),
                cursor.getFloat(cursor.getColumnIndex("max_longitude")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("score")));
    }
}
