/*
 * Puts a registered app into the dormant state when told to, flags its alarms for reset and rearms
 * the timer through AdMessageHelper; in any other state the instruction is only logged.
 */
package lib.iu.com.ad;

import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;
import android.util.Log;

import lib.iu.com.identity.AdMessageHelper;

public class DormantHandler {
    public static final String TAG = DormantHandler.class.getSimpleName();


    /**
     * Sets application status to dormant and makes sure to reset alarms
     */
    public static void processDormant(Context context) {
        String state = AppStateManager.getRegistrationStatus(context);
        Log.i(TAG, String.format("Go Dormant Instruction for state=%s", state));
        // Unregistered states are left unchanged.
        if (AppStateManager.isRegistered(context)) {
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.DORMANT);
            AppStateManager.setAlarmResetNeeded(context, true);
            AdMessageHelper.setupTimer(context);
            Log.i(TAG, "Dormant instruction processed");
        }
    }
}
