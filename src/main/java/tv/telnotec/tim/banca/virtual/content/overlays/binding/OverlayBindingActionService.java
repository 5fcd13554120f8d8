package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.BaseOverlayAction;
import tv.telnotec.tim.banca.virtual.foliomodel.BindableOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.IOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.folioview.FolioActivity;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * DPS component service that hooks up overlay bindings between registered overlay views.
 */
@Singleton
public class OverlayBindingActionService {
	@Inject ActivityLifecycleService _activityLifecycleService;
	
	private Folio _currentFolio;
	//Overlay hash key -> overlay view - for maintaining lookups of overlay views by hash key
	private Map<OverlayHashKey, IOverlayView> _overlays = new HashMap<>();
	//Overlay hash key -> views for binding to the view with the overlay hash key
	private Map<OverlayHashKey, Set<IOverlayView>> _pendingHookups = new HashMap<>();
	//Overlay hash key -> handlers for overlay
	private Map<OverlayHashKey, List<Signal.Handler<IBindableOverlayView.Event>>> _eventHandlers = new HashMap<>();
	//Overlay hash key -> handlers for overlay
	private Map<OverlayHashKey, List<Signal.Handler<IBindableOverlayView.PropertyChange>>> _changeHandlers = new HashMap<>();
	//If we're in the background, we don't schedule any binding actions
	private boolean _isActivityInForeground = true;

	/**
	 * Pausing a folio activity drops every queued action and blocks new ones until the matching
	 * resume; the flag is read and written under the scheduler lock so scheduleAction sees a
	 * consistent value.
	 */
	private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch (Activity activity) {
			if (activity instanceof FolioActivity) {
				synchronized (_taskScheduler) {
					_isActivityInForeground = false;
					_taskScheduler.cancelAll();
				}
			}
		}
	};

	/**
	 * Destroying the folio activity drops all overlays, listeners and pending hookups, since the
	 * views it held no longer exist.
	 */
	private final Signal.Handler<Activity> _activityDestroyedHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch (Activity activity) {
			if (activity instanceof FolioActivity) {
				reset();
			}
		}
	};

	/**
	 * Resume only reopens scheduling; actions cancelled on pause are not restored.
	 */
	private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>() {
		@Override
		public void onDispatch (Activity activity) {
			if (activity instanceof FolioActivity) {
				synchronized (_taskScheduler) {
					_isActivityInForeground = true;
				}
			}
		}
	};

	private final OverlayActionTaskScheduler _taskScheduler;

	/**
	 * The lifecycle service field must be injected here, before the signal handlers are added;
	 * field injection after construction would come too late and leave it null.
	 */
	OverlayBindingActionService (OverlayActionTaskScheduler scheduler) {
		//Inject manually so the lifecycle service is available before the handlers are added below
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_taskScheduler = scheduler;

		_activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
		_activityLifecycleService.getActivityDestroyedSignal().add(_activityDestroyedHandler);
		_activityLifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
	}

	/**
	 * Ten is passed straight to the scheduler as its second argument.
	 */
	@Inject
	public OverlayBindingActionService (BackgroundExecutor executor) {
		this(new OverlayActionTaskScheduler(executor, 10));
	}

	/**
	 * Identity comparison: only a different Folio instance clears the registered overlays, so
	 * setting the same folio twice keeps existing bindings.
	 */
	public void setCurrentFolio (Folio newFolio) {
		if (newFolio != _currentFolio) {
			_currentFolio = newFolio;
			reset();
		}
	}

	/**
	 * Views that are not IOverlayView are ignored. A second registration with the same article
	 * index and overlay id is ignored, so the first view stays bound.
	 */
	public void registerOverlay (Article article, Overlay overlay, View overlayView) {
		if (!(overlayView instanceof IOverlayView)) {
			DpsLog.w(DpsLogCategory.OVERLAYS, "Ignoring register for overlay since not an IOverlayView?!?");
			return;
		}
		OverlayHashKey overlayKey = new OverlayHashKey(article, overlay);
		if (!_overlays.containsKey(overlayKey)) {
			IOverlayView overlayViews = (IOverlayView)overlayView;
			DpsLog.d(DpsLogCategory.OVERLAYS, "Registering overlay %s with binding service...", overlay.id);
			_overlays.put(overlayKey, (IOverlayView) overlayView);
			// A null hookup id processes all of this view's bindings and then completes any views
			// that were waiting for this id as their target.
			hookupListeners(article, overlayViews, null);
			if (overlayViews instanceof IBindableOverlayView) {
				((IBindableOverlayView)overlayViews).registerChildrenForBinding(this);
			}
		} else {
			DpsLog.d(DpsLogCategory.OVERLAYS, "Ignoring register to overlay %s since already there?", overlay.id);
		}
	}

	/**
	 * Safe to call for an overlay never registered: removeListeners ignores a null view. Bindings
	 * pointing at this overlay from other views are not queued again as pending.
	 */
	public void unregisterOverlay (Article article, Overlay overlay) {
		DpsLog.d(DpsLogCategory.OVERLAYS, "Unregistering overlay %s", overlay.id);
		OverlayHashKey overlayKey = new OverlayHashKey(article, overlay);
		IOverlayView overlayView = _overlays.remove(overlayKey);
		//Remove all listeners before we nuke the handlers lists
		removeListeners(overlayView);
		_eventHandlers.remove(overlayKey);
		_changeHandlers.remove(overlayKey);
		//Unregister any children watching for binding
		if (overlayView != null && overlayView instanceof IBindableOverlayView) {
			((IBindableOverlayView)overlayView).unregisterChildrenForBinding(this);
		}
	}

	/**
	 * Cancels scheduled tasks first so no queued action runs against a view that is about to be
	 * forgotten.
	 */
	public void reset () {
		DpsLog.d(DpsLogCategory.OVERLAYS, "Resetting binding service");
		_taskScheduler.cancelAll();
		for (IOverlayView registered : _overlays.values()) {
			removeListeners(registered);
		}
		_overlays.clear();
		_pendingHookups.clear();
		_eventHandlers.clear();
		_changeHandlers.clear();
	}

	/**
	 * Returns null when no overlay is registered under this id for the article's index, or when it
	 * is not an Android View.
	 */
	public synchronized View getOverlayById (Article article, String overlayId) {
		OverlayHashKey overlayKey = new OverlayHashKey(article, overlayId);
		IOverlayView view = _overlays.get(overlayKey);
		if (view instanceof View) {
			return (View)view;
		} else {
			return null;
		}
	}

	public void cancelEventTasksForOverlay (Article article, OnEventOverlayBinding.Type eventType, String sourceOverlayId) {
		String taskId = makeId(article, sourceOverlayId);
		_taskScheduler.cancelTasksByIdAndEventType(taskId, eventType);
	}

	/**
	 * Only one action per overlay is kept: scheduling cancels every pending task for the same id,
	 * so a quick second event replaces the first. A null task from the factory schedules nothing.
	 */
	private void scheduleAction (BaseOverlayAction action, IOverlayView overlayView, Article article, Overlay overlay, OnEventOverlayBinding.Type eventType) {
		synchronized (_taskScheduler) {
			if (!_isActivityInForeground) {
				DpsLog.d(DpsLogCategory.OVERLAYS, "Failed to schedule overlay binding action; activity is in the background");
			} else {
				String overlayId = overlay.id;
				Runnable task = OverlayActionTasks.createTaskForAction(action, overlayView, overlayId, eventType, this);
				if (task != null) {
					//Cancel any already scheduled actions for this overlay
					String hashedId = makeId(article, overlayId);
					_taskScheduler.cancelTasksById(hashedId);
					_taskScheduler.schedule(task, hashedId, eventType);
				}
			}
		}
	}

	private void removeListeners (IOverlayView overlayView) {
		if (overlayView instanceof IBindableOverlayView) {
			IBindableOverlayView interactable = (IBindableOverlayView)overlayView;
			interactable.getEventSignal().removeAll();
			interactable.getPropertyChangeSignal().removeAll();
		}
	}


	/**
	 * Handlers are keyed by the source overlay, the one whose signal they were added to, so
	 * unregistering that overlay drops them.
	 */
	private void registerEventHandler (Article article, String overlayId, Signal.Handler<IBindableOverlayView.Event> handler) {
		OverlayHashKey key = new OverlayHashKey(article, overlayId);
		List<Signal.Handler<IBindableOverlayView.Event>> handlers = _eventHandlers.get(key);
		if (handlers == null) {
			handlers = new ArrayList<>();
			_eventHandlers.put(key, handlers);
		}
		handlers.add(handler);
	}

	private void registerChangeHandler (Article article, Overlay overlay, Signal.Handler<IBindableOverlayView.PropertyChange> handler) {
		OverlayHashKey key = new OverlayHashKey(article, overlay);
		List<Signal.Handler<IBindableOverlayView.PropertyChange>> handlers = _changeHandlers.get(key);
		if (handlers == null) {
			handlers = new ArrayList<>();
			_changeHandlers.put(key, handlers);
		}
		handlers.add(handler);
	}

	/**
	 * A set, so the same recipient waiting twice on one target is hooked up only once per target
	 * registration.
	 */
	private void addPendingHookup (Article article, String overlayId, IOverlayView recipient) {
		OverlayHashKey key = new OverlayHashKey(article, overlayId);
		Set<IOverlayView> pending = _pendingHookups.get(key);
		if (pending == null) {
			pending = new HashSet<>();
			_pendingHookups.put(key, pending);
		}
		pending.add(recipient);
	}

	/**
	 * @param hookupId Can be {@code null}, in which case we look only at the recipients, or a known id, in which case we
	 *                 look at the recipient AND that id for complete hookups
	 */
	private void hookupListeners (Article article, IOverlayView recipient, String hookupId) {
		/*
		What we need to do here:
		-parse out bindings off of the recipient in order to process them
		-parse out any pending bindings (recipient registered for binding with a target that isn't yet there) and process
		 them if applicable. We detect this by looking at the hookupId.
		 */
		Overlay recipientData = recipient.getData();
		// Ids are scoped per article via makeId, so equal ids in two articles never collide.
		String recipientId = recipientData.id;
		if (recipientData instanceof BindableOverlay) {
			BindableOverlay bindableData = (BindableOverlay)recipientData;
			if (bindableData.bindings != null) {
				for (IOverlayBinding binding : bindableData.bindings) {
					processBinding(article, binding, recipient, hookupId);
				}
			}
		}
		//Now look through the pending hookups
		OverlayHashKey recipientKey = new OverlayHashKey(article, recipientId);
		// Removed before recursing so each pending recipient is processed once; the recursion
		// passes this id so only bindings aimed at it are hooked up, not the recipient's other
		// bindings again.
		Set<IOverlayView> pending = _pendingHookups.remove(recipientKey);
		if (pending != null) {
			for (IOverlayView pendingView : pending) {
				hookupListeners(article, pendingView, recipientId);
			}
		}
	}

	/**
	 * @param article Article from which the recipient came
	 * @param binding Binding/listener we care about
	 * @param recipient View that wants to be informed when the listener's 'typical' event happens
	 * @param hookupId Can be {@code null}, in which case we look only at the recipients, or a known id, in which case we
	 *                 look at the recipient AND that id for complete hookups
	 */
	private void processBinding (Article article, IOverlayBinding binding, final IOverlayView recipient, String hookupId) {
		if (binding instanceof MatchOverlayBinding) {
			final MatchOverlayBinding matchBinding = (MatchOverlayBinding)binding;
			IOverlayView toListenOn;
			// During a pending hookup, skip bindings whose target is another overlay, which were
			// already handled or are still waiting.
			if (hookupId != null && !hookupId.equals(matchBinding.target)) {
				return;
			}
			// A null target means the recipient listens to itself.
			if (matchBinding.target != null) {
				OverlayHashKey recipientKey = new OverlayHashKey(article, matchBinding.target);
				toListenOn = _overlays.get(recipientKey);
			} else {
				//Listening for some event on ourselves
				toListenOn = recipient;
			}
			if (toListenOn != null) {
				if (toListenOn instanceof IBindableOverlayView && recipient instanceof IBindableOverlayView) {
					//Listen for property changes on the target on behalf of the recipient
					IBindableOverlayView dispatcher = (IBindableOverlayView)toListenOn;
					final IBindableOverlayView listener = (IBindableOverlayView)recipient;

					Signal.Handler<IBindableOverlayView.PropertyChange> changeHandler = new Signal.Handler<IBindableOverlayView.PropertyChange> (){
						@Override
						public void onDispatch (IBindableOverlayView.PropertyChange change) {
							// Match binding attribute must be non-null or dispatch throws; the
							// comparison result, true or false, is always reported.
							if (matchBinding.attributeToMatch.equals(change.name)) {
								if (matchBinding.valueToMatch != null) {
									listener.handleMatch(matchBinding, matchBinding.valueToMatch.equals(change.value));
								} else {
									DpsLog.e(DpsLogCategory.OVERLAYS, "Null match binding value to match");
								}
							}
						}
					};

					// Handler is filed under the target overlay, whose signal it listens on.
					registerChangeHandler(article, toListenOn.getData(), changeHandler);
					dispatcher.getPropertyChangeSignal().add(changeHandler);
				}
			} else {
				//Target isn't registered yet; hook up once it is
				addPendingHookup(article, matchBinding.target, recipient);
			}
		} else if (binding instanceof OnEventOverlayBinding) {
			final OnEventOverlayBinding eventBinding = (OnEventOverlayBinding)binding;
			IOverlayView toListenOn;
			if (hookupId != null && !hookupId.equals(eventBinding.target)) {
				return;
			}
			if (eventBinding.target != null) {
				OverlayHashKey recipientKey = new OverlayHashKey(article, eventBinding.target);
				toListenOn = _overlays.get(recipientKey);
			} else {
				//Listening for some event on ourselves
				toListenOn = recipient;
			}
			if (toListenOn != null) {
				//Listen for events on the target on behalf of the recipient
				addEventHandler(article, toListenOn, recipient, eventBinding);
			} else {
				// A null target never reaches here, since it resolves to the recipient itself.
				addPendingHookup(article, eventBinding.target, recipient);
			}
		}
	}

	private void addEventHandler (final Article article, IOverlayView toListenOn, final IOverlayView recipient, final OnEventOverlayBinding eventBinding) {
		if (toListenOn instanceof IBindableOverlayView) {
			IBindableOverlayView interactable = (IBindableOverlayView)toListenOn;
			Signal.Handler<IBindableOverlayView.Event> eventHandler = new Signal.Handler<IBindableOverlayView.Event>() {
				@Override
				public void onDispatch (IBindableOverlayView.Event event) {
					//Note that we pass the recipient, not the source view - the recipient is
					//the object of whatever action we're taking on this event.
					Overlay recipientOverlayModel = recipient.getData();
					// Event types are compared by identity, which is exact for enum constants.
					if (eventBinding.type == event.type) {
						scheduleAction(eventBinding.action, recipient, article, recipientOverlayModel, event.type);
					}
				}
			};
			interactable.getEventSignal().add(eventHandler);
			registerEventHandler(article, toListenOn.getData().id, eventHandler);
		}
	}

	/**
	 * Example: overlay "btn1" in the article at index 3 gives "btn1@3". Used both for map keys and
	 * for scheduler task ids.
	 */
	static String makeId (Article article, String overlayId){
		return overlayId + '@' + article.getIndex();
	}

	/**
	 * Equality and hash rest only on the id-at-index string, so keys built from an Overlay or from
	 * a bare id match.
	 */
	public static class OverlayHashKey {
		private final String _key;

		public OverlayHashKey(Article article, Overlay overlay) {
			_key = makeId(article, overlay.id);
		}

		public OverlayHashKey(Article article, String overlayId) {
			_key = makeId(article, overlayId);
		}

		@Override
		public int hashCode() {
			return _key.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof OverlayHashKey) {
				return _key.equals(((OverlayHashKey) obj)._key);
			}
			return false;
		}

		@Override
		public String toString() {
			return _key;
		}
	}

}
