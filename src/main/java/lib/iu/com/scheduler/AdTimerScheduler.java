/*
 * Starts services and sets or cancels the repeating AlarmManager alarm that sends
 * TIMER_TRIGGER_FIRED to AdFetchService, as one implementation of Scheduler. scheduleAll reads the
 * trigger type from preferences and skips setup when an alarm already exists, unless a reset has
 * been flagged. It picks an interval from the registration state, raises it to a floor of 900
 * seconds for registered users or 28800 for dormant ones, and clears the reset flag after arming.
 * cancelAll must rebuild the same intents and request codes used for scheduling, or its cancel
 * calls match nothing.
 */
package lib.iu.com.scheduler;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import lib.iu.com.ad.AdFetchAlarm;
import lib.iu.com.scheduling.Scheduler;
import lib.iu.com.scheduling.SchedulerFactory;
import lib.iu.com.setup.ConfigManager;

public class AdTimerScheduler implements Scheduler {
    public static final String TAG = "AdTimerScheduler";
    @Override
    public void startService(Context context, String className, String action, Bundle bundle) {
        // Unknown class names find no entry in SchedulerFactory.serviceClasses, and the call does
        // nothing.
        Class<?> classToStart = SchedulerFactory.serviceClasses.get(className);
        if(classToStart != null) {
            Intent intent = new Intent(context, classToStart);
            intent.setAction(action);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            context.startService(intent);
        }
    }

    @Override
    public void cancelAll(Context context) {
        Intent timerIntent = new Intent(context, AdFetchService.class);
        timerIntent.setAction(AdFetchService.Action.TIMER_TRIGGER_FIRED.toString());
        // The request codes and actions match those used when scheduling, which AlarmManager needs
        // in order to find the pending alarms to cancel.
        PendingIntent adTimerIntent = PendingIntent.getService(context, 543218876, timerIntent, 0);
        Intent wifiIntent = new Intent(context, AdFetchService.class);
        wifiIntent.setAction(AdFetchService.Action.PERIODIC_WIFI_CHECK.toString());
        PendingIntent wifiCheckIntent = PendingIntent.getService(context, 543219896, wifiIntent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(adTimerIntent);
            am.cancel(wifiCheckIntent);
        }
    }

    @Override
    public void scheduleAll(Context context) {
        // An opt-out state value of 0 stops all scheduling here.
        if (AppStateManager.getOptOutUserStateInt(context) == 0) {
            return;
        }

        //Read config from prefs
        SharedPreferences settings = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
        IUConfig.TriggerType trigger = IUConfig.TriggerType.valueOf(settings.getString("PREF_TRIGGER", ""));

        boolean timerTrigger = trigger == IUConfig.TriggerType.TIMER || trigger == IUConfig.TriggerType.BOTH;
        // A flagged reset forces a new alarm even when one already exists.
        boolean needConfig = AppStateManager.isAlarmResetNeeded(context);

        boolean triggerTimerNeedsSetup = false;
        if (timerTrigger) {
            if (needConfig) {
                triggerTimerNeedsSetup = true;
            } else {
                // Only set up again if no timer alarm exists yet
                Intent timerIntent = new Intent(context, AdFetchService.class);
                timerIntent.setAction(AdFetchService.Action.TIMER_TRIGGER_FIRED.toString());
                // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent
                // exists, so setup runs only if no timer alarm is present.
                triggerTimerNeedsSetup = PendingIntent.getService(context, 543218876, timerIntent,
                        PendingIntent.FLAG_NO_CREATE) == null;
            }
        }

        if (triggerTimerNeedsSetup) {
            Log.i(TAG, "Configuring timer Trigger for Ad");
            ConfigManager configManager = new ConfigManager(context);
            IUConfig config = configManager.readConfigFromPrefs();
            // Only TIMER and BOTH pass this check; any other trigger returns without
            // scheduling.
            if(config.getTrigger() != IUConfig.TriggerType.TIMER && config.getTrigger() != IUConfig.TriggerType.BOTH) {
                Log.e(AdFetchAlarm.TAG, "Invalid call for timer");
                return;
            }
            // Stays 1 only when the registration status is empty, in which case no alarm is set.
            int timerSeconds = 1;
            boolean userSignedIn, dormant = false;

            String regValue = AppStateManager.getRegistrationStatus(context);
            if (!regValue.isEmpty()) {
                AppStateManager.State state = AppStateManager.State.valueOf(AppStateManager.getRegistrationStatus(context));
                userSignedIn = state == AppStateManager.State.REGISTERED;
                dormant = state == AppStateManager.State.DORMANT || state == AppStateManager.State.DORMANT_OPTOUT;
                if (userSignedIn) {
                    timerSeconds = config.getTriggerTimerSeconds();
                } else {
                    timerSeconds = config.getDormantTimerSeconds();
                }

                // Worked example: a registered user with a configured 600 seconds is raised to
                // 900, so the alarm repeats every 900000 ms.
                if(userSignedIn && timerSeconds < 900) {
                    Log.i(AdFetchAlarm.TAG, "Resetting from original value of timerSeconds=" + timerSeconds + " to 900");
                    timerSeconds = 900;
                }
                // Worked example: a dormant user with 3600 seconds is raised to 28800, an
                // eight-hour minimum.
                if(dormant && timerSeconds < 28800) {
                    Log.i(AdFetchAlarm.TAG, "Resetting from original value of timerSeconds=" + timerSeconds + " to 28800");
                    timerSeconds = 28800;
                }
                Log.i(AdFetchAlarm.TAG, "Starting timer configuration for state = " + state + ",Timer=" + timerSeconds);

                // States other than REGISTERED, DORMANT and DORMANT_OPTOUT arm no alarm and leave
                // the reset flag set, so the next call tries again.
                if (userSignedIn || dormant) {
                    Intent timerIntent = new Intent(context, AdFetchService.class);
                    timerIntent.setAction(AdFetchService.Action.TIMER_TRIGGER_FIRED.toString());
                    PendingIntent adTimerIntent = PendingIntent.getService(context, 543218876, timerIntent, 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        // Inexact repeating on the elapsed-realtime clock wakes the device; the
                        // first trigger comes one interval from now and then repeats every
                        // interval.
                        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + timerSeconds * 1000, timerSeconds * 1000, adTimerIntent);
                    }
                    //reset configuration once to off.
                    AppStateManager.setAlarmResetNeeded(context, false);
                    Log.i(AdFetchAlarm.TAG, "Timer is setup successfully : " + timerSeconds);
                }
            }
        }
    }

    @Override
    public void scheduleAccelerated(Context context) {
        // The start time is saved before the wifi check is scheduled, so it is already recorded
        // when that check runs.
        AppStateManager.saveSystemTimeOnStartOfAcceleratedTimer(context, System.currentTimeMillis());
        AdFetchAlarm.schedulePeriodicWifiCheck(context, false);
    }
}
