/*
 * Keeps the last known location. Latitude, longitude, a long time and a formatted date go to the
 * default shared preferences, while accuracy and copies of the coordinates stay in the singleton's
 * fields. Getters for stored values take a context and read storage on each call, whereas toString
 * uses only the in-memory coordinates. setDate turns a millisecond time into a zone-stamped string
 * before storing it.
 */
package com.torromex.flowsensesdk.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.errors.ErrorHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LastLocation implements Serializable {

    /**
     * In-memory copies set alongside the stored strings; only toString reads them, and they are
     * null until the setters run in this process.
     */
    private String latitude;
    private String longitude;
    /**
     * Never persisted, so it starts at zero in each new process.
     */
    private float accuracy;


    private static LastLocation instance;

    //Singleton
    public static synchronized LastLocation getInstance() {
        if (instance == null) {
            instance = new LastLocation();
        }
        return instance;
    }


    public String getLatitude(Context context) {
        // Coordinates are stored as strings, and "0.0" is returned when none has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FSLocationLat", "0.0");
    }

    public void setLatitude(String newLatitude,Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("FSLocationLat", newLatitude);
        e.apply();
        this.latitude = newLatitude;
    }

    public String getLongitude(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FSLocationLon", "0.0");
    }

    public void setLongitude(String newLongitude,Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("FSLocationLon", newLongitude);
        e.apply();
        this.longitude = newLongitude;
    }

    public long getLongTime(Context context) {
        // Returns zero when no time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("FSLocationLongTime",  0l);
    }

    public void setLongTime(long newEventLongTime,Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putLong("FSLocationLongTime", newEventLongTime);
        e.apply();
    }


    public String getDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FSLocationDate", "1970-01-01 00:00:00 Z");
    }

    /**
     * Formats the time in the default zone, parses it back and formats it again with the same
     * pattern, so the stored string matches the first formatting with milliseconds dropped. If any
     * step throws, as with a null time, the error is reported and an empty string replaces the
     * previously stored date.
     */
    public void setDate(Long time,Context context) {
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        mFormat.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat mFormat2;
        String formattedStartDate = "";

        try {
            mFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            mFormat2.setTimeZone(TimeZone.getDefault());
            Date dateTime = mFormat.parse(mFormat.format(time));
            formattedStartDate = mFormat2.format(dateTime);
        } catch (Exception e) {
            ErrorHandler.reportError(context, e);
            Log.e("TorromexSDK", e.toString());
        }

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("FSLocationDate", formattedStartDate);
        e.apply();
    }

    public void formatTime(Long time) {
        SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss",Locale.US);
        mFormat.format(time);
    }

    @Override
    public String toString() {
        // Prints null for any coordinate whose setter has not run in this process.
        return "" + latitude + "º / " + longitude + "º";
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        // Held only in this field; no stored copy exists to restore it.
        this.accuracy = accuracy;
    }

    public void setCount(int count) {
    }

    public void noOp(int count) {
    }
}
