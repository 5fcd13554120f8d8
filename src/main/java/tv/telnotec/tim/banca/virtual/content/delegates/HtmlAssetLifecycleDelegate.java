/*
 * Loads and unloads an HTML asset view's content as it moves through the lifecycle. Entering near
 * or in-view range loads it, going outside or past the far range unloads it, and losing focus
 * either marks it for a forced reload or unloads it. Every request is posted to the view rather
 * than run inline, and a newer request cancels any still pending, so a quick near-then-outside
 * sequence runs only the unload. The superclass event runs first so its stage and priority are
 * current before the view acts.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import tv.telnotec.tim.banca.virtual.content.HtmlAssetView;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

public class HtmlAssetLifecycleDelegate
        extends ContentLifecycleDelegate {
    private final HtmlAssetView _htmlAssetView;

    /**
     * Guards the cancel-then-post pair so two threads cannot interleave and leave both a load and
     * an unload queued.
     */
    private final Object _loadContentLock;

    private Runnable _loadRunnable;
    private Runnable _unloadRunnable;

    HtmlAssetLifecycleDelegate(HtmlAssetView htmlAssetView, LoadPriority.ContentType type,
                               SignalFactory signalFactory) {
        super(htmlAssetView, type, signalFactory);
        _loadContentLock = new Object();
        _htmlAssetView = htmlAssetView;

        // Both runnables are built once so removeCallbacks can match the same instances later.
        _loadRunnable = new Runnable() {
            @Override
            public void run() {
                _htmlAssetView.loadContent();
            }
        };

        _unloadRunnable = new Runnable() {
            @Override
            public void run() {
                _htmlAssetView.unloadContent();
            }
        };
    }


    // ---------------------------------------------------------------------------------------------------
    // LIFECYCLE EVENTS
    // ---------------------------------------------------------------------------------------------------

    @Override
    public void onInView() {
        super.onInView();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onInView()");
        loadContent();
    }

    @Override
    public void onNear(int subPriorityIndex, WindowLocation location) {
        super.onNear(subPriorityIndex, location);
        DpsLog.d(DpsLogCategory.WEBVIEW, "onNear()");
        loadContent();
    }

    @Override
    public void onOutside() {
        super.onOutside();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onOutside()");
        unloadContent();
    }

    @Override
    public void onExitFar() {
        super.onExitFar();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onExitFar()");
        unloadContent();
    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onUnfocus()");
        // The stages above OUTSIDE are FAR, NEAR and IN_VIEW, so unfocusing in any of them keeps
        // the loaded content, while in OUTSIDE or EXIT_FAR it is unloaded.
        if (this._state.ordinal() > LifecycleState.OUTSIDE.ordinal()) {
            // Still within range: keep the content, but reload it on the next load.
            _htmlAssetView.forceNextReload();
        } else {
            unloadContent();
        }
    }


    // ---------------------------------------------------------------------------------------------------
    // WEBVIEW METHODS
    // ---------------------------------------------------------------------------------------------------

    private void loadContent() {
        postExclusively(_loadRunnable);
    }

    private void unloadContent() {
        postExclusively(_unloadRunnable);
    }


    private void postExclusively(Runnable runnable) {
        // Allow only the last call to be executed, regardless of whether or not it's a load or unload call.
        synchronized (_loadContentLock) {
            // For example, a load followed quickly by an unload cancels the pending load and
            // queues only the unload.
            removeSupercededCallbacks();
            _htmlAssetView.post(runnable);
        }
    }


    private void removeSupercededCallbacks() {
        _htmlAssetView.removeCallbacks(_unloadRunnable);
        _htmlAssetView.removeCallbacks(_loadRunnable);
    }

}
