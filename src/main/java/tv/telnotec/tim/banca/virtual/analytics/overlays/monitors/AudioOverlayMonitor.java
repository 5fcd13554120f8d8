package tv.telnotec.tim.banca.virtual.analytics.overlays.monitors;

import tv.telnotec.tim.banca.virtual.analytics.TrackEvent;
import tv.telnotec.tim.banca.virtual.analytics.TrackEventType;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * Cache handler for audio overlays.
 * This class will cache audio overlay start events and then dispatches them
 * when overlay stopped events are received. It also dispatches additional
 * audio started and audio stopped events.
 *
 */
public class AudioOverlayMonitor extends OverlayStopMonitor {

    public AudioOverlayMonitor(Signal.Handler<TrackEvent> handler) {
        super(handler);
    }

    @Override
    public void monitorOverlayStarted(TrackEvent eventTrack) {
        // Monitor start event and add overlay to stop monitor
        boolean shouldSendAudioStarted = !isOverlayMonitored(eventTrack.overlayName);
        super.monitorOverlayStarted(eventTrack);

        if (shouldSendAudioStarted) {
            // Dispatch track event for the regular TrackEventType.AUDIO_STARTED
            TrackEvent audioStartedEvent = TrackEvent.duplicateEventWithAllProperties(eventTrack, TrackEventType.AUDIO_STARTED);
            _handler.onDispatch(audioStartedEvent);
        }
    }

    @Override
    public void dispatchOverlayStoppedEvent(String overlayName, TrackEvent stopEvent) {
        // The start event is read before super removes it from the map; reading it after would
        // always give null.
        TrackEvent startEvent = _overlayStartEvents.get(overlayName);
        super.dispatchOverlayStoppedEvent(overlayName, stopEvent);

        if (startEvent != null) {
            // Dispatch track event for the regular TrackEventType.AUDIO_STOPPED
            TrackEvent audioStoppedEvent = TrackEvent.duplicateEventWithAllProperties(startEvent, TrackEventType.AUDIO_STOPPED);
            _handler.onDispatch(audioStoppedEvent);
        }
    }
}
