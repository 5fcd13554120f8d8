/*
 * Routes overlay start and stop tracking events to one monitor per overlay type and keeps the
 * reader's current folio position (fulfillment id, stack, screen). When a content view leaves that
 * position, or the app closes, or the folio activity finishes, stop events are dispatched for
 * overlays still open. initWithHandler must run before any other method, because the monitors and
 * the cached-event list are created there. Hyperlink overlays have no stop of their own: their
 * start events are cached and resent as stops on those transitions. The video monitor takes part
 * in start and stop routing but is not flushed by the bulk stop dispatch.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.analytics.overlays.monitors.AudioOverlayMonitor;
import tv.telnotec.tim.banca.virtual.analytics.overlays.monitors.OverlayStopMonitor;
import tv.telnotec.tim.banca.virtual.analytics.overlays.monitors.VideoOverlayMonitor;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.signal.Signal;

@Singleton
public class AnalyticsOverlayTrackingMonitor {
	
	private OverlayStopMonitor _slideshowMonitor;
	private VideoOverlayMonitor _videoMonitor;
	private OverlayStopMonitor _scrollableFrameMonitor;
	private OverlayStopMonitor _webMonitor;
	private OverlayStopMonitor _imageSequenceMonitor;
	private OverlayStopMonitor _audioMonitor;
	
	/**
	 * Holds hyperlink start events until the next bulk dispatch, where each is changed into a stop
	 * event, sent, and the list is emptied.
	 */
	private List<TrackEvent> _startOnlyOverlayEvents;
	private Signal.Handler<TrackEvent> _handler = null;
	/**
	 * A fresh position has null ids, so the first started overlay or content view fills it in.
	 */
	private FolioPosition _currentPosition = new FolioPosition();
	
	@Inject
	public AnalyticsOverlayTrackingMonitor() {}
	
	/**
	 * Only the first handler is kept; later calls do nothing, and every monitor keeps dispatching
	 * to that first handler.
	 */
	public void initWithHandler(Signal.Handler<TrackEvent> handler) {
		if (_handler == null) {
			_handler = handler;
			_startOnlyOverlayEvents = new LinkedList<TrackEvent>();
			_slideshowMonitor = new OverlayStopMonitor(handler);
	        _videoMonitor = new VideoOverlayMonitor(handler);
	        _scrollableFrameMonitor = new OverlayStopMonitor(handler);
	        _webMonitor = new OverlayStopMonitor(handler);
	        _imageSequenceMonitor = new OverlayStopMonitor(handler);
	        _audioMonitor = new AudioOverlayMonitor(handler);
		}
	}
	
	public VideoOverlayMonitor getVideoOverlayMonitor() {
		return _videoMonitor;
	}
	
	public void monitorOverlayStarted(TrackEvent event) {
		// Sets the position only while it is empty, for example right after an app close reset it.
		_currentPosition.setPositionIfNeeded(event);
		switch (event.overlayType) {
			case HYPERLINK: 
	    	{
	    		_startOnlyOverlayEvents.add(event);
	    		break;
	    	}
	    	case VIDEO: _videoMonitor.monitorOverlayStarted(event); break;
	    	case SLIDESHOW: _slideshowMonitor.monitorOverlayStarted(event); break;
	    	case SCROLLABLE_FRAME: _scrollableFrameMonitor.monitorOverlayStarted(event); break;
	    	case WEBVIEW: _webMonitor.monitorOverlayStarted(event); break;
	    	case IMAGE_SEQUENCE: _imageSequenceMonitor.monitorOverlayStarted(event); break;
	    	case AUDIO: _audioMonitor.monitorOverlayStarted(event); break;
	    	default: break;
		}
	}
	
	/**
	 * HYPERLINK falls to default: its stop is only ever produced by dispatchOverlayStoppedEvents.
	 */
	public void monitorOverlayStopped(TrackEvent event) {
		switch (event.overlayType) {
			case VIDEO: _videoMonitor.monitorOverlayStopped(event); break;
			case SLIDESHOW: _slideshowMonitor.monitorOverlayStopped(event); break;
			case SCROLLABLE_FRAME: _scrollableFrameMonitor.monitorOverlayStopped(event); break;
			case WEBVIEW: _webMonitor.monitorOverlayStopped(event); break;
			case IMAGE_SEQUENCE: _imageSequenceMonitor.monitorOverlayStopped(event); break;
			case AUDIO: _audioMonitor.monitorOverlayStopped(event); break;
			default: break;
		}
	}
	
	/**
	 * Stops are flushed when the stack changes, and in HORIZONTAL layouts also when the screen
	 * changes within the same stack. An empty position never matches, so the first content view
	 * flushes and records its position. The event's ids must be non-null because equals is called
	 * on them.
	 */
	public void monitorContentView(TrackEvent event) {
		if (!_currentPosition.isSameStackAs(event) ||
			(event.folioLayoutType == LayoutType.HORIZONTAL && !_currentPosition.isSameScreenAs(event))) {
			dispatchOverlayStoppedEvents(event);
			_currentPosition.setPositionFrom(event);
		}
	}
	
	public void monitorAppClose(TrackEvent event) {
		dispatchOverlayStoppedEvents(event);
		// Resetting the position makes the next started overlay or content view set it again.
		_currentPosition = new FolioPosition();
	}
	
	public void monitorFolioActivityIsFinishing(TrackEvent event) {
		dispatchOverlayStoppedEvents(event);
		_currentPosition = new FolioPosition();
	}
	
	/**
	 * The triggering event supplies current network and orientation to the cached hyperlink
	 * events. Without the clear afterwards, those stops would be sent again on the next
	 * transition.
	 */
	private void dispatchOverlayStoppedEvents(TrackEvent event) {
		// Start only overlays.
		for (TrackEvent cachedEvent : _startOnlyOverlayEvents) {
			// The cached start event object is reused: its types are replaced by only
			// FOLIO_OVERLAY_STOP before it is dispatched.
			cachedEvent.eventTypes.clear();
			cachedEvent.eventTypes.add(TrackEventType.FOLIO_OVERLAY_STOP);
			AnalyticsEventHelper.updateNetworkAndOrientationForCachedEvent(cachedEvent, event);
			_handler.onDispatch(cachedEvent);
		}
		_startOnlyOverlayEvents.clear();
		
		// Other overlays.
	    _slideshowMonitor.dispatchOverlayStoppedEvents(event);
	    _scrollableFrameMonitor.dispatchOverlayStoppedEvents(event);
	    _webMonitor.dispatchOverlayStoppedEvents(event);
	    _imageSequenceMonitor.dispatchOverlayStoppedEvents(event);
	    _audioMonitor.dispatchOverlayStoppedEvents(event);
	}
	
	/**
	 * HYPERLINK and any type without a monitor report false.
	 */
	public boolean isOverlayMonitored(TrackEvent event) {
        switch (event.overlayType) {
    	    case VIDEO: return _videoMonitor.isOverlayMonitored(event.overlayName);
    	    case SLIDESHOW: return _slideshowMonitor.isOverlayMonitored(event.overlayName);
    	    case SCROLLABLE_FRAME: return _scrollableFrameMonitor.isOverlayMonitored(event.overlayName);
    	    case WEBVIEW: return _webMonitor.isOverlayMonitored(event.overlayName);
    	    case IMAGE_SEQUENCE: return _imageSequenceMonitor.isOverlayMonitored(event.overlayName);
    	    case AUDIO: return _audioMonitor.isOverlayMonitored(event.overlayName);
    	    default: break;
        }
        return false;
	}
	
	/**
	 * Types without a monitor, such as HYPERLINK, fall through and always allow a stop to be sent.
	 */
	public boolean shouldSendOverlayStop(TrackEvent event) {
		switch (event.overlayType) {
			case VIDEO: return _videoMonitor.shouldSendOverlayStop(event.overlayName);
			case SLIDESHOW: return _slideshowMonitor.shouldSendOverlayStop(event.overlayName);
			case SCROLLABLE_FRAME: return _scrollableFrameMonitor.shouldSendOverlayStop(event.overlayName);
			case WEBVIEW: return _webMonitor.shouldSendOverlayStop(event.overlayName);
			case IMAGE_SEQUENCE: return _imageSequenceMonitor.shouldSendOverlayStop(event.overlayName);
			case AUDIO: return _audioMonitor.shouldSendOverlayStop(event.overlayName);
			default: break;
		}
		
		return true;
	}
	
	/**
	 * Switches on the triggering overlay's type, not the event's own. A hyperlink counts as user
	 * initiated only if a cached start has the same name as the triggering id. An unmatched
	 * hyperlink or an unhandled type gives null.
	 */
	public EngagementType getEngagementTypeOfTriggeringOverlay(TrackEvent event) {
		switch (event.triggeringOverlayType) {
			case HYPERLINK: {
				for (TrackEvent cachedEvent : _startOnlyOverlayEvents)
					if (cachedEvent.overlayName != null && cachedEvent.overlayName.equals(event.triggeringOverlayId))
						return EngagementType.USER_INITIATED;
				break;
			}
			case VIDEO: return _videoMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			case SLIDESHOW: return _slideshowMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			case SCROLLABLE_FRAME: return _scrollableFrameMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			case WEBVIEW: return _webMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			case IMAGE_SEQUENCE: return _imageSequenceMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			case AUDIO: return _audioMonitor.getEngagementTypeOfTriggeringOverlay(event.triggeringOverlayId);
			default: break;
		}
		
		return null;
	}
	
	/**
	 * Non-static inner class. It records which fulfillment, stack and screen the reader is on.
	 */
	private class FolioPosition {
		
		private String folioFulfillmentId;
		private String stackId;
		private String screenId;
		
		public boolean isSameStackAs(TrackEvent event) {
			return event.folioFulfillmentId.equals(folioFulfillmentId) &&
				   event.stackId.equals(stackId);
		}
		
		/**
		 * Screen equality also requires the same stack, so an equal screen id in another stack
		 * does not match.
		 */
		public boolean isSameScreenAs(TrackEvent event) {
			return event.screenId.equals(screenId) &&
				   isSameStackAs(event);
		}
		
		public void setPositionFrom(TrackEvent event) {
			folioFulfillmentId = event.folioFulfillmentId;
			stackId = event.stackId;
			screenId = event.screenId;
		}
		
		public void setPositionIfNeeded(TrackEvent event) {
			if (folioFulfillmentId == null)
				setPositionFrom(event);
		}
		
	}
	
}
