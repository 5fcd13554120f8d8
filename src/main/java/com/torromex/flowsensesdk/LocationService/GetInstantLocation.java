/*
 * Background service that obtains a single GPS fix and then stops. onStartCommand records whether
 * the start came from a push. If location permission is granted and location is on, it registers
 * the listener built in onCreate. The first fix is written to the shared LastLocation and handed
 * to LocationEventDetector if it passes the mock and altitude test. For push starts it is also
 * sent as a requestedLocation event, then the listener is removed and the service stops itself.
 */
package com.torromex.flowsensesdk.LocationService;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.torromex.flowsensesdk.TorromexLogger;
import com.torromex.flowsensesdk.Helpers.PermissionUtils;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.Model.LastLocation;
import com.torromex.flowsensesdk.tracking.LocationEventDetector;

import java.util.HashMap;

/**
 * Class for getting an instant location.
 */

public class GetInstantLocation extends Service {
    private LocationListener locationListener;
    private LocationManager locationManager;
    /**
     * Set per start in onStartCommand and read by the listener to decide whether to send the
     * requestedLocation event.
     */
    private boolean fromPush = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        TorromexLogger.log(1,"Requesting instant location");
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String lat = String.valueOf(location.getLatitude());
                String lon = String.valueOf(location.getLongitude());
                double locAltitude = location.getAltitude();
                boolean mockLocation;
                // Below API 18 a fix cannot report whether it is mocked, so the global
                // allow-mock-location setting is used instead: any value other than "0" counts as
                // mocked.
                if (Build.VERSION.SDK_INT >= 18) {
                    mockLocation = location.isFromMockProvider(); //only from API 18
                } else {
                    String mockLocationSetting = Settings.Secure.getString(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                    mockLocation = !mockLocationSetting.equals("0");
                }
                LastLocation lastLocation = LastLocation.getInstance();
                lastLocation.setLatitude(lat,getApplicationContext());
                lastLocation.setLongitude(lon,getApplicationContext());
                lastLocation.setDate(Long.valueOf(location.getTime()),getApplicationContext());
                lastLocation.formatTime(Long.valueOf(location.getTime()));
                lastLocation.setLongTime(location.getTime(),getApplicationContext());
                lastLocation.noOp(0);
                lastLocation.setAccuracy(location.getAccuracy());
                TorromexLogger.log(1,"Got location from " + lastLocation.getDate(getApplicationContext()));
                // Real fixes below 5500 m altitude are processed. Mocked or higher fixes are
                // processed only when MockLocation allows spoofing.
                if((!mockLocation && locAltitude < 5500) || MockLocation.isAllowed(getApplicationContext())){
                    LocationEventDetector.getInstance(getApplicationContext()).processLocation(lastLocation,50,0.51f);
                }
                if(fromPush){
                    HashMap<String,String> params = new HashMap<>();
                    params.put("lat",lat);
                    params.put("lon",lon);
                    new InAppEvent().SaveAndSendEvent(getApplicationContext(),"requestedLocation",params);
                }
                // Removing the listener after the first fix makes this a one-shot request.
                // onDestroy removes it again for the case where the service ends without a fix.
                locationManager.removeUpdates(locationListener);
                stopSelf();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // The activity is launched from a Service context, so FLAG_ACTIVITY_NEW_TASK is
                // required.
                Intent locationSettings= new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                locationSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(locationSettings);
            }


        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationManager != null){
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart may deliver a null intent; the flag is then left unchanged.
        if(intent != null){
            fromPush = intent.getBooleanExtra("isFromPush",false);
        }
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if((PermissionUtils.checkPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION) == 0 ||
                PermissionUtils.checkPermission(getApplicationContext(),Manifest.permission.ACCESS_COARSE_LOCATION) == 0) &&
                PermissionUtils.isLocationEnabled(getApplicationContext())
                ){
            // A minimum time and distance of 0 accept fixes as fast as GPS gives them. Without
            // permission, or with location off, nothing is registered and the service stays
            // running with no listener.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);
        }
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
