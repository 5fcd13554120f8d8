package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;

import java.util.List;

/**
 * Data access for the locations of the geofences.
 */
public interface GeoFenceLocationDao {
    long insert(GeoFenceLocation location);

    GeoFenceLocation getById(long id);

    List<GeoFenceLocation> getAll();

    List<GeoFenceLocation> getLocationsForAd(long adId);

    /**
     * The status is compared in its stored form, the GeofenceStatus name.
     */
    List<GeoFenceLocation> getLocationsByStatus(String status);

    void updateLocation(GeoFenceLocation location);
}
