/*
 * Tells a listener, identified by a key, to show or hide a group of content once every item in the
 * group reaches at least a target ReadyState. Each item sits in either a ready set or a pending
 * set, sorted by comparing its ready-state ordinal with the target. The handler registers itself
 * with each item's lifecycle delegate, and each dispatch from a delegate re-sorts that item.
 * Dispatches that arrive off the main thread are re-posted to the UI thread before they touch the
 * sets. setEnabled(false) unregisters the handler and empties both sets, and setEnabled(true)
 * registers it again and rebuilds them.
 */
package tv.telnotec.tim.banca.virtual.content;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle.ReadyState;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class ContentReadyHandler implements Signal.Handler<IContent> {

    private final ContentReadyListener _listener;
    private final ReadyState _readyState;
    /**
     * Readiness is judged by enum order: any state declared at or after the target counts as
     * ready, so reordering ReadyState changes the outcome.
     */
    private final int _readyStateOrdinal;
    private final List<IContent> _contentList;
    private final Set<IContent> _pendingContent = new HashSet<>();
    private final Set<IContent> _readyContent = new HashSet<>();
    private boolean _enabled = true;
    /**
     * This remembers the last notification, so the listener is called only on a change between
     * shown and hidden.
     */
    private boolean _contentShown = false;
    private final ThreadUtils _threadUtils;

    private final Object _key;


    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener, ReadyState readyState, ThreadUtils threadUtils)
    {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = readyState;
        _readyStateOrdinal = readyState.ordinal();

        // For example, with three items of which two are already at the target, the ready set
        // holds 2 and pending holds 1, so no show call is made. With an empty list, pending stays
        // empty and onShowContent fires from this constructor.
        for (IContent content : _contentList) {

            if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal){
                _readyContent.add(content);
            } else {
                _pendingContent.add(content);
            }

            content.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        updateContentShown();
    }

    public void setEnabled(boolean enabled)
    {
        if (_enabled != enabled) {
            _enabled = enabled;

            // Disabling leaves _contentShown unchanged and sends no hide. If the group was shown
            // and one item is pending when the handler is re-enabled, onHideContent fires at that
            // point.
            for (IContent content : _contentList) {

                if (_enabled) {
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal){
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    } else {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);

                } else {

                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }

            if (_enabled) {
                updateContentShown();
            }
        }
    }

    @Override
    public void onDispatch(final IContent data) {

        // The runnable calls onDispatch again on the UI thread, where this check passes. The ready
        // state is read at that later time, not when the dispatch was sent.
        if (!_threadUtils.isMainThread()){

            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDispatch(data);
                }
            });

            return;
        }

        // A disabled handler ignores dispatches, including runnables that were queued before it
        // was disabled.
        if (_enabled) {

            ReadyState readyState = data.getLifecycleDelegate().getReadyState();
            // An item whose state falls below the target moves back to pending, which can hide
            // content that was already shown.
            if (readyState.ordinal() >= _readyStateOrdinal) {
                _readyContent.add(data);
                _pendingContent.remove(data);
            } else {
                _pendingContent.add(data);
                _readyContent.remove(data);
            }

            DpsLog.v(DpsLogCategory.FOLIO_VIEW, "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
                    _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(), data.getClass().getSimpleName(), data instanceof IOverlayView ? ((IOverlayView) data).getData().id : null);

            updateContentShown();
        }
    }

    /**
     * The listener is told to show when pending becomes empty, and to hide when pending becomes
     * non-empty after a show.
     */
    private void updateContentShown()
    {
        if (_pendingContent.isEmpty()) {
            if (!_contentShown) {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        } else if (_contentShown) {
            _contentShown = false;
            _listener.onHideContent(_key);
        }
    }

    /**
     * The key is passed back so that one listener can tell apart the several handlers it serves.
     */
    public interface ContentReadyListener
    {
        void onShowContent(Object key);
        void onHideContent(Object key);
    }
}
