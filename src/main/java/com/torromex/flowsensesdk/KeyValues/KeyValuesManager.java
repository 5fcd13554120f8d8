/*
 * Records app-supplied tags (text, boolean, number or date) in the local key/value table and
 * pushes the ones not yet sent. Each primitive setter reads the current row for the key through
 * the KeyValuesStore singleton. It writes only when the key is new or already has the same type,
 * and skips the write when the value is unchanged and already sent; every write marks the row
 * unsent. commitChanges later gathers the unsent rows grouped by type, turns them into JSON and
 * hands it to KeyValuesSender. The boxed overloads unbox and forward to the primitive ones.
 */
package com.torromex.flowsensesdk.KeyValues;

import android.content.Context;
import android.util.Log;

import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.PartnerTagsJsonBuilder;
import com.torromex.flowsensesdk.Model.DeviceModel;
import com.torromex.flowsensesdk.Network.KeyValuesSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class KeyValuesManager {

    private Context context;

    public KeyValuesManager(Context context) {
        this.context = context;
    }

    /**
     * A new sender is created for every send, and the JSON is passed as the execute argument.
     */
    private void send(String valuesJson) {
        KeyValuesSender sender = new KeyValuesSender(context);
        sender.execute(valuesJson);
    }

    /**
     * Sends nothing until the device has a torromex id, so unsent rows stay marked unsent. They
     * go out on a later call once the id exists.
     */
    public void commitChanges() {
        DeviceModel device = DeviceModel.getInstance(context);
        if (device.getTorromex_id() != null) {
            KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
            // An empty map means there are no unsent rows at all; when any exist, all four type
            // groups are present, though some may be empty.
            HashMap<String, HashMap<String, Object>> keyValuesUnsent = keyValuesStore.getUnsentGrouped();
            if (!keyValuesUnsent.isEmpty()) {
                send(new PartnerTagsJsonBuilder().buildPartnerTagsJson(keyValuesUnsent));
            }
        }
    }

    /**
     * Returns every row, sent or not, as a map holding key, value, type and unsent.
     */
    public ArrayList<HashMap<String, Object>> getAllKeyValues() {
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        return keyValuesStore.getAllEntries();
    }

    public HashMap<String, HashMap<String, Object>> getUnsent() {
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        return keyValuesStore.getUnsentGrouped();
    }

    //Key-Values
    public void setKeyValues(final String key, final String value) {
        //Key Values store
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));

        try {
            final HashMap<String, Object> mapEntry = keyValuesStore.getEntry(key);
            int keyType = -1;
            int unsent = -1;
            String currentKey = null;
            // An empty map from getEntry means the key was never stored; the -1 defaults then keep
            // the type and unsent checks from matching.
            if (!mapEntry.isEmpty()) {
                keyType = (int) mapEntry.get("type");
                unsent = (int) mapEntry.get("unsent");
                currentKey = (String) mapEntry.get("value");
            }

            //If nothing is found, we save on values (which is a string value)
            if (mapEntry.isEmpty() || keyType == 0) {
                //Skip if the same value is stored and already sent
                if (currentKey != null && currentKey.equals(value) && unsent != 1)
                    TorromexLogger.log(1, "Key Value String is the same");
                else {
                    // insertEntry replaces any existing row for the key and sets unsent to 1, so a
                    // changed value, or a repeat of a still-unsent one, goes out on the next
                    // commit.
                    keyValuesStore.insertEntry(key, value, 0);
                }
            }
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
            Log.e("TorromexSDK", "Something went wrong when setting the key/value pair. " +
                    "Are you using the same key for different value types?");
        }
    }

    public void setKeyValues(final String key, final boolean value) {
        //Key Values store
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        try {
            final HashMap<String, Object> mapEntry = keyValuesStore.getEntry(key);
            int keyType = -1, unsent = -1;
            Boolean currentKey = null;
            if (!mapEntry.isEmpty()) {
                keyType = (int) mapEntry.get("type");
                unsent = (int) mapEntry.get("unsent");
                // Boolean.valueOf yields true only for the text "true" in any letter case, which
                // matches what String.valueOf(boolean) stored.
                currentKey = Boolean.valueOf((String) mapEntry.get("value"));
            }

            //If nothing is found, we save on booleans (which is a boolean value)
            if (mapEntry.isEmpty() || keyType == 1) {
                //Skip if the same value is stored and already sent
                if (currentKey != null && currentKey == value && unsent != 1)
                    TorromexLogger.log(1, "Key Value Boolean is the same");
                else {
                    keyValuesStore.insertEntry(key, String.valueOf(value), 1);
                }
            }
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
            Log.e("TorromexSDK", "Something went wrong when setting the key/value pair. " +
                    "Are you using the same key for different value types?");
        }
    }

    public void setKeyValues(final String key, final double value) {
        //Key Values store
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        try {
            //If nothing is found, we save on numbers (which is a number value)
            final HashMap<String, Object> mapEntry = keyValuesStore.getEntry(key);
            int keyType = -1, unsent = -1;
            Double currentKey = null;
            if (!mapEntry.isEmpty()) {
                keyType = (int) mapEntry.get("type");
                unsent = (int) mapEntry.get("unsent");
                // Stored numbers are the text of String.valueOf(double), e.g. 3 is stored as
                // "3.0", so parsing gives back the same double.
                currentKey = Double.valueOf((String) mapEntry.get("value"));
            }

            if (mapEntry.isEmpty() || keyType == 2) {
                //Skip if the same value is stored and already sent
                if (currentKey != null && currentKey == value && unsent != 1)
                    TorromexLogger.log(1, "Key Value Boolean is the same");
                else {
                    keyValuesStore.insertEntry(key, String.valueOf(value), 2);
                }
            }
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
            Log.e("TorromexSDK", "Something went wrong when setting the key/value pair. " +
                    "Are you using the same key for different value types?");
        }
    }

    public void setKeyValues(final String key, Date date) {
        //Key Values store
        KeyValuesStore keyValuesStore = KeyValuesStore.getInstance(KeyValuesDatabaseHelper.getInstance(context));
        try {
            //If nothing is found, we save on dates (which is a date value)
            final HashMap<String, Object> mapEntry = keyValuesStore.getEntry(key);
            // The stored text has second precision and no zone, in the device's default zone, so
            // two dates within the same second count as the same value; a null date throws here
            // and is caught below.
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            int keyType = -1, unsent = -1;
            String currentKey = null;
            if (!mapEntry.isEmpty()) {
                keyType = (int) mapEntry.get("type");
                unsent = (int) mapEntry.get("unsent");
                currentKey = (String) mapEntry.get("value");
            }

            if (mapEntry.isEmpty() || keyType == 3) {
                //Skip if the same value is stored and already sent
                if (currentKey != null && currentKey.equals(dateString) && unsent != 1)
                    TorromexLogger.log(1, "Key Value Date is the same");
                else {
                    keyValuesStore.insertEntry(key, dateString, 3);
                }
            }
        } catch (Exception e) {
            Log.e("TorromexSDK", e.toString());
            Log.e("TorromexSDK", "Something went wrong when setting the key/value pair. " +
                    "Are you using the same key for different value types?");
        }
    }

    public void setKeyValues(final String key, Boolean value) {
        // Unboxing a null Boolean throws NullPointerException here, before the try block of the
        // target overload, so the exception reaches the caller.
        setKeyValues(key, (boolean) value);
    }

    public void setKeyValues(final String key, Integer value) {
        // Integer goes to int and then widens to the double overload, e.g. 3 is stored as "3.0"
        // with type 2.
        setKeyValues(key, (int) value);
    }

    public void setKeyValues(final String key, Float value) {
        // Float widens to double the same way, so 0.1f is stored as the text of its exact double
        // value, "0.10000000149011612", not "0.1".
        setKeyValues(key, (float) value);
    }

    public void setKeyValues(final String key, Double value) {
        setKeyValues(key, (double) value);
    }

}
