/*
 * Tracks where one piece of content sits relative to the visible window and turns each lifecycle
 * event into stored state: the stage, the window location, focus, and a load priority rebuilt from
 * content type, stage and sub-priority. It also counts visibility blockers, hiding the content's
 * view while any exist. Ready-state changes and visibility changes go out through signals made by
 * the injected factory. Subclasses such as HtmlAssetLifecycleDelegate call the super event first,
 * so this state is current before they load or unload content.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class ContentLifecycleDelegate implements IContentLifecycle {
    // GENERAL
    protected LifecycleState _state = LifecycleState.OUTSIDE;
    /**
     * Null while OUTSIDE or EXIT_FAR; otherwise it holds the location passed to onFar or onNear,
     * or IN_VIEW.
     */
    protected WindowLocation _location = null;
    protected boolean _isFocused = false;

    // VISIBILITY
    protected final Set<Object> _visibilityBlockers = new HashSet<>();

    // READY TO DISPLAY
    protected ReadyState _readyState = ReadyState.NONE;
    /**
     * Fires with the content itself, not the new state, each time setReadyState changes the state.
     */
    private final SignalFactory.SignalImpl<IContent> _readyToDisplaySignal;
    /**
     * Mirrors the handlers added to the signal, so a duplicate is skipped and onExitFar can drop
     * them all together with the signal.
     */
    private final Set<Signal.Handler<IContent>> _readyToDisplayHandlers;

    // LOAD PRIORITY
    protected LoadPriority _loadPriority;

    // CONTENT
    protected final IContent _content;
    /**
     * Fixed for each delegate, and combined with the stage and sub-priority to build each
     * LoadPriority.
     */
    protected final LoadPriority.ContentType _contentType;

    // SIGNALS
    private final SignalFactory.SignalImpl<Integer> _changingVisibilitySignal;


    // ---------------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------------------------------------------------

    public ContentLifecycleDelegate(IContent content, LoadPriority.ContentType type,
                                    SignalFactory signalFactory) {
        _content = content;
        _contentType = type;
        _readyToDisplaySignal = signalFactory.createSignal();
        _readyToDisplayHandlers = new HashSet<>();
        _changingVisibilitySignal = signalFactory.createSignal();
    }


    // ---------------------------------------------------------------------------------------------------
    // LIFECYCLE EVENTS
    // ---------------------------------------------------------------------------------------------------

    @Override
    public void onOutside() {
        this._state = LifecycleState.OUTSIDE;
        this._location = null;
    }

    @Override
    public void onFar(int subPriorityIndex, WindowLocation location) {
        this._state = LifecycleState.FAR;
        this._location = location;
        // Far and near events pass a sub-priority index that ranks content within the same stage,
        // while onInView always uses 0.
        updateLoadPriority(subPriorityIndex);
    }

    @Override
    public void onNear(int subPriorityIndex, WindowLocation location) {
        this._state = LifecycleState.NEAR;
        this._location = location;
        updateLoadPriority(subPriorityIndex);
    }

    @Override
    public void onInView() {
        this._state = LifecycleState.IN_VIEW;
        this._location = WindowLocation.IN_VIEW;
        updateLoadPriority(0);
    }

    @Override
    public void onExitFar() {
        this._state = LifecycleState.EXIT_FAR;
        this._location = null;
        // Leaving the far range drops the priority and every ready-to-display handler, so
        // listeners must register again once the content comes back into range.
        this._loadPriority = null;
        this._readyToDisplaySignal.removeAll();
        // Both collections are cleared together so the duplicate check in addReadyToDisplayHandler
        // matches what the signal holds.
        this._readyToDisplayHandlers.clear();
    }

    @Override
    public void onFocus() {
        this._isFocused = true;
    }

    @Override
    public void onUnfocus() {
        this._isFocused = false;
    }


    // ---------------------------------------------------------------------------------------------------
    // ILIFECYCLE METHODS
    // ---------------------------------------------------------------------------------------------------

    @Override
    public synchronized LifecycleState getLifecycleState() {
        return this._state;
    }

    public synchronized WindowLocation getWindowLocation() {
        return this._location;
    }

    @Override
    public synchronized boolean isFocused() {
        return this._isFocused;
    }

    @Override
    public void setReadyState(ReadyState readyState) {
        // Dispatches only on a real change, so setting FULL twice notifies handlers once.
        synchronized (_readyState) {
            if (_readyState != readyState) {
                _readyState = readyState;
                _readyToDisplaySignal.dispatch(_content);
            }
        }
    }

    public synchronized LoadPriority getLoadPriority() {
        return this._loadPriority;
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        // Set.add returns false for a handler already present, so no handler reaches the signal
        // twice; removal below likewise touches the signal only for a registered handler.
        if (_readyToDisplayHandlers.add(handler)) {
            _readyToDisplaySignal.add(handler);
        }
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        if (_readyToDisplayHandlers.remove(handler)) {
            _readyToDisplaySignal.remove(handler);
        }
    }

    @Override
    public ReadyState getReadyState() {
        synchronized (_readyState) {
            return _readyState;
        }
    }

    @Override
    public boolean addVisibilityBlocker(Object obj) {
        boolean visibilityChanged = false;
        // Only the first blocker hides the view: adding A returns true and makes it INVISIBLE,
        // adding B returns false, removing A returns false, and removing B returns true and makes
        // it VISIBLE. A duplicate add or an unknown removal changes nothing and returns false.
        if (_visibilityBlockers.add(obj)) {
            if (_visibilityBlockers.size() == 1) {
                visibilityChanged = true;
                setContentVisibility(obj, View.INVISIBLE);
            }
        }
        return visibilityChanged;
    }

    @Override
    public boolean removeVisibilityBlocker(Object obj) {
        boolean visibilityChanged = false;
        if (_visibilityBlockers.remove(obj)) {
            if (_visibilityBlockers.isEmpty()) {
                visibilityChanged = true;
                setContentVisibility(obj, View.VISIBLE);
            }
        }
        return visibilityChanged;
    }

    protected void setContentVisibility(Object obj, int visibility) {
        // The view is changed before listeners hear of it, and they receive the View visibility
        // constant.
        _content.getView().setVisibility(visibility);
        _changingVisibilitySignal.dispatch(visibility);
    }

    @Override
    public Signal<Integer> getChangingVisibilitySignal() {
        return this._changingVisibilitySignal;
    }


    // ---------------------------------------------------------------------------------------------------
    // PROTECTED METHODS
    // ---------------------------------------------------------------------------------------------------

    protected void updateLoadPriority(int subPriority) {
        // Builds a new LoadPriority only when none exists or the type, stage or sub-priority
        // differs. For example, two onNear(2, …) calls keep the same instance, while onNear(2, …)
        // followed by onInView replaces it with stage IN_VIEW and sub-priority 0.
        if (_loadPriority == null || _loadPriority.getContentType() != _contentType
                || _loadPriority.getLifecycleState() != _state
                || _loadPriority.getSubPriority() != subPriority) {
            _loadPriority = new LoadPriority(_contentType, _state, subPriority);
        }
    }
}
