package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The alarm that makes AdFetchService check for pending downloads at the accelerated interval.
 */
public class AdFetchAlarm {
    public static final String TAG = "AdFetchAlarm";

    /**
     * Sets the repeating wifi-check alarm, or cancels it.
     */
    public static void schedulePeriodicWifiCheck(Context context, boolean cancel) {
        // The component, action and request code together identify the PendingIntent, so a cancel
        // must build the same three to match the alarm set earlier.
        Intent intent = new Intent(context, AdFetchService.class);
        intent.setAction(AdFetchService.Action.PERIODIC_WIFI_CHECK.toString());
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent, so a second schedule replaces the
        // alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 543219896, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        if (cancel) {
            alarmManager.cancel(pendingIntent);
        } else {
            // The accelerated timer is in seconds; for example, 900 gives 900000 ms. The 1000L
            // keeps the product in long.
            long intervalMillis = AppStateManager.getAcceleratedTimer(context) * 1000L;
            // The first check comes one interval from now; the system may shift inexact alarms to
            // batch them, and the alarm wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, pendingIntent);
        }
    }
}
