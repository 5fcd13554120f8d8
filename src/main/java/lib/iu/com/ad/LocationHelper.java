/*
 * Decides when a location sample may be requested, builds the broadcast that delivers location
 * updates, and stores received addresses. shouldRequestLocation combines the permission, the
 * next-timer time and a daily trigger count kept in AppStateManager. isSynchronizationDue limits
 * synchronization to one per AppConstants.timeoutMillis and records the new time whenever it
 * answers yes.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;
import dorlaza.iu.com.amlibrary.receivers.LocationUpdateReceiver;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

import lib.iu.com.config.AppConstants;
import lib.iu.com.dao.DatabaseProvider;

public class LocationHelper {

    public static final Uri ADS_URI = Uri.parse("content://amlibrary.iu.com/ads/");

    public static int pendingIntentFlags = PendingIntent.FLAG_MUTABLE;

    /**
     * A non-null action always allows a request and skips the permission, timer and daily-count
     * checks.
     */
    public static boolean shouldRequestLocation(Context context, String action) {
        if (action != null) {
            return true;
        }
        if (!isLocationPickerDue(context))
            return false;
        Calendar currentCalendar = Calendar.getInstance();
        Calendar lastSavedCalendar = Calendar.getInstance();
        long lastSyncTimeMillis = AppStateManager.getLastLocationSampleDate(context);
        if (lastSyncTimeMillis > 0) {
            lastSavedCalendar.setTimeInMillis(lastSyncTimeMillis);
            // The daily count is reset when the last sample fell on another calendar day in the
            // device time zone, or when none was recorded. A last sample yesterday at 23:50 and
            // now 00:10 sets the count to 0.
            if (currentCalendar.get(Calendar.DATE) != lastSavedCalendar.get(Calendar.DATE)
                    || currentCalendar.get(Calendar.MONTH) != lastSavedCalendar.get(Calendar.MONTH)
                    || currentCalendar.get(Calendar.YEAR) != lastSavedCalendar.get(Calendar.YEAR)) {
                AppStateManager.saveLocationPickerTimerTriggerCount(context, 0); //reset the count for the day
            }
        } else {
            AppStateManager.saveLocationPickerTimerTriggerCount(context, 0); //reset the count for day
        }
        int triggerCount = AppStateManager.getLocationPickerTimerTriggerCount(context);
        boolean result = true;
        // Allows at most 150 triggers per day: a count of 149 still allows a request, and 150
        // refuses it. This method only reads the count and never increments it.
        if (triggerCount >= 150) {
            result = false;
        }
        return result;
    }

    public static PendingIntent createLocationIntent(Context context, String action) {
        Intent intent = new Intent(context, LocationUpdateReceiver.class);
        intent.setAction("dorlaza.iu.com.amlibrary.receivers.UPDATE_FUSED");
        if (action != null) {
            intent.setData(Uri.withAppendedPath(ADS_URI, action));
        }
        // The request code is fixed, so calls with the same action share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes. A different action gives a different data URI and so a
        // separate PendingIntent.
        return PendingIntent.getBroadcast(context, 543210896, intent, pendingIntentFlags | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void saveAddress(Context context, AddressInfo locationInfo) {
        DatabaseProvider.INSTANCE.getDatabase(context).addressInfoDao().insert(locationInfo);
    }

    public static void saveLocations(Context context, CallHomeDTO response) {
        // Returns without saving when context or device usage is null; each address is inserted on
        // its own.
        if (context != null && response.getDeviceUsage() != null) {
            List<AddressInfo> locationsList = response.getDeviceUsage().getLocationsList();
            if (locationsList == null) {
                return;
            } else {
                for (AddressInfo locationInformation : locationsList) {
                    saveAddress(context, locationInformation);
                }
            }
        }
    }

    public static boolean isSynchronizationDue(Context context) {
        boolean status = false;

        long lastSynchronizationTime = AppStateManager.getSynchronizedWaitTime(context);
        long currentTimeMillis = System.currentTimeMillis();
        // Returns true only when more than timeoutMillis have passed since the stored time, and
        // then stores now, so another call inside the window returns false; a stored 0 makes the
        // first call true.
        if (currentTimeMillis - lastSynchronizationTime > AppConstants.timeoutMillis) {
            status = true;
            AppStateManager.saveSynchronizedWaitTime(context, System.currentTimeMillis());
        }

        return status;
    }

    public static boolean isLocationPickerDue(Context context) {
        boolean status = false;


        // Only the coarse location permission is checked.
        boolean permission = AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!permission) {
            return status;
        }

        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) >= 0) {
            long locationPickerTriggerTime = AppStateManager.getLocationPickerNextTimer(context);
            long currentTime = System.currentTimeMillis();
            // Due only once the current time is past the stored next-timer time.
            if (currentTime > locationPickerTriggerTime) {
                status = true;
            }

        }
        return status;
    }
}
