package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;

/**
 * Stores geofences and answers per-ad questions about them.
 */
public interface GeoFenceDao {
    long insertGeoFence(GeoFenceBasic fence);

    void clearGeoFences();

    void deleteGeoFence(long geoFenceId);

    /**
     * Counts the geofences stored for one ad.
     */
    int getGeoFenceCount(long adId);

    boolean hasGeoFence(long adId);

    /**
     * The radius in metres of the geofence with this id.
     */
    int getRadius(long geoFenceId);
}
