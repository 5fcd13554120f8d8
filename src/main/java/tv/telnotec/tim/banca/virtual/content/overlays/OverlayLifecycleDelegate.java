/*
 * Lifecycle delegate for overlay views that adds two things to the base content lifecycle:
 * registration with the binding action service and optional media auto start. Moving in view,
 * gaining focus or losing a visibility blocker try to schedule a DelayedStarter, which fires only
 * while the overlay is in view, focused and unblocked. Moving near or far, manual starts and a
 * FolioActivity pause cancel a pending start; losing focus discards the starter so a later focus
 * can start again. The binding service registration is refreshed on in-view, near and far and
 * removed on exit-far, together with the pause handler.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.app.Activity;

import java.util.concurrent.Executor;

import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;

public class OverlayLifecycleDelegate extends ContentLifecycleDelegate
{
	private boolean _autoStart;
	private int _autoStartDelay;
	/**
	 * Holds the current starter. While it is non-null autoStart schedules nothing new, even after
	 * the starter has already fired.
	 */
	private DelayedStarter _starter;
	private Executor _executor;
	private OverlayBindingActionService _bindingService;
	private final ActivityLifecycleService _activityLifecycleService;
	/**
	 * Null when no lifecycle service was given; otherwise it is subscribed in the constructor and
	 * removed only in onExitFar.
	 */
	private final Signal.Handler<Activity> _activityPausedHandler;

	public OverlayLifecycleDelegate(IOverlayView view, boolean autoStartMedia, int autoStartDelay, Executor executor, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		// Same as the main constructor with no binding service, so the registration calls do
		// nothing.
		this(view, null, autoStartMedia, autoStartDelay, executor, activityLifecycleService, signalFactory);
	}

	public OverlayLifecycleDelegate(IOverlayView view, OverlayBindingActionService bindingService, boolean autoStartMedia, int autoStartDelay, Executor executor, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		super(view, LoadPriority.ContentType.OVERLAY, signalFactory);
		_bindingService = bindingService;
		_autoStart = autoStartMedia;
		_autoStartDelay = autoStartDelay;
		_executor = executor;
		if(activityLifecycleService != null)
		{
			_activityLifecycleService = activityLifecycleService;
			_activityPausedHandler = new Signal.Handler<Activity>()
			{
				@Override
				public void onDispatch(Activity value)
				{
					// Only pauses of a FolioActivity cancel the pending start; pauses of other
					// activities are ignored.
					if(value instanceof FolioActivity)
					{
						cancelAutoStart();
					}
				}
			};
			activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		}
		else
		{
			_activityLifecycleService = null;
			_activityPausedHandler = null;
		}
	}

	public OverlayLifecycleDelegate(IOverlayView view, OverlayBindingActionService bindingService, SignalFactory signalFactory)
	{
		// Variant without auto start: the flag is false, and no executor or activity pause handler
		// is set up.
		this(view, bindingService, false, 0, null, null, signalFactory);
	}

	@Override
	public void onInView()
	{
		// Registration comes first, then the base transition, and autoStart comes last because
		// canAutoStart reads _state, _isFocused and the blockers kept by the base class.
		registerWithBindingService();
		super.onInView();
		autoStart();
	}

	/**
	 * Empty hook called from DelayedStarter.run, which may be on the executor's thread and holds
	 * the starter's lock. Subclasses start playback here.
	 */
	public void onAutoStart()
	{
	}

	public void manuallyStart()
	{
		// Outside IN_VIEW the call only logs an error. In view it cancels a pending auto start, so
		// a manual start is not followed by a second, automatic one.
		if(_state != IContentLifecycle.LifecycleState.IN_VIEW)
		{
			DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW", _content.getClass().getSimpleName(), _state);
		}
		else
		{
			cancelAutoStart();
		}
	}

	@Override
	public void onNear(int positions, WindowLocation windowLocation)
	{
		registerWithBindingService();
		super.onNear(positions, windowLocation);
		cancelAutoStart();
	}

	@Override
	public void onFar(int positions, WindowLocation windowLocation)
	{
		registerWithBindingService();
		super.onFar(positions, windowLocation);
		cancelAutoStart();
	}

	@Override
	public void onExitFar()
	{
		super.onExitFar();
		cancelAutoStart();
		unregisterWithBindingService();
		if(_activityLifecycleService != null)
		{
			_activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
		}
	}

	@Override
	public void onFocus()
	{
		super.onFocus();
		autoStart();
	}

	@Override
	public void onUnfocus()
	{
		super.onUnfocus();
		resetAutoStart();
	}

	@Override
	public boolean removeVisibilityBlocker(Object object)
	{
		boolean b = super.removeVisibilityBlocker(object);
		// Removing a blocker may have cleared the last one, so auto start is tried again; the base
		// result is returned unchanged.
		autoStart();
		return b;
	}

	protected boolean canAutoStart()
	{
		return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty();
	}

	private void autoStart()
	{
		// Example: with a 500 ms delay, the starter waits 500 ms on the executor and then
		// re-checks state. With a delay of 0 it is queued on the executor, or runs at once on the
		// calling thread when the executor is null.
		if(_autoStart && _starter == null)
		{
			if(canAutoStart())
			{
				if(_autoStartDelay <= 0)
				{
					_starter = new DelayedStarter(0);
					if(_executor != null)
					{
						_executor.execute(_starter);
					}
					else
					{
						_starter.run();
					}
				}
				else
				{
					_starter = new DelayedStarter(_autoStartDelay);
					_executor.execute(_starter);
				}
			}
		}
	}

	/**
	 * Unlike cancelAutoStart, this always drops the starter, even one that already fired, so the
	 * next focus can auto start again.
	 */
	protected void resetAutoStart()
	{
		if(_starter != null)
		{
			_starter.cancel(); // wakes a pending delayed start
			_starter = null;
		}
	}

	private void cancelAutoStart()
	{
		if(_starter != null)
		{
			// The starter is kept when cancel reports that it already fired, so autoStart will not
			// run it a second time in this focus period.
			if(_starter.cancel())
			{
				_starter = null;
			}
		}
	}

	/**
	 * run and cancel synchronize on the starter. wait releases that lock, so cancel can enter
	 * during the delay and notifyAll ends the wait early. Once onAutoStart is running, cancel
	 * blocks until it returns.
	 */
	private class DelayedStarter implements Runnable
	{
		private int _delay;
		private boolean _canceled;
		private boolean _hasStarted;

		public DelayedStarter(int delayMS)
		{
			_delay = delayMS;
			_canceled = false;
			_hasStarted = false;
		}

		public synchronized void run()
		{
			if(_delay > 0)
			{
				try
				{
					// wait may also end by timeout or spurious wakeup, and an interrupt is
					// swallowed, so the check after it decides whether to start.
					wait(_delay);
				}
				catch(InterruptedException ex)
				{
				}
			}

			// We may have received a cancel call while waiting. Double check that the state hasn't changed too much before autoStarting
			if(!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused)
			{
				_hasStarted = true;
				onAutoStart();
			}
		}

		public synchronized boolean cancel()
		{
			_canceled = true;
			notifyAll(); // wakes a pending wait() in run()
			// True when onAutoStart has not been called yet, which tells the caller it may drop
			// this starter.
			return !_hasStarted;
		}
	}

	private void registerWithBindingService()
	{
		if(_bindingService != null)
		{
			// Assumes the content is an IOverlayView. Registration is repeated on each in-view,
			// near and far transition with the current article, overlay data and view.
			Article article = ((IOverlayView)_content).getArticle();
			Overlay overlay = ((IOverlayView)_content).getData();
			_bindingService.registerOverlay(article, overlay, _content.getView());
		}
	}

	private void unregisterWithBindingService()
	{
		if(_bindingService != null)
		{
			Article article = ((IOverlayView)_content).getArticle();
			Overlay overlay = ((IOverlayView)_content).getData();
			_bindingService.unregisterOverlay(article, overlay);
		}
	}
}
