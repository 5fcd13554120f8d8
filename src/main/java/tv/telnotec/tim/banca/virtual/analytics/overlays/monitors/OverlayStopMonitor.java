package tv.telnotec.tim.banca.virtual.analytics.overlays.monitors;

import java.util.HashMap;
import java.util.Map;

import tv.telnotec.tim.banca.virtual.analytics.AnalyticsEventHelper;
import tv.telnotec.tim.banca.virtual.analytics.EngagementType;
import tv.telnotec.tim.banca.virtual.analytics.TrackEvent;
import tv.telnotec.tim.banca.virtual.analytics.TrackEventType;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * Simple tracker class for monitoring stop events for overlays.
 * This class is used specifically for tracking start/stop events for
 * different overlay types (video, audio, etc.). These events are continuous,
 * in the sense that the dataserver/analytics needs a start and a stop event to be available.
 * The start event is cached and dispatched again as the stop event once the overlay stops.
 */
public class OverlayStopMonitor {
    protected Signal.Handler<TrackEvent> _handler;
    protected Map<String, TrackEvent> _overlayStartEvents;

    /**
     * Set only while the stop event is being dispatched, so handlers can ask through
     * shouldSendOverlayStop whether a stop is the one this monitor sent.
     */
    private String _currentOverlayBeingStopped;

    public OverlayStopMonitor(Signal.Handler<TrackEvent> handler) {
        _handler = handler;
        _overlayStartEvents = new HashMap<>();
    }

    /**
     * Returns boolean value indicating whether or not the
     * overlay is being monitored.
     *
     * @param id You can consider this as a unique identifier
     * @return Returns boolean value indicating whether or not the overlay is being monitored
     */
    public boolean isOverlayMonitored(String id) {
        return _overlayStartEvents.containsKey(id);
    }

    /**
     * Returns boolean value indicating whether or not a stop event
     * of the given overlay id should be sent
     *
     * @param id Should match the id given in isOverlayMonitored
     * @return Returns boolean value indicating if stop event should be sent of the given overlay
     */
    public boolean shouldSendOverlayStop(String id) {
        return _currentOverlayBeingStopped != null && _currentOverlayBeingStopped.equals(id);
    }

    /**
     * This is intended to stop and track <i>all</i> overlay that is currently
     * being monitored (i.e: tracker knows that a particular overlay has been
     * started and cached in the tracking queue already).
     * <p>
     * This method will dispatch the event with cache overlay with
     * the updated event data (i.e :E.g. network status).
     *
     * @param eventTrack The event to be updated and dispatched to the tracking cache
     */
    public void dispatchOverlayStoppedEvents(TrackEvent eventTrack) {
        // Need to manually create a copy so there is no concurrent mod exception
        Object[] keys = _overlayStartEvents.keySet().toArray();
        for (Object key : keys) {
            dispatchOverlayStoppedEvent((String) key, eventTrack);
        }
    }

    /**
     * Monitors event and caches it.
     * The event is only cached if no start event for the same overlay is cached yet.
     *
     * @param eventTrack Event for the overlay start to be monitored.
     */
    public void monitorOverlayStarted(TrackEvent eventTrack) {
        // A second start for the same name is ignored, so the first start event, with its
        // engagement type, is kept.
        if (!isOverlayMonitored(eventTrack.overlayName)) {
            _overlayStartEvents.put(eventTrack.overlayName, eventTrack);
        }
    }

    /**
     * Monitors event and sends tracking events.
     * Only valid if overlay start event is already cached and being monitored by the tracker.
     *
     * @param eventTrack The event for which the overlay stop is to be dispatched
     */
    public void monitorOverlayStopped(TrackEvent eventTrack) {
        // A stop for an overlay that was never started, or is already stopped, is dropped.
        if (isOverlayMonitored(eventTrack.overlayName)) {
            dispatchOverlayStoppedEvent(eventTrack.overlayName, eventTrack);
        }
    }

    /**
     * Dispatches the cached event and removes from tracker queue.
     *
     * @param overlayName The overlayName identifier
     * @param stopEvent   StopEvent of an overlay event we want to update and stop monitoring.
     */
    protected void dispatchOverlayStoppedEvent(String overlayName, TrackEvent stopEvent) {
        TrackEvent startEvent = _overlayStartEvents.get(overlayName);
        if (startEvent != null) {
            // Remove all tracking events and set the track event type to stop
            startEvent.eventTypes.clear();
            startEvent.eventTypes.add(TrackEventType.FOLIO_OVERLAY_STOP);
            AnalyticsEventHelper.updateNetworkAndOrientationForCachedEvent(startEvent, stopEvent);
            // Remove overlay from monitor, since we are stopping and dispatching the temp event
            _overlayStartEvents.remove(overlayName);

            // Send overlay stop tracker event
            _currentOverlayBeingStopped = overlayName;
            _handler.onDispatch(startEvent);
            // Reset right after dispatch; if the handler throws, the name stays set.
            _currentOverlayBeingStopped = null;
        }
    }

    /**
     * Get the engagement type of a passed overlay id
     *
     * @param overlayId The id of the overlay
     * @return EngagementType the engagement type of the overlay, or null if it is not monitored
     */
    public EngagementType getEngagementTypeOfTriggeringOverlay(String overlayId) {
        EngagementType engagementType = null;
        TrackEvent startEvent = _overlayStartEvents.get(overlayId);
        if (startEvent != null) {
            engagementType = startEvent.engagementType;
        }
        return engagementType;
    }
}
