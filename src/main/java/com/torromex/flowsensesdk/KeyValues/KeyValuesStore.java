/*
 * Reads and writes the key/value table through a shared KeyValuesDatabaseHelper. Writes go through
 * insertEntry, which always flags the row unsent. getUnsentGrouped returns the flagged rows sorted
 * into four type groups for sending, and markSent or markAllSent clear the flag afterwards.
 * getEntry and getAllEntries return plain maps whose type and unsent values are Integers.
 */
package com.torromex.flowsensesdk.KeyValues;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torromex.flowsensesdk.TorromexLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class KeyValuesStore {
    private final KeyValuesDatabaseHelper database;
    private static KeyValuesStore instance;

    public KeyValuesStore(KeyValuesDatabaseHelper database) {
        this.database = database;
    }

    /**
     * The helper given on the first call is kept for the life of the process; later arguments are
     * ignored.
     */
    public static synchronized KeyValuesStore getInstance(KeyValuesDatabaseHelper database) {
        if (instance == null) {
            instance = new KeyValuesStore(database);
        }

        return instance;
    }

    //Get only unsent entries
    public HashMap<String, HashMap<String, Object>> getUnsentGrouped() {

        // Only rows whose unsent flag is 1 are returned. markSent sets them back to 0.
        String selectAllQuery = "SELECT * FROM " + KeyValuesDatabaseHelper.getTableName() +
                " WHERE unsent = 1;";

        SQLiteDatabase db = this.database.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        // Stays empty when nothing is unsent, so callers can test isEmpty; the four groups are
        // created only once at least one row is found.
        HashMap<String, HashMap<String, Object>> partnerTags = new HashMap<>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            //Values to send sorted by type
            partnerTags.put("key_values", new HashMap<String, Object>());
            partnerTags.put("key_booleans", new HashMap<String, Object>());
            partnerTags.put("key_numbers", new HashMap<String, Object>());
            partnerTags.put("key_dates", new HashMap<String, Object>());

            do {
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                
                // Types outside 0 to 3 are skipped. Booleans and numbers are parsed back from
                // their stored text, e.g. "true" becomes Boolean true and "3.0" becomes Double
                // 3.0, while text and dates stay strings.
                switch (type) {
                    case 0:
                        partnerTags.get("key_values").put(key, value);
                        break;
                    case 1:
                        partnerTags.get("key_booleans").put(key, Boolean.valueOf(value));
                        break;
                    case 2:
                        partnerTags.get("key_numbers").put(key, Double.valueOf(value));
                        break;
                    case 3:
                        partnerTags.get("key_dates").put(key, value);
                        break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return partnerTags;
    }

    //Set unsent to false for all entries
    public void markAllSent() {
        SQLiteDatabase db = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("unsent", 0);
        // The where clause limits the update to flagged rows, so the returned count shows whether
        // anything was pending.
        int rows = db.update(KeyValuesDatabaseHelper.getTableName(), contentValues, "unsent = 1", null);
        db.close();

        if (rows > 0)
            TorromexLogger.log(1, "Updated unsent to false for all entries");
        else
            TorromexLogger.log(1, "No entries found on Key Values DB");
    }

    //Set unsent to false for one entry, unless its value has changed since it was sent
    public void markSent(String key, String value) {
        SQLiteDatabase db = this.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("unsent", 0);
        // Matching on the value as well as the key means a row rewritten with a new value after
        // the data went out keeps its flag; e.g. markSent("plan", "basic") leaves a row that now
        // holds "pro" still unsent.
        db.update(KeyValuesDatabaseHelper.getTableName(), contentValues, "key = ? AND value = ?", new String[]{key, value});
    }

    private ContentValues buildValues(String key, String value, int type, int unsent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        contentValues.put("type", type);
        contentValues.put("unsent", unsent);

        return contentValues;
    }

    //Values for field "type": 0: String, 1: Boolean, 2: Number, 3: Date
    public long insertEntry(String key, String value, int type) {

        SQLiteDatabase db = this.database.getWritableDatabase();
        ContentValues contentValues = buildValues(key, value, type, 1);
        // CONFLICT_REPLACE deletes any row with the same primary key and inserts this one, so each
        // key keeps one row whose value, type and flag are all overwritten; the result is the new
        // row id, or -1 on failure.
        return db.insertWithOnConflict(KeyValuesDatabaseHelper.getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<HashMap<String, Object>> getAllEntries() {
        String selectAllQuery = "SELECT * FROM " + KeyValuesDatabaseHelper.getTableName() + " ;";

        SQLiteDatabase db = this.database.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        //Store all entries
        //Each entry holds key, value, type and unsent
        ArrayList<HashMap<String, Object>> entries = new ArrayList<>();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, Object> keyValue = new HashMap<>();
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int unsent = cursor.getInt(cursor.getColumnIndex("unsent"));
                keyValue.put("key", key);
                keyValue.put("value", value);
                keyValue.put("type", type);
                keyValue.put("unsent", unsent);
                entries.add(keyValue);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entries;
    }

    //Get only 1 entry
    public HashMap<String, Object> getEntry(String targetKey) {
        String selectAllQuery = "SELECT value, type, unsent FROM " + KeyValuesDatabaseHelper.getTableName() +
                " WHERE key = ?;";
        SQLiteDatabase db = this.database.getReadableDatabase();
        // The key is bound as an argument rather than joined into the SQL; String.valueOf turns a
        // null key into the text "null".
        Cursor cursor = db.rawQuery(selectAllQuery, new String[]{String.valueOf(targetKey)});

        //Entry holds value, type and unsent
        HashMap<String, Object> entry = new HashMap<>();

        // looping through all matching rows
        if (cursor.moveToFirst()) {
            do {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int unsent = cursor.getInt(cursor.getColumnIndex("unsent"));
                entry.put("value", value);
                entry.put("type", type);
                entry.put("unsent", unsent);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return entry;
    }
}
