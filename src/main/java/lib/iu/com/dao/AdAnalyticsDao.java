package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import java.util.List;

/**
 * Data access for AdAnalytics rows, looked up by row id, key or ad id.
 */
public interface AdAnalyticsDao {

    void delete(AdAnalytics analytics);

    long insert(AdAnalytics analytics);

    AdAnalytics getById(long id);

    List<AdAnalytics> getAll();

    void update(AdAnalytics analytics);

    void deleteByStatus(String key);

    /**
     * Returns the rows not yet processed; the selection rule lives in the query.
     */
    List<AdAnalytics> getPending();

    AdAnalytics getByKey(String key);

    List<AdAnalytics> getAllByKey(String key);

    List<AdAnalytics> findByAid(long adId);

    AdAnalytics getByIdAndKey(long adId,String key);

    void deleteAll();
}
