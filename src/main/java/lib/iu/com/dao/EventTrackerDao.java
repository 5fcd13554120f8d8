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
    List<EventTracker> getEventsById(long id);

    List<EventTracker> getRecentEvents();

    List<EventTracker> getEventsByName(String name);

    void deleteEvent(EventTracker event);

    void updateEvent(EventTracker event);
}
