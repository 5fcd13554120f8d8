package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.IScalableContent;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IBindableOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IOverlayActionTarget;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.foliomodel.ChangeStateOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.MultiStateOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.NextStateOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.PauseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.PlaySlideshowOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.ResetOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.SetPropertyOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.StopOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * A multi-state overlay (slideshow): one StateView per state, of which only the current one is
 * shown; a change of state cross-fades with SlideshowAnimator. Actions change the state (change
 * state, next or previous state, reset, set property "state"), and play or stop a slideshow.
 * A tap dispatches CLICK, a double tap DOUBLECLICK, coming into view ENTERVIEW, and every state
 * change the property "state" with the state's id, for the match bindings of other overlays; a
 * match binding whose attribute to set is "state" sets the state. A swipe along the overlay's swipe
 * direction moves to the next or previous state. The current state is kept in the data store, so a
 * rebuilt view comes back to it.
 */
public class MultiStateOverlayView extends ViewGroup implements IBindableOverlayView, IOverlayActionTarget, IScalableContent,
		ITrackableOverlay, HasOnGestureListener, HasOnDoubleTapListener {

	/**
	 * Used both as the property actions and match bindings set, and as the name of the property
	 * change sent out.
	 */
	private static final String STATE_PROPERTY = "state";

	/**
	 * Makes the task that plays a slideshow.
	 */
	public static class PlaySlideshowTaskFactory {
		PlaySlideshowTask create(MultiStateOverlayView view, PlaySlideshowOverlayAction action, ExecutionDelegate delegate,
				ThreadUtils threadUtils) {
			return new PlaySlideshowTask(view, action, delegate, threadUtils);
		}
	}

	/**
	 * Steps through the states on the UI thread, one step each delay, until stopped, or until the
	 * last state when it stops at the end.
	 */
	static class PlaySlideshowTask implements Runnable {
		private final MultiStateOverlayView _view;
		private final PlaySlideshowOverlayAction _action;
		private final ExecutionDelegate _delegate;
		private final ThreadUtils _threadUtils;
		/**
		 * Makes stop idempotent: the delegate is completed once, and a run after stop does
		 * nothing.
		 */
		private boolean _stopped = false;

		PlaySlideshowTask(MultiStateOverlayView view, PlaySlideshowOverlayAction action, ExecutionDelegate delegate, ThreadUtils threadUtils) {
			_view = view;
			_action = action;
			_delegate = delegate;
			_threadUtils = threadUtils;
		}

		void start() {
			// The first step comes after one delay, not at once.
			_threadUtils.postOnUiThread(this, _action.delayInMs, false);
		}

		void stop() {
			if (!_stopped) {
				_stopped = true;
				// Removes the pending step so it does not run after stop.
				_threadUtils.removeUiThreadRunnable(this);
				_delegate.done();
			}
		}

		@Override
		public void run() {
			// Covers a run already under way when stop was called.
			if (_stopped) {
				return;
			}
			boolean moved = _view.stepState(!_action.reverseDirection, _action.stopAtEnd,
					_action.stateTransitionDurationInMs > 0 ? _action.stateTransitionDurationInMs : _view._overlay.stateTransitionDuration);
			// Ends as soon as a step fails or the last state is reached with stopAtEnd, so the
			// delegate is not kept waiting one more delay.
			if (!moved || (_action.stopAtEnd && _view.isAtEnd(!_action.reverseDirection))) {
				_view.stopSlideshow();
			} else {
				_threadUtils.postOnUiThread(this, _action.delayInMs, false);
			}
		}
	}

	private final Article _article;
	private final MultiStateOverlay _overlay;
	private final IOverlayDataStore _dataStore;
	private final ThreadUtils _threadUtils;
	private final PlaySlideshowTaskFactory _slideshowTaskFactory;
	private final SignalFactory _signalFactory;
	private final OverlayTracker _tracker;
	private final OverlayLifecycleDelegate _lifecycleDelegate;
	private final SignalFactory.SignalImpl<Event> _eventSignal;
	private final SignalFactory.SignalImpl<IBindableOverlayView.PropertyChange> _propertyChangeSignal;
	private final List<StateView> _stateViews = new ArrayList<StateView>();
	/**
	 * Shared with SlideshowAnimator, so starting and cancelling a cross-fade do not overlap.
	 */
	private final Object _animationLock = new Object();

	/**
	 * Stays -1 only when the overlay has no states.
	 */
	private int _currentState = -1;
	private boolean _hidden;
	private SlideshowAnimator _animator = null;
	private PlaySlideshowTask _slideshow = null;

	private final Signal.Handler<IContent> _stateReadyHandler = new Signal.Handler<IContent>() {
		@Override
		public void onDispatch(IContent state) {
			// Only the current state's readiness becomes the overlay's.
			if (_currentState >= 0 && state == _stateViews.get(_currentState)) {
				_lifecycleDelegate.setReadyState(state.getLifecycleDelegate().getReadyState());
			}
		}
	};

	public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context,
			Orientation orientation, OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService,
			PlaySlideshowTaskFactory slideshowTaskFactory, SignalFactory signalFactory, ThreadUtils threadUtils,
			OverlayBindingActionService bindingService) {
		super(context);
		_article = article;
		_overlay = overlay;
		_dataStore = dataStore;
		_threadUtils = threadUtils;
		_slideshowTaskFactory = slideshowTaskFactory;
		_signalFactory = signalFactory;
		_tracker = new OverlayTracker(overlay, article, OverlayType.SLIDESHOW);
		_eventSignal = signalFactory.createSignal();
		_propertyChangeSignal = signalFactory.createSignal();
		// While hidden, every state keeps this view's visibility blocker, and gestures are not
		// claimed.
		_hidden = overlay.hiddenUntilTriggered;

		if (overlay.contentDescriptionForAutomation != null) {
			setContentDescription(overlay.contentDescriptionForAutomation);
		}

		for (MultiStateOverlay.State state : overlay.states.values()) {
			StateView stateView = overlayFactory.createStateView(context, article, state, dataStore, orientation, _tracker);
			// Every state starts hidden behind this view's blocker; the current one is shown below.
			stateView.getLifecycleDelegate().addVisibilityBlocker(this);
			stateView.getLifecycleDelegate().addReadyToDisplayHandler(_stateReadyHandler);
			_stateViews.add(stateView);
			addView(stateView);
		}

		_lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, signalFactory) {
			@Override
			public void onInView() {
				super.onInView();
				for (StateView state : _stateViews) {
					state.getLifecycleDelegate().onInView();
				}
				_tracker.trackView();
				dispatchEvent(OnEventOverlayBinding.Type.ENTERVIEW);
			}

			@Override
			public void onNear(int subPriority, WindowLocation location) {
				super.onNear(subPriority, location);
				for (StateView state : _stateViews) {
					state.getLifecycleDelegate().onNear(subPriority, location);
				}
			}

			@Override
			public void onFar(int subPriority, WindowLocation location) {
				super.onFar(subPriority, location);
				for (StateView state : _stateViews) {
					state.getLifecycleDelegate().onFar(subPriority, location);
				}
			}

			@Override
			public void onOutside() {
				super.onOutside();
				// Leaving the view stops a running slideshow.
				stopSlideshow();
				for (StateView state : _stateViews) {
					state.getLifecycleDelegate().onOutside();
				}
			}

			@Override
			public void onExitFar() {
				stopSlideshow();
				// The slideshow stops before the state is stored, so the stored index is final; a
				// rebuilt view restores it.
				_dataStore.storeDataForOverlay(_overlay, _currentState);
				for (StateView state : _stateViews) {
					state.getLifecycleDelegate().onExitFar();
				}
				super.onExitFar();
			}

			@Override
			public void onFocus() {
				super.onFocus();
				for (int i = 0; i < _stateViews.size(); i++) {
					// On focus, only the current state becomes active.
					_stateViews.get(i).onStateTransitionBegin(i == _currentState
							? StateView.ActiveStateChange.BECOME_ACTIVE : StateView.ActiveStateChange.NONE);
				}
			}

			@Override
			public void onUnfocus() {
				super.onUnfocus();
				stopSlideshow();
				for (StateView state : _stateViews) {
					state.onStateTransitionBegin(StateView.ActiveStateChange.NONE);
				}
			}
		};

		Object stored = dataStore.retrieveDataForOverlay(overlay);
		// A stored Integer wins; anything else falls back to the default state.
		int initial = stored instanceof Integer ? (Integer) stored : defaultStateIndex();
		if (!_stateViews.isEmpty()) {
			// Clamped to the states present: a stored 7 with 3 states gives 2, and a negative
			// value gives 0.
			_currentState = Math.max(0, Math.min(initial, _stateViews.size() - 1));
			// A hidden overlay keeps every state blocked until an action shows one.
			if (!_hidden) {
				_stateViews.get(_currentState).getLifecycleDelegate().removeVisibilityBlocker(this);
			}
		}
	}

	private int defaultStateIndex() {
		// A default state id that is not found gives index 0.
		return _overlay.defaultState == null ? 0 : Math.max(0, indexOfState(_overlay.defaultState.id));
	}

	private int indexOfState(String stateId) {
		int index = 0;
		// Indexes follow the iteration order of states, which is also the order _stateViews was
		// built in.
		for (MultiStateOverlay.State state : _overlay.states.values()) {
			if (state.id.equals(stateId)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	//region State changes
	/**
	 * Shows the state at the index, cross-fading over the duration. A hidden overlay is shown.
	 */
	void goToState(int index, int duration) {
		// An unknown state id (index -1) leaves the state unchanged.
		if (index < 0 || index >= _stateViews.size()) {
			return;
		}
		synchronized (_animationLock) {
			if (_animator != null) {
				// A running cross-fade is cancelled before the next one starts.
				_animator.cancel();
			}
			// Nothing fades out when the overlay was hidden or the state does not change.
			StateView fadeOut = _hidden || index == _currentState ? null : _stateViews.get(_currentState);
			final StateView fadeIn = _stateViews.get(index);
			for (int i = 0; i < _stateViews.size(); i++) {
				_stateViews.get(i).onStateTransitionBegin(i == index ? StateView.ActiveStateChange.BECOME_ACTIVE
						: i == _currentState ? StateView.ActiveStateChange.BECOME_INACTIVE : StateView.ActiveStateChange.NONE);
			}
			_hidden = false;
			_currentState = index;
			fadeIn.resetToInitialState();
			// Negative durations become 0, an immediate switch.
			_animator = new SlideshowAnimator(this, fadeIn, fadeOut, Math.max(0, duration), _signalFactory, _animationLock);
			_animator.start();
		}
		// Done outside the lock; the overlay's readiness follows the new state.
		_lifecycleDelegate.setReadyState(_stateViews.get(index).getLifecycleDelegate().getReadyState());
		IBindableOverlayView.PropertyChange change = new IBindableOverlayView.PropertyChange();
		change.view = this;
		change.name = STATE_PROPERTY;
		change.value = _stateViews.get(index).getName();
		_propertyChangeSignal.dispatch(change);
	}

	boolean isAtEnd(boolean forward) {
		return forward ? _currentState == _stateViews.size() - 1 : _currentState == 0;
	}

	/**
	 * Moves one state on; past the end it wraps around unless it stops at the end. Returns whether
	 * the state changed.
	 */
	boolean stepState(boolean forward, boolean stopAtEnd, int duration) {
		if (_stateViews.isEmpty()) {
			return false;
		}
		// Wraps unless stopped: with 3 states, forward from 2 gives 0, and back from 0 gives 2.
		int next = _currentState + (forward ? 1 : -1);
		if (next < 0 || next >= _stateViews.size()) {
			if (stopAtEnd) {
				return false;
			}
			next = (next + _stateViews.size()) % _stateViews.size();
		}
		goToState(next, duration);
		return true;
	}

	void stopSlideshow() {
		if (_slideshow != null) {
			// The field is cleared before stop so that code run by delegate.done finds no
			// slideshow and does not stop it again.
			PlaySlideshowTask slideshow = _slideshow;
			_slideshow = null;
			slideshow.stop();
		}
	}

	private void reset() {
		stopSlideshow();
		if (_stateViews.isEmpty()) {
			return;
		}
		goToState(defaultStateIndex(), 0);
		if (_overlay.hiddenUntilTriggered) {
			// goToState has just shown the default state, so it is blocked again to return to
			// hidden.
			_stateViews.get(_currentState).getLifecycleDelegate().addVisibilityBlocker(this);
			_hidden = true;
		}
	}

	@Override
	public void executeAction(final OverlayAction action, final ExecutionDelegate delegate, OnEventOverlayBinding.Type triggeringEventType) {
		// Actions may arrive on any thread; all state changes run on the UI thread.
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (action instanceof PlaySlideshowOverlayAction) {
					PlaySlideshowOverlayAction play = (PlaySlideshowOverlayAction) action;
					boolean wasPlaying = _slideshow != null;
					stopSlideshow();
					// A toggle on a running slideshow only stops it; the stopped slideshow's own
					// delegate was completed by stop.
					if (play.toggle && wasPlaying) {
						delegate.done();
					} else {
						if (_hidden) {
							// A hidden overlay is shown at its current state before the slideshow
							// starts.
							goToState(_currentState, 0);
						}
						_slideshow = _slideshowTaskFactory.create(MultiStateOverlayView.this, play, delegate, _threadUtils);
						_slideshow.start();
					}
					// No done here: the slideshow completes the delegate when it stops.
					return;
				}
				if (action instanceof ChangeStateOverlayAction) {
					stopSlideshow();
					goToState(indexOfState(((ChangeStateOverlayAction) action).state), _overlay.stateTransitionDuration);
				} else if (action instanceof NextStateOverlayAction) {
					NextStateOverlayAction next = (NextStateOverlayAction) action;
					stopSlideshow();
					// A non-circular overlay always stops at the ends.
					stepState(next.isForwardDirection, next.stopAtEnd || !_overlay.circularViewEnabled, _overlay.stateTransitionDuration);
				} else if (action instanceof SetPropertyOverlayAction) {
					SetPropertyOverlayAction set = (SetPropertyOverlayAction) action;
					if (STATE_PROPERTY.equals(set.propertyName)) {
						stopSlideshow();
						goToState(indexOfState(set.propertyValue), _overlay.stateTransitionDuration);
					}
				} else if (action instanceof ResetOverlayAction) {
					reset();
				} else if (action instanceof StopOverlayAction || action instanceof PauseOverlayAction) {
					stopSlideshow();
				}
				// Every other action, including unhandled types, completes at once.
				delegate.done();
			}
		});
	}

	@Override
	public void handleMatch(MatchOverlayBinding binding, boolean isMatch) {
		if (STATE_PROPERTY.equals(binding.attributeToSet)) {
			// A null value for the outcome leaves the state unchanged.
			final String state = isMatch ? binding.valueToSetIfMatch : binding.valueToSetIfNoMatch;
			if (state != null) {
				_threadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goToState(indexOfState(state), _overlay.stateTransitionDuration);
					}
				});
			}
		}
	}
	//endregion

	//region Gestures
	private boolean swipeMovesForward(float dx, float dy) {
		switch (_overlay.swipeBehavior) {
			case HORIZONTAL:
				// Forward is a swipe to the left; VERTICAL_REVERSE falls to the default, a
				// downward swipe.
				return dx < 0;
			case HORIZONTAL_REVERSE:
				return dx > 0;
			case VERTICAL:
				return dy < 0;
			default:
				return dy > 0;
		}
	}

	private boolean isSwipeAlongAxis(float dx, float dy) {
		switch (_overlay.swipeBehavior) {
			case HORIZONTAL:
			case HORIZONTAL_REVERSE:
				return Math.abs(dx) > Math.abs(dy);
			case VERTICAL:
			case VERTICAL_REVERSE:
				return Math.abs(dy) > Math.abs(dx);
			default:
				// Any other swipe behavior never swipes.
				return false;
		}
	}

	/**
	 * True when a swipe in that direction has a state to move to.
	 */
	private boolean canSwipe(float dx, float dy) {
		return !_hidden && isSwipeAlongAxis(dx, dy)
				&& (_overlay.circularViewEnabled || !isAtEnd(swipeMovesForward(dx, dy)));
	}

	private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A hidden overlay does not claim the touch, so it reaches what lies under it.
			return !_hidden;
		}

		@Override
		public OnGestureListener.ScrollDescriptor canScroll(OnGestureListener.Vector2D delta) {
			if (!canSwipe(delta.x, delta.y)) {
				return null;
			}
			// The swipe is the overlay's: the page under it does not move.
			OnGestureListener.ScrollDescriptor descriptor = new OnGestureListener.ScrollDescriptor();
			// The whole delta is consumed.
			descriptor.consumed.x = delta.x;
			descriptor.consumed.y = delta.y;
			return descriptor;
		}

		@Override
		public OnGestureListener.Vector2D doScroll(OnGestureListener.Vector2D absolutePosition, OnGestureListener.Vector2D proposedDelta,
				OnGestureListener.ScrollDescriptor allowed) {
			return allowed.delta;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!canSwipe(velocityX, velocityY)) {
				return false;
			}
			// Each swipe is tracked as a start.
			_tracker.trackStart(false);
			stopSlideshow();
			stepState(swipeMovesForward(velocityX, velocityY), !_overlay.circularViewEnabled, _overlay.stateTransitionDuration);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (_hidden) {
				return false;
			}
			dispatchEvent(OnEventOverlayBinding.Type.CLICK);
			// The tap is consumed only when the overlay has bindings; otherwise it passes on.
			return !_overlay.bindings.isEmpty();
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (_hidden) {
				return false;
			}
			dispatchEvent(OnEventOverlayBinding.Type.DOUBLECLICK);
			return !_overlay.bindings.isEmpty();
		}
	};

	private void dispatchEvent(OnEventOverlayBinding.Type type) {
		Event event = new Event();
		event.type = type;
		event.view = this;
		_eventSignal.dispatch(event);
	}

	@Override
	public OnGestureListener getOnGestureListener() {
		return _gestureListener;
	}

	@Override
	public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
		return _gestureListener;
	}
	//endregion

	//region Binding, tracking, content
	@Override
	public Signal<Event> getEventSignal() {
		return _eventSignal;
	}

	@Override
	public Signal<IBindableOverlayView.PropertyChange> getPropertyChangeSignal() {
		return _propertyChangeSignal;
	}

	@Override
	public void registerChildrenForBinding(OverlayBindingActionService service) {
		for (StateView state : _stateViews) {
			state.registerChildrenForBinding(service);
		}
	}

	@Override
	public void unregisterChildrenForBinding(OverlayBindingActionService service) {
		for (StateView state : _stateViews) {
			state.unregisterChildrenForBinding(service);
		}
	}

	@Override
	public OverlayTracker getTracker() {
		return _tracker;
	}

	@Override
	public MultiStateOverlay getData() {
		return _overlay;
	}

	@Override
	public Article getArticle() {
		return _article;
	}

	@Override
	public IContentLifecycle getLifecycleDelegate() {
		return _lifecycleDelegate;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean setLayerType(int layerType) {
		boolean set = false;
		for (StateView state : _stateViews) {
			// True when any state set its layer type.
			set |= state.setLayerType(layerType);
		}
		return set;
	}

	@Override
	public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
		// Only the current state counts; without states the estimate is 0.
		return _currentState < 0 ? 0 : _stateViews.get(_currentState).getMemoryEstimate(lifecycleState);
	}
	//endregion

	//region Scaling and layout
	@Override
	public void setScalingFactor(float anchorScale, float scale, Rect viewport, boolean force) {
		for (StateView state : _stateViews) {
			state.setScalingFactor(anchorScale, scale, viewport, force);
		}
		requestLayout();
	}

	@Override
	public void setViewportWhenScaled(Rect viewport, boolean force) {
		for (StateView state : _stateViews) {
			state.setViewportWhenScaled(viewport, force);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The overlay always takes the full size offered, whatever the measure mode.
		setMeasuredDimension(width, height);
		for (StateView state : _stateViews) {
			// States may be smaller than the overlay and are laid out at its top-left corner at
			// their measured size.
			state.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (StateView state : _stateViews) {
			state.layout(0, 0, state.getMeasuredWidth(), state.getMeasuredHeight());
		}
	}
	//endregion
}
