package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.service.BaseIntentService;

/**
 * Applies a geofence transition that GeofenceBroadcastReceiver handed on: the locations entered
 * or left are marked, which lets their ads' notifications show.
 */
public class GeoFenceHelperService extends BaseIntentService {

    public GeoFenceHelperService() {
        super("GeoFenceHelperService");
    }

    @Override
    public void processIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            return;
        }
        GeoFenceLocation.GeofenceStatus status;
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            status = GeoFenceLocation.GeofenceStatus.ENTERED;
        } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
            status = GeoFenceLocation.GeofenceStatus.EXITED;
        } else {
            return;
        }
        DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(context);
        for (Geofence geofence : event.getTriggeringGeofences()) {
            GeoFenceLocation location = db.geoFenceLocationDao().getById(Long.parseLong(geofence.getRequestId()));
            if (location == null) {
                continue;
            }
            location.setStatus(status);
            db.geoFenceLocationDao().updateLocation(location);
            AdAnalytics analytics = AdAnalyticsHelper.findOrCreateAnalytics(context, db.adDao().getById(location.getAdId()));
            if (analytics != null) {
                analytics.setGeofenceTag(location.getGeoFenceTag());
                analytics.setGeofenceExited(status == GeoFenceLocation.GeofenceStatus.EXITED);
                AdAnalyticsHelper.saveAnalytics(context, analytics);
            }
        }
        AdMessageHelper.triggerShowNotification(context);
        AdMessageHelper.updateGeofences(context);
    }
}
