package com.torromex.flowsensesdk.Helpers;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

public class PermissionUtils {

    /**
     * PackageManager.PERMISSION_GRANTED (0) when the app holds the permission.
     */
    public static int checkPermission(Context context, String permission) {
        // Compare with PERMISSION_GRANTED; any other value means the permission is not held.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Whether the device's location setting is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If there is no location service, location counts as disabled.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
