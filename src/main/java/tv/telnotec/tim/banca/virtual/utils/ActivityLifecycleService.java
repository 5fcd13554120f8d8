/*
 * Turns Android activity lifecycle callbacks into signals. The constructor registers a listener on
 * the application and creates one signal per callback; each callback then dispatches the activity,
 * or an ActivityBundle for the two callbacks that also receive a Bundle, on the matching signal.
 * Only the resumed, post-resumed, paused and destroyed signals are exposed through getters.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

@Singleton
public class ActivityLifecycleService {

	private final SignalFactory.SignalImpl<ActivityBundle> _activityCreatedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityStartedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityResumedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityPostResumedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;
	private final SignalFactory.SignalImpl<Activity> _activityStoppedSignal;
	private final SignalFactory.SignalImpl<ActivityBundle> _activitySaveInstanceStateSignal;
	private final SignalFactory.SignalImpl<Activity> _activityDestroyedSignal;


	@Inject
	public ActivityLifecycleService(MainApplication app, SignalFactory signalFactory) {
		// The listener is an inner class, so it reads this instance's signal fields each time a
		// callback fires.
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackListener());

		_activityCreatedSignal = signalFactory.createSignal();
		_activityStartedSignal = signalFactory.createSignal();
		_activityResumedSignal = signalFactory.createSignal();
		_activityPostResumedSignal = signalFactory.createSignal();
		_activityPausedSignal = signalFactory.createSignal();
		_activityStoppedSignal = signalFactory.createSignal();
		_activitySaveInstanceStateSignal = signalFactory.createSignal();
		_activityDestroyedSignal = signalFactory.createSignal();
	}

	public Signal<Activity> getActivityResumedSignal() {
		return _activityResumedSignal;
	}

	/**
	 * Dispatched for the same activity immediately after the resumed signal's dispatch call
	 * returns.
	 */
	public Signal<Activity> getActivityPostResumedSignal() {
		return _activityPostResumedSignal;
	}

	public Signal<Activity> getActivityPausedSignal() {
		return _activityPausedSignal;
	}


	public Signal<Activity> getActivityDestroyedSignal() {
		return _activityDestroyedSignal;
	}

	private class ActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			// Android passes a null bundle when the activity starts without saved state, so
			// listeners must allow bundle to be null.
			_activityCreatedSignal.dispatch(new ActivityBundle(activity, bundle));
		}

		@Override
		public void onActivityStarted(Activity activity) {
			_activityStartedSignal.dispatch(activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			// Order matters: resumed goes out before post-resumed, giving listeners of the second
			// signal a later point in the same resume.
			_activityResumedSignal.dispatch(activity);
			_activityPostResumedSignal.dispatch(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			_activityPausedSignal.dispatch(activity);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			_activityStoppedSignal.dispatch(activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			_activitySaveInstanceStateSignal.dispatch(new ActivityBundle(activity, bundle));
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			_activityDestroyedSignal.dispatch(activity);
		}
	}

	/**
	 * Pairs an activity with its bundle because each signal carries a single value.
	 */
	public static class ActivityBundle {
		public final Activity activity;
		public final Bundle bundle;

		public ActivityBundle(Activity activity, Bundle bundle) {
			this.activity = activity;
			this.bundle = bundle;
		}
	}

}
