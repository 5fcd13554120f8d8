package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.EventTracker;

import java.util.List;

/**
 * Data access object for the EventTracker entity.
 */
public interface EventTrackerDao {

    long insertEvent(EventTracker event);

    EventTracker getEventByKey(long id, String key);

    EventTracker getEventByName(String name);

    List<EventTracker> getAllEvents();

    /**
     * May return an empty list when no event has this id.
     */
    List<EventTracker> findByAdId(long id);

    List<EventTracker> getRecentEvents();

    List<EventTracker> getEventsByName(String name);

    void delete(EventTracker event);

    void update(EventTracker event);

    /**
     * Deletes the trackers of the ad with this local id.
     */
    void deleteByAdId(long adLocalId);
}
