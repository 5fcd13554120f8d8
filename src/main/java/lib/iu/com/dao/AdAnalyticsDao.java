package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import java.util.List;

/**
 * Data access for AdAnalytics rows, looked up by aid, ad id, geofence tag or status.
 */
public interface AdAnalyticsDao {

    void delete(AdAnalytics analytics);

    long insert(AdAnalytics analytics);

    AdAnalytics getFirstByAid(long aid);

    List<AdAnalytics> getAll();

    void update(AdAnalytics analytics);

    void deleteByStatus(String status);

    /**
     * Returns the rows flagged toBeSynced.
     */
    List<AdAnalytics> getToBeSynced();

    AdAnalytics getByAdId(String adId);

    List<AdAnalytics> getByStatus(String status);

    List<AdAnalytics> findByAid(long adId);

    AdAnalytics getByAidAndGeofenceTag(long aid,String geofenceTag);

    void deleteAll();
}
