/*
 * Drives a web overlay view's content from lifecycle, focus and auto-start events, posting each
 * load or unload to the view so a newer request cancels any still pending. With auto-start on and
 * zero delay, the content loads on entering near or in-view range. Otherwise it loads only from
 * onAutoStart, and only when auto-start is on, while onInView just marks the delegate fully ready.
 * Moving out of view hides the soft keyboard and clears the view's focus, and leaving the loaded
 * range unloads and calls resetAutoStart.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.Executor;

import tv.telnotec.tim.banca.virtual.content.overlays.OverlayLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;

public class WebOverlayLifecycleDelegate
        extends OverlayLifecycleDelegate {
    private final WebOverlayView _webOverlayView;

    private final Object _loadContentLock;

    private Runnable _loadRunnable;
    private Runnable _unloadRunnable;
    /**
     * Kept here as well as passed to the superclass, because the load decisions in this class read
     * them directly.
     */
    private final boolean _shouldAutoStart;
    private final int _autoStartDelay;

    WebOverlayLifecycleDelegate(WebOverlayView webOverlayView, boolean shouldAutoStart,
                                int autoStartDelay, Executor executor,
                                ActivityLifecycleService activityLifecycleService,
                                SignalFactory signalFactory) {
        super(webOverlayView, shouldAutoStart, autoStartDelay, executor, activityLifecycleService,
                signalFactory);
        _loadContentLock = new Object();
        _webOverlayView = webOverlayView;
        _autoStartDelay = autoStartDelay;
        _shouldAutoStart = shouldAutoStart;

        _loadRunnable = new Runnable() {
            @Override
            public void run() {
                _webOverlayView.loadContent();
            }
        };

        _unloadRunnable = new Runnable() {
            @Override
            public void run() {
                _webOverlayView.unloadContent();
            }
        };
    }

    @Override
    public void onAutoStart() {
        super.onAutoStart();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onAutoStart()");
        // Loads only when auto-start is on, after recording an automatic start with the view's
        // tracker.
        if (_shouldAutoStart) {
            _webOverlayView.getTracker().trackStart(true);
            loadContent();
        }
    }

    @Override
    protected boolean canAutoStart() {
        // Requires IN_VIEW, focus, and no blocker other than the overlay view itself. A blocker
        // set holding only the view passes, while any other object in it fails.
        return _state == LifecycleState.IN_VIEW && _isFocused &&
                (_visibilityBlockers.isEmpty() ||
                        (_visibilityBlockers.size() == 1 &&
                                _visibilityBlockers.contains(_webOverlayView)));
    }

    @Override
    public void onInView() {
        super.onInView();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onInView()");
        if (_shouldAutoStart && (_autoStartDelay == 0)) {
            loadContent();
        } else {
            // Without immediate auto-start nothing is loaded here. The state is set to FULL so
            // ready-to-display handlers are notified, unless it was FULL already.
            setReadyState(ReadyState.FULL);
        }
    }

    @Override
    public void onNear(int subPriorityIndex, WindowLocation location) {
        // Read before the super call, which overwrites the stage.
        LifecycleState prevLifecycleState = this._state;
        super.onNear(subPriorityIndex, location);
        DpsLog.d(DpsLogCategory.WEBVIEW, "onNear()");
        // Only IN_VIEW ranks above NEAR, so this runs when the overlay moves out of view,
        // dismissing the soft keyboard and dropping focus from the web view.
        if (prevLifecycleState.ordinal() > LifecycleState.NEAR.ordinal()) {
            InputMethodManager imm =
                    (InputMethodManager) _webOverlayView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_webOverlayView.getWindowToken(), 0);
            _webOverlayView.clearFocus();
        }
        if (_shouldAutoStart && (_autoStartDelay == 0)) {
            loadContent();
        }
    }

    @Override
    public void onOutside() {
        LifecycleState prevLifecycleState = this._state;
        super.onOutside();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onOutside()");
        // Unloads only when coming from FAR, NEAR or IN_VIEW. A repeated OUTSIDE event, or one
        // after EXIT_FAR, posts nothing, though auto-start is still reset.
        if (prevLifecycleState.ordinal() > LifecycleState.OUTSIDE.ordinal()) {
            unloadContent();
        }
        resetAutoStart();
    }

    @Override
    public void onExitFar() {
        super.onExitFar();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onExitFar()");
        unloadContent();
        resetAutoStart();
    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();
        DpsLog.d(DpsLogCategory.WEBVIEW, "onUnfocus()");
        // Keeps the content only in a stage above OUTSIDE and only when it was loaded by immediate
        // auto-start; otherwise, including delayed auto-start, unfocusing unloads it.
        if (this._state.ordinal() > LifecycleState.OUTSIDE.ordinal()
                && _shouldAutoStart && _autoStartDelay == 0) {
            // Still within range and started immediately: keep the content, but reload it on the next load.
            _webOverlayView.forceNextReload();
        } else {
            unloadContent();
        }
    }

    private void loadContent() {
        postExclusively(_loadRunnable);
    }

    private void unloadContent() {
        postExclusively(_unloadRunnable);
    }

    private void postExclusively(Runnable runnable) {
        // Allow only the last call to be executed, regardless of whether or not it's a load or unload call.
        synchronized (_loadContentLock) {
            // Cancelling both runnables means an unload from onOutside replaces a load queued
            // moments earlier by onNear.
            removeSupercededCallbacks();
            _webOverlayView.post(runnable);
        }
    }

    private void removeSupercededCallbacks() {
        _webOverlayView.removeCallbacks(_unloadRunnable);
        _webOverlayView.removeCallbacks(_loadRunnable);
    }
}
