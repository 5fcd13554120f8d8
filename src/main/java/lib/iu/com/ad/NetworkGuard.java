/*
 * Reports whether the device is offline; the result is the inverse of AppUtils.isOnline.
 */
package lib.iu.com.ad;

import android.content.Context;

import lib.iu.com.helpers.AppUtils;

public class NetworkGuard {

    public boolean isOffline(Context context) {
        boolean result = false;
        if (AppUtils.isOnline(context)) {
            result = true;
        }
        return !result;

    }
}
