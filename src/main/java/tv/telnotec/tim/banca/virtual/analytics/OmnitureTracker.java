package tv.telnotec.tim.banca.virtual.analytics;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * The analytics reporter: receives TrackerService's events (on its worker thread) and sends them
 * to the measurement service through CustomAppMeasurement.
 *
 * Activity events become app start/close (AnalyticsAppStartCloseMonitor) and the measurement's
 * session; overlay, video and content-view events go through AnalyticsOverlayTrackingMonitor,
 * which holds overlay starts and sends their stops back here. Helper events are not reported.
 *
 * Each report sets the events (TrackEvent.getEventsString), the product for purchases
 * (";productId;units;price"), the app state (the event name) and these variables, each as eVar
 * and prop of the same number: 1 publication, 2 segment, 3 viewer version, 4 app version, 5 OS
 * version, 6 orientation, 7 network, 8 marketplace, 9 distribution channel, 10 viewer type,
 * 11 folio fulfillment id, 12 folio name, 13 stack id, 14 stack title, 15 screen id, 16 content
 * title, 17 overlay name, 18 overlay type, 19 engagement type, 20 purchase type, 21 subscriber
 * id, 22 subscriber type, 23 download error, 24 download state, 25 URL, 26 URL destination,
 * 27 video name, 28 ad title; custom1..custom10 go to 41..50.
 */
@Singleton
public class OmnitureTracker implements Signal.Handler<TrackEvent> {

	private static final String FOLIO_ACTIVITY = "folioview.FolioActivity";

	private final CustomAppMeasurement _measurement;
	private final AnalyticsAppStartCloseMonitor _appStartCloseMonitor;
	private final AnalyticsOverlayTrackingMonitor _overlayMonitor;

	@Inject
	public OmnitureTracker(Context context, AnalyticsAppStartCloseMonitor appStartCloseMonitor, AnalyticsOverlayTrackingMonitor overlayMonitor) {
		_measurement = new CustomAppMeasurement(context);
		_appStartCloseMonitor = appStartCloseMonitor;
		_overlayMonitor = overlayMonitor;
		_overlayMonitor.initWithHandler(this);
	}

	@Override
	public void onDispatch(TrackEvent event) {
		// Only the first event type selects the handling.
		switch (event.eventTypes.get(0)) {
			// Enabling analytics is handled as an activity start, so the measurement gets the
			// current activity.
			case ANALYTICS_ENABLED:
			case ACTIVITY_START:
				if (event.activity != null) {
					_measurement.startActivity(event.activity);
				}
				report(_appStartCloseMonitor.monitorActivityStarted(event));
				break;
			case ACTIVITY_STOP:
				_measurement.stopActivity();
				// null unless this stop closes the app; only then are overlays closed and an app
				// close reported.
				TrackEvent appClose = _appStartCloseMonitor.monitorActivityStopped(event);
				if (appClose != null) {
					// Runs before the app close is reported, so the overlay stops the monitor
					// sends back here go out first.
					_overlayMonitor.monitorAppClose(event);
					report(appClose);
				}
				break;
			case ACTIVITY_DESTROYED:
				// Only a real finish of the folio activity counts; a recreation for a
				// configuration change does not.
				if (FOLIO_ACTIVITY.equals(event.activityClassName) && !event.isChangingConfigurations) {
					_overlayMonitor.monitorFolioActivityIsFinishing(event);
				}
				break;
			case FOLIO_CONTENT_VIEW:
				// The monitor needs the full screen identity; the content view is reported either
				// way.
				if (event.folioFulfillmentId != null && event.stackId != null && event.screenId != null) {
					_overlayMonitor.monitorContentView(event);
				}
				report(event);
				break;
			case FOLIO_OVERLAY_START:
				if (event.triggeringOverlayType != null) {
					// An overlay started by another overlay takes on the trigger's engagement type
					// when the monitor knows it.
					EngagementType triggering = _overlayMonitor.getEngagementTypeOfTriggeringOverlay(event);
					if (triggering != null) {
						event.engagementType = triggering;
					}
				}
				_overlayMonitor.monitorOverlayStarted(event);
				report(event);
				break;
			case FOLIO_OVERLAY_STOP:
				if (_overlayMonitor.isOverlayMonitored(event)) {
					// The monitor sends the held start back here as this overlay's stop
					_overlayMonitor.monitorOverlayStopped(event);
				} else if (_overlayMonitor.shouldSendOverlayStop(event)) {
					report(event);
				}
				break;
			case FOLIO_VIDEO_START:
				_overlayMonitor.monitorOverlayStarted(event);
				report(event);
				break;
			case FOLIO_VIDEO_STOP:
				// The stop is filled from its start before the monitor is told the overlay
				// stopped.
				report(_overlayMonitor.getVideoOverlayMonitor().updateEventFromStart(event));
				_overlayMonitor.monitorOverlayStopped(event);
				break;
			case FOLIO_VIDEO_PAUSE:
			case FOLIO_VIDEO_RESUME:
				report(_overlayMonitor.getVideoOverlayMonitor().updateEventFromStart(event));
				break;
			case ACTIVITY_PAUSE:
			case ACTIVITY_RESUME:
			case FOLIO_LOADED:
			case CUSTOM:
				// These types are never reported.
				break;
			default:
				report(event);
				break;
		}
	}

	private void report(TrackEvent event) {
		// The monitors return null when there is nothing to report.
		if (event == null) {
			return;
		}
		DpsLog.d(DpsLogCategory.ANALYTICS, "Reporting %s (%s)", event.getName(), event.getEventsString());
		// Every field is set on each report, nulls included, because one measurement object serves
		// all reports.
		_measurement.configureMeasurement(event.reportSuiteId, event.trackerServer);
		_measurement.setVisitorId(event.visitorId);
		_measurement.setCharSet(event.charSet);
		_measurement.setCurrencyCode(event.currencyCode);
		_measurement.setOfflineTrackingEnabled(true);

		String[] variables = {
				event.publicationId, event.segmentId, event.viewerVersion, event.applicationVersion,
				event.osVersion, label(event.orientation), label(event.networkStatus), label(event.marketplace),
				label(event.distributionChannel), label(event.viewerType), event.folioFulfillmentId,
				event.folioName, event.stackId, event.stackTitle, event.screenId, event.contentTitle,
				event.overlayName, label(event.overlayType), label(event.engagementType), label(event.purchaseType),
				event.subscriberId, event.subscriberType, label(event.errorType), label(event.downloadState),
				event.url, label(event.urlDestination), event.videoName, event.adTitle };
		for (int i = 0; i < variables.length; i++) {
			// Index 0 goes to eVar1 and prop1 (publication); index 27 goes to 28 (ad title).
			_measurement.setEvar(i + 1, variables[i]);
			_measurement.setProp(i + 1, variables[i]);
		}
		String[] customs = { event.custom1, event.custom2, event.custom3, event.custom4, event.custom5,
				event.custom6, event.custom7, event.custom8, event.custom9, event.custom10 };
		for (int i = 0; i < customs.length; i++) {
			// custom1 goes to eVar41 and custom10 to eVar50; no props are set for them.
			_measurement.setEvar(41 + i, customs[i]);
		}

		// Example: product "p", 2 units, no price gives ";p;2;".
		_measurement.setProducts(event.productId == null ? null
				: ";" + event.productId + ";" + event.units + ";" + (event.price == null ? "" : event.price));
		_measurement.setEvents(event.getEventsString());
		_measurement.setAppState(event.getName());
		_measurement.track();
	}

	private static String label(Object value) {
		// A missing value stays null rather than becoming the text "null".
		return value == null ? null : value.toString();
	}
}
