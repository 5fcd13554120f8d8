/*
 * Persists the state of a single current event in the default shared preferences, one key per
 * value. That state covers coordinates, sigma, accuracy, start and end strings, a long time, an
 * ongoing flag and a point count. The singleton is bound to the application context, and every
 * getter reads storage, so values survive process restarts. Coordinates arrive as doubles but are
 * stored as floats. getDuration combines the start and end strings into a length in seconds.
 */
package com.torromex.flowsensesdk.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.errors.ErrorHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventModel {

    private Context context;
    /**
     * Updated alongside the stored count, but getPoints reads storage, not this field.
     */
    private int points = 0;

    private static EventModel instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private EventModel(Context theContext) {
        this.context = theContext;
    }

    //Singleton
    public static synchronized EventModel getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is kept, reduced to its application context.
            instance = new EventModel(context.getApplicationContext());
        }
        return instance;
    }


    public double getLatitude() {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("FSEventLatitude", 0);
    }

    public void setLatitude(double eventLatitude) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Narrowing to float keeps about seven significant digits, so a latitude near 40 retains
        // roughly five decimal places.
        appEditor.putFloat("FSEventLatitude", (float) eventLatitude);
        appEditor.apply();
    }

    public double getLongitude() {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("FSEventLongitude", 0);
    }

    public void setLongitude(double eventLongitude) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putFloat("FSEventLongitude", (float) eventLongitude);
        appEditor.apply();
    }

    public double getSigma() {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("FSEventSigma", 0);
    }

    public void setSigma(double eventSigma) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putFloat("FSEventSigma", (float) eventSigma);
        appEditor.apply();
    }

    public void setEnd_datetime(String eventEndTime) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putString("FSEventEnd", eventEndTime);
        appEditor.apply();
    }

    public String getEnd_datetime() {
        // Null until setEnd_datetime is called; getDuration then fails and returns -1.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FSEventEnd", null);
    }

    public void setStart_datetime(String eventStartTime) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putString("FSEventStart", eventStartTime);
        appEditor.apply();
    }

    public void setOngoing(boolean isOngoing) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putBoolean("FSEventOngoing", isOngoing);
        appEditor.apply();
    }

    public boolean isOngoing() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FSEventOngoing", false);
    }

    public void setAccuracy(float eventAccuracy) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putFloat("FSEventAccuracy", eventAccuracy);
        appEditor.apply();
    }

    public float getAccuracy() {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("FSEventAccuracy", 0);
    }

    public long getLong_time() {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("FSEventLongTime", 0L);
    }


    public void reset() {
        // Clears only the ongoing flag and the point count; coordinates, accuracy, sigma, long
        // time and the start and end strings keep their previous values.
        setOngoing(false);
        setPoints(0);
    }

    public String getStart_datetime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FSEventStart", null);
    }


    public void setLong_time(long l) {
        SharedPreferences.Editor appEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        appEditor.putLong("FSEventLongTime", l);
        appEditor.apply();
    }

    public void increasePoints() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Reads the stored count rather than the field, so counting continues across restarts; on
        // a fresh install the first call stores 1.
        points = mPrefs.getInt("EventPoints", 0) + 1;
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt("EventPoints", points);
        e.apply();
    }

    public void setPoints(int points) {
        this.points = points;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt("EventPoints", points);
        e.apply();
    }

    public int getPoints() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        return mPrefs.getInt("EventPoints", 0);
    }

    /**
     * Returns the whole seconds between the start and end strings; for example, 10:00:00 and
     * 10:05:30 on the same day with the same offset give 330. A missing or unparseable string is
     * reported to ErrorHandler and yields -1. An end before the start gives a negative value.
     */
    public long getDuration() {
        try {
            // Locale.US keeps parsing independent of the device locale; the offset inside each
            // string decides the instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
            sdf.setTimeZone(TimeZone.getDefault());
            Date startDate = sdf.parse(this.getStart_datetime());
            Date endDate = sdf.parse(this.getEnd_datetime());
            // The millisecond difference is divided by 1000, and integer division drops any
            // fraction.
            return (endDate.getTime() - startDate.getTime()) / 1000;
        } catch (Exception e) {
            ErrorHandler.reportError(context, e);
            Log.e("TorromexSDK", e.toString());
            return -1;
        }

    }
}
