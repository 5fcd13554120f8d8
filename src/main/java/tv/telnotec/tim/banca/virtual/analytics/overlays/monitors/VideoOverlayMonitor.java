package tv.telnotec.tim.banca.virtual.analytics.overlays.monitors;

import tv.telnotec.tim.banca.virtual.analytics.AnalyticsEventHelper;
import tv.telnotec.tim.banca.virtual.analytics.TrackEvent;
import tv.telnotec.tim.banca.virtual.analytics.TrackEventType;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * Cache handler for video overlays. This class will cache video overlay events
 * and then dispatches them when milestones are triggered.
 *
 */
public class VideoOverlayMonitor extends OverlayStopMonitor {

    public VideoOverlayMonitor(Signal.Handler<TrackEvent> handler) {
        super(handler);
    }

    /**
     * Updates the engagement type of a video event from its start event in the monitor.
     *
     * @param eventTrack TrackEvent of video Stop event to be updated.
     */
    public TrackEvent updateEventFromStart(TrackEvent eventTrack) {
        // Only video events are changed; any other type, or a video with no cached start, comes
        // back unchanged.
        if (eventTrack.overlayType == OverlayType.VIDEO && _overlayStartEvents.containsKey(eventTrack.overlayName)) {
            TrackEvent startEvent = _overlayStartEvents.get(eventTrack.overlayName);
            eventTrack.engagementType = startEvent.engagementType;
        }
        return eventTrack;
    }

    /**
     * Returns a milestone TrackEvent of a video overlay that is currently being monitored.
     * Also clears any other event types that the start event may have been associated with.
     * This method will be a helper in tracking an overlay.
     *
     * @param overlayName The name of the monitored video overlay.
     * @param eventType   The TrackEventType that corresponds to the video's milestone.
     * @return TrackEvent Returns the milestone TrackEvent with the correct type.
     */
    public TrackEvent getMilestoneVideoEvent(String overlayName, TrackEventType eventType) {
        TrackEvent milestoneEvent = null;
        // Returns null and logs when no start is cached, so callers must check for null.
        if (!_overlayStartEvents.containsKey(overlayName)) {
            DpsLog.e(DpsLogCategory.ANALYTICS, "Video-Milestone id: %s not tracked (no start event found)", overlayName);
        } else {
            // The cached start event is changed in place and stays in the map, so the next
            // milestone or stop overwrites these event types.
            milestoneEvent = _overlayStartEvents.get(overlayName);
            // Remove all tracking events and set the track event type to the milestone
            milestoneEvent.eventTypes.clear();
            milestoneEvent.eventTypes.add(eventType);
            // The event is passed as both cached and current event, so network and orientation
            // come from its own values, not from a new event.
            AnalyticsEventHelper.updateNetworkAndOrientationForCachedEvent(milestoneEvent, milestoneEvent);
        }
        return milestoneEvent;
    }
}
