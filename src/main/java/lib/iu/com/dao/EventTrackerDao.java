package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.EventTracker;

import java.util.List;

/**
 * Data access object for the EventTracker entity.
 */
public interface EventTrackerDao {

    long insertEvent(EventTracker event);

    EventTracker getByAdLocalIdAndEventName(long adLocalId, String eventName);

    EventTracker getByAdId(String adId);

    List<EventTracker> getToBeSynced();

    /**
     * May return an empty list when no event has this id.
     */
    List<EventTracker> findByAdLocalId(long adLocalId);

    List<EventTracker> getTriggeredUntracked();

    List<EventTracker> getByCampaignId(String campaignId);

    void delete(EventTracker event);

    void update(EventTracker event);

    /**
     * Deletes the trackers of the ad with this local id.
     */
    void deleteByAdLocalId(long adLocalId);
}
