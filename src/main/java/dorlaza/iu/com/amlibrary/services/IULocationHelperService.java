package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.AddressInfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import lib.iu.com.ad.LocationHelper;
import lib.iu.com.service.BaseIntentService;

/**
 * Asks for one location fix for an ad (at most 150 a day) and stores the fixes that arrive as
 * address samples to send home.
 */
public class IULocationHelperService extends BaseIntentService {

    public enum Action {
        TRIGGER_LOCATION_PICK,
        LOCATION_UPDATE
    }

    public IULocationHelperService() {
        super("IULocationHelperService");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void processIntent(Intent intent) {
        if (Action.TRIGGER_LOCATION_PICK.toString().equals(intent.getAction())) {
            String adId = intent.getStringExtra("aId");
            if (LocationHelper.shouldRequestLocation(context, adId)
                    && AndroidPlatformHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LocationRequest request = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setNumUpdates(1);
                LocationServices.getFusedLocationProviderClient(context)
                        .requestLocationUpdates(request, LocationHelper.createLocationIntent(context, adId));
            }
        } else if (Action.LOCATION_UPDATE.toString().equals(intent.getAction())) {
            LocationResult result = LocationResult.extractResult(intent);
            if (result == null) {
                return;
            }
            for (Location location : result.getLocations()) {
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setLatitude(location.getLatitude());
                addressInfo.setLongitude(location.getLongitude());
                addressInfo.setSampleCollectionTime(location.getTime());
                addressInfo.setStatus(AddressInfo.AddressStatus.NEW);
                addressInfo.setServerAdId(intent.getStringExtra("aId"));
                LocationHelper.saveAddress(context, addressInfo);
                AppStateManager.saveUserLocationLog(context, location.getLatitude() + "," + location.getLongitude());
            }
            AppStateManager.setLastLocationSampleDate(context, System.currentTimeMillis());
            AppStateManager.saveLocationPickerTimerTriggerCount(context, AppStateManager.getLocationPickerTimerTriggerCount(context) + 1);
        }
    }
}
