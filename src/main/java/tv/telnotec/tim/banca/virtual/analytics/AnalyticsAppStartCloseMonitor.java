package tv.telnotec.tim.banca.virtual.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns activity events into app start and close: the app starts when its first activity
 * starts, and closes when its last started activity stops, unless it only stops to be recreated
 * for a configuration change.
 */
@Singleton
public class AnalyticsAppStartCloseMonitor {

	private int _startedActivities = 0;
	/** The last activity stopped only to be recreated: its next start continues the session. */
	private boolean _recreating = false;

	@Inject
	public AnalyticsAppStartCloseMonitor() {}

	/**
	 * Returns APP_START when this start is the app's first, else null.
	 */
	public synchronized TrackEvent monitorActivityStarted(TrackEvent activityEvent) {
		_startedActivities++;
		boolean appStarted = _startedActivities == 1 && !_recreating;
		_recreating = false;
		return appStarted ? TrackEvent.duplicateEventWithBasicProperties(activityEvent, TrackEventType.APP_START) : null;
	}

	/**
	 * Returns APP_CLOSE when this stop leaves no started activity, else null.
	 */
	public synchronized TrackEvent monitorActivityStopped(TrackEvent activityEvent) {
		if (_startedActivities == 0) {
			return null;
		}
		_startedActivities--;
		if (_startedActivities > 0) {
			return null;
		}
		_recreating = activityEvent.isChangingConfigurations;
		return _recreating ? null : TrackEvent.duplicateEventWithBasicProperties(activityEvent, TrackEventType.APP_CLOSE);
	}
}
