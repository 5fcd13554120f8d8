/*
 * Compares the first SIM serial read from TelephonyManager with the serial stored by
 * AppStateManager, saves the new value when they differ, and returns whether it saved anything.
 */
package lib.iu.com.subscription;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimSerialChecker {
    public static final String TAG = "SimSerialChecker";

    public SimSerialChecker() {
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public boolean updateSim1Serial(Context ctx) {
        boolean statesUpdated = false;
        String oldSimSerial = AppStateManager.getSim1SerialNumber(ctx);
        String newSimSerial = null;

        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE or a telephony service, newSimSerial stays null and the method
        // returns false.
        if (AndroidPlatformHelper.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE) && telephonyManager != null) {
            try {
                // A SecurityException here is logged and handled as if no serial had been read.
                newSimSerial = telephonyManager.getSimSerialNumber();
            } catch (SecurityException se) {
                Log.e(TAG, "Security Exception while making a call with permission " + se.getMessage());
            }
        }
        // Only a change from an earlier stored serial counts: with "A" stored and "B" read, "B" is
        // saved and true is returned; when nothing is stored, or the same value is read, nothing
        // is saved and false is returned.
        if (newSimSerial != null && oldSimSerial != null && !oldSimSerial.equals(newSimSerial)) {
            AppStateManager.setSim1SerialNumber(ctx, newSimSerial);
            statesUpdated = true;
        }
        return statesUpdated;
    }
}
