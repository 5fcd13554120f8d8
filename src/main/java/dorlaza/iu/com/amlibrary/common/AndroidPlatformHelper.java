/*
 * Wraps Android version checks, runtime-permission lookups and device identifier collection for
 * the library. collectDeviceIdentifiers reads identifiers cached in the IU_DORLAZA shared
 * preferences and queries TelephonyManager only when a value is missing and READ_PHONE_STATE is
 * granted, writing new values back to that cache. It then updates the stored SIM serials. When a
 * SIM change is reported, or the last recorded change is older than the cache expiry, it resets
 * the phone-number API attempt count through AppStateManager. getPermissionStatus combines the
 * platform's rationale flag with a rationale-shown flag from AppStateManager to tell a never-asked
 * permission from a permanently denied one.
 */
package dorlaza.iu.com.amlibrary.common;

import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.config2.SimChangeTimeouts;
import lib.iu.com.subscription.SimSerialChecker;
import lib.iu.com.subscription.SimSerialUpdater;

/**
 * Android specific utility functions
 */
public class AndroidPlatformHelper {

    public static String TAG = "AndroidPlatformHelper";

    /**
     * Outcome of getPermissionStatus: DO_NOT_ASK and NOT_ASKED both mean the permission is denied
     * and no rationale is due, and they are told apart only by the stored rationale flag.
     */
    public enum PermissionStatus {
        NOT_ASKED,
        GRANTED,
        RATIONALE,
        DO_NOT_ASK
    }

    /**
     * Collects Device Identifiers - imei, imei2, phone number
     */
    public static HashMap<String, String> collectDeviceIdentifiers(Context context) {
        TelephonyManager telM = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
         HashMap<String, String> deviceIds = new HashMap<String, String>();

        // Cached values come first, and only an empty or missing IMEI causes a fresh
        // TelephonyManager read, so while an IMEI is cached the cached phone number is kept even
        // if it is empty.
        String imei = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE).getString("PREF_IMEI", "");
        String phoneNo = context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getString("PREF_PHONENO", "");

        if (imei == null || imei.isEmpty()) {
            try {
                // Both values are fetched and stored together whenever the permission is present.
                // A null result makes putString remove the key. apply writes asynchronously, so
                // the cache may not be on disk yet when this method returns.
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE) && telM != null) {
                    phoneNo = telM.getLine1Number();
                    imei = telM.getDeviceId();
                    SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenceEditor = prefs.edit();
                    preferenceEditor.putString("PREF_IMEI", imei);
                    preferenceEditor.apply();
                    prefs = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
                    preferenceEditor = prefs.edit();
                    preferenceEditor.putString("PREF_PHONENO", phoneNo);
                    preferenceEditor.apply();
                }
            } catch (SecurityException ex) {
                Log.e(TAG, "Security Exception while making a call with permission " + ex.getMessage());
            }
        }

        // Only non-empty values go into the map, so callers must treat a missing key as
        // unavailable rather than expect an empty string.
        if (imei != null && !imei.isEmpty()) {
            deviceIds.put("PREF_IMEI",imei);
        }
        if (phoneNo != null && !phoneNo.isEmpty()) {
            deviceIds.put("PREF_PHONENO",phoneNo);
        }
        //Get imei2
        if (isMarshmallowOrLater() && telM != null && telM.getPhoneCount() > 1) {
            // The second slot is read only on Marshmallow or later devices that report more than
            // one phone slot. Like the first IMEI, it is cached and queried again only while the
            // cache is empty.
            String imei2 = context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE).getString("PREF_IMEI2","");
            if (imei2 == null || imei2.isEmpty()) {
                try {
                    if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                        // getImei(1) is used from Oreo on and getDeviceId(1) before it, because
                        // getImei only exists from API 26.
                        imei2 = isOreoOrLater() ? telM.getImei(1) : telM.getDeviceId(1);
                        SharedPreferences prefs = context.getSharedPreferences("IU_DORLAZA",Context.MODE_PRIVATE);
                        SharedPreferences.Editor preferenceEditor = prefs.edit();
                        preferenceEditor.putString("PREF_IMEI2",imei2);
                        preferenceEditor.apply();
                    }
                } catch (SecurityException ex) {
                    Log.e(TAG, "Security Exception while making a call with permission " + ex.getMessage());
                }
            }
            if (imei2 != null && !imei2.isEmpty()) {
                deviceIds.put("PREF_IMEI2",imei2);
            }
        }

        //collect and update sim serials if needed
        boolean resetPhoneNumberAPICount = false;
        // Both branches report whether a SIM change was detected. From API 22 SimSerialUpdater
        // handles the serials, and below it only SimSerialChecker.updateSim1Serial runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            SimSerialUpdater sim = new SimSerialUpdater();
            boolean simChanged = sim.updateSimSerials(context);
            resetPhoneNumberAPICount  = simChanged;
        }
        else {
            SimSerialChecker sim = new SimSerialChecker();
            boolean simChanged = sim.updateSim1Serial(context);
            resetPhoneNumberAPICount = simChanged;
        }
        if (resetPhoneNumberAPICount == false) {
            //try to see if the cached value expired, so that we can get a new value
            long lastSimChangeTime = AppStateManager.getLastSimChangeTime(context);
            // Even without a SIM change, the attempt count is reset once the stored change time is
            // older than the expiry. For example, with a last change at time T, any call after T +
            // CACHE_EXPIRY_MILLIS resets it.
            if (System.currentTimeMillis() > (lastSimChangeTime + SimChangeTimeouts.CACHE_EXPIRY_MILLIS)) {
                resetPhoneNumberAPICount = true;
            }
        }
        if (resetPhoneNumberAPICount) {
            AppStateManager.resetPhoneNumberApiAttempts(context);
            // Recording the current time restarts the expiry window, so the time-based reset
            // happens at most once per window unless a SIM change happens in between.
            AppStateManager.setLastSimChangeTime(context,System.currentTimeMillis());
        }

        return deviceIds;
    }

    /**
     * Indicates if this application's targetSdkVersion is O or higher, running on an device, and with OS at O or higher
     * @param context the context of this application
     * @return true if both the OS and the target SDK are O or higher
     */
    public static boolean isOreoTargeted(Context context) {

        // Any OS below O returns false without looking at the target SDK.
        if( !isOreoOrLater() )
        {
            return false;
        }

        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        return applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * Android Helper function to return PermissionStatus
     */
    public static PermissionStatus getPermissionStatus(Activity activityObj, String permission) {
        // A null activity is reported as NOT_ASKED rather than causing a throw.
        if (activityObj == null) {
            return PermissionStatus.NOT_ASKED;
        }
        // Before Marshmallow, permissions are granted at install time, so there is no runtime
        // state to inspect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // This should behave as if the permission is granted
            return PermissionStatus.GRANTED;
        } else {
            if (ContextCompat.checkSelfPermission(activityObj, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activityObj, permission)) {
                    return PermissionStatus.RATIONALE;
                } else {
                    // The platform returns false from shouldShowRequestPermissionRationale both
                    // before the first request and after the user chooses not to be asked again,
                    // and the flag stored under permission + "_PERM_KEY" separates those two
                    // cases.
                    if (AppStateManager.isRationaleShown(activityObj, permission + "_PERM_KEY")) {
                        return PermissionStatus.DO_NOT_ASK;
                    } else {
                        return PermissionStatus.NOT_ASKED;
                    }
                }
            } else {
                return PermissionStatus.GRANTED;
            }
        }
    }

    public static void ensureBackgroundThread() {
        // Throws IllegalArgumentException on the main looper's thread, so blocking work guarded by
        // this call fails fast instead of stalling the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Cannot call this from main thread. This is expected to be called from an Intent Service");
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // Below API 23 every permission counts as granted, while a null context always counts as
        // not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * Apps that target Oreo or later run their background work as jobs.
     */
    public static boolean usesJobScheduler(Context context) {
        return isOreoTargeted(context);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        // A package counts as installed when AdLifecycleManager.checkAppInstalledState returns
        // non-null for it with "0" as the third argument.
        return AdLifecycleManager.checkAppInstalledState(context, packageName, "0") != null;
    }

    public static boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static boolean isOreoOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

}
