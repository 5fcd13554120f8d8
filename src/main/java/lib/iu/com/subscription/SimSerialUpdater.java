/*
 * Reads the ICC IDs of up to two active subscriptions through SubscriptionManager. Each one is
 * stored in the first or second SIM serial slot of AppStateManager when it differs from a value
 * stored there earlier. The first list entry maps to slot 1 and the second to slot 2; further
 * entries are ignored. The result tells whether either slot was rewritten.
 */
package lib.iu.com.subscription;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import java.util.List;

public class SimSerialUpdater {
    public static final String TAG = "SimSerialUpdater";

    public SimSerialUpdater() {
    }

    @SuppressLint("MissingPermission")
    public boolean updateSimSerials(Context ctx) {
        String oldLeftSimSerial = AppStateManager.getSim1SerialNumber(ctx);
        String oldRightSimSerial = AppStateManager.getSim2SerialNumber(ctx);
        String newLeftSimSerial = null;
        String newRightSimSerial = null;
        boolean statesUpdated = false;
        // Without READ_PHONE_STATE both new serials stay null, so no slot changes and the result
        // is false.
        if (AndroidPlatformHelper.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) ctx
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            try {
                if (subscriptionManager != null) {
                    final List<SubscriptionInfo> subscriptions = subscriptionManager
                            .getActiveSubscriptionInfoList();
                    // A null or empty list leaves both serials null; a single subscription fills
                    // only the left serial.
                    if (subscriptions != null && subscriptions.size() != 0) {
                        newLeftSimSerial = subscriptions.get(0).getIccId();
                        if (subscriptions.size() > 1) {
                            newRightSimSerial = subscriptions.get(1).getIccId();
                        }
                    }
                }
            } catch (SecurityException e) {
                // Any serial read before the exception was thrown is kept, and the comparisons
                // below still run.
                Log.e(TAG, "Security Exception while making a call with permission " + e.getMessage());
            }
        }
        // A stored serial is only replaced when one was saved before
        if (newLeftSimSerial != null && oldLeftSimSerial != null && !oldLeftSimSerial.equals
                (newLeftSimSerial)) {
            AppStateManager.setSim1SerialNumber(ctx, newLeftSimSerial);
            statesUpdated = true;
        }
        // Each slot is checked on its own: with ("A","B") stored and ("A","C") read, only slot 2
        // is rewritten and the result is true.
        if (newRightSimSerial != null && oldRightSimSerial != null && !oldRightSimSerial.equals
                (newRightSimSerial)) {
            AppStateManager.setSim2SerialNumber(ctx, newRightSimSerial);
            statesUpdated = true;
        }
        return statesUpdated;
    }
}
