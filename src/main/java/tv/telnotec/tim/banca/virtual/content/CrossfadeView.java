/*
 * Stacks up to three content layers in one ViewGroup: an optional background, a required
 * foreground and an optional viewport, each stretched over the whole view in that drawing order. A
 * custom lifecycle delegate passes every lifecycle event to the children and then runs its own
 * handling. The view's ready state is taken from the foreground, with the background as a
 * fallback. A readiness handler on the foreground adds or removes a visibility blocker on this
 * view. Removing that blocker fades the foreground in with an alpha animation, and the background
 * is hidden once the fade ends. Fade requests made off the UI thread are posted to it, or kept in
 * _needsCrossfadeOnAttach until the view is attached.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.UiUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * Scaling calls are forwarded to every child. Immediate screen entry is passed to the background
 * only while the foreground is not yet FULL.
 */
public class CrossfadeView extends ViewGroup implements IContent, IScalableContent, OnImmediateScreenChangeListener {

    /**
     * Holds this view's readiness and visibility blockers. Its overrides below send each event to
     * background, foreground and viewport before the base handler runs.
     */
    protected final ContentLifecycleDelegate _lifecycleDelegate;
    @Inject ThreadUtils _threadUtils;

    /**
     * _backgroundView and _viewportView may be null. _foregroundView is checked in the
     * constructor, so the rest of the class uses it without null guards.
     */
    protected final IContent _backgroundView;
    protected final IContent _foregroundView;
    protected final IContent _viewportView;

    /**
     * Stays null when there is no background.
     */
    private Signal.Handler<IContent> _backgroundReadyHandler = null;
    private final Signal.Handler<IContent> _foregroundReadyHandler;
    /**
     * Null when there is no background, because its only job is to block or unblock the
     * background.
     */
    private final Signal.Handler<Integer> _foregroundChangingVisibilityHandler;

    /**
     * Set when a fade is requested off the UI thread while the view has no Handler;
     * onAttachedToWindow consumes it. It also serves as the lock for that check, both in the post
     * methods and in onAttachedToWindow.
     */
    private final AtomicBoolean _needsCrossfadeOnAttach = new AtomicBoolean(false);
    /**
     * True from a fade request until the animation ends or is cancelled. While it is true, the
     * foreground becoming VISIBLE does not block the background, so the background stays under the
     * fading foreground.
     */
    private final AtomicBoolean _crossfadeToForegroundInitiated = new AtomicBoolean(false);
    /**
     * A value of zero or less skips the animation: crossfadeToForegroundView then only clears the
     * pending flag.
     */
    private final int _crossfadeDuration;

    /**
     * Last applied scale. A repeat call with the same value is ignored unless force is set.
     */
    private float _viewportViewScale = 1f;
    /**
     * Scratch rectangles reused by both scaling methods and guarded by synchronized(this).
     */
    private final Rect _viewPositionRect = new Rect(0, 0, 0, 0);
    private final Rect _viewportRect = new Rect(0, 0, 0, 0);

    public CrossfadeView(final Context context,
                         final LoadPriority.ContentType contentType,
                         final IContent backgroundView,
                         final IContent foregroundView,
                         final IContent viewportView,
                         final SignalFactory signalFactory,
                         final int crossfadeDurationInMillis) {
        super(context);

        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);

        // The viewport must implement IScalableContent because setScalingFactor and
        // setViewportWhenScaled cast it to that type. A null background or viewport is accepted.
        if (foregroundView == null) {
            throw new IllegalArgumentException("Foreground view was null");
        } else if (viewportView != null && !(viewportView instanceof IScalableContent)) {
            throw new IllegalArgumentException("Viewport view must implement IScalableContent");
        }
        _backgroundView = backgroundView;
        _foregroundView = foregroundView;
        _viewportView = viewportView;
        _crossfadeDuration = crossfadeDurationInMillis;

        // Each override keeps the same order: background, then foreground, then viewport, then the
        // base delegate for this view.
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory) {
            @Override
            public void onInView() {
                if (_backgroundView != null) {
                    _backgroundView.getLifecycleDelegate().onInView();
                }
                _foregroundView.getLifecycleDelegate().onInView();
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().onInView();
                }
                super.onInView();
            }

            @Override
            public void onNear(int currentScreen, WindowLocation windowLocation) {
                if (_backgroundView != null) {
                    _backgroundView.getLifecycleDelegate().onNear(currentScreen, windowLocation);
                }
                _foregroundView.getLifecycleDelegate().onNear(currentScreen, windowLocation);
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().onNear(currentScreen, windowLocation);
                }
                super.onNear(currentScreen, windowLocation);
            }

            @Override
            public void onFar(int currentScreen, WindowLocation windowLocation) {
                if (_backgroundView != null) {
                    _backgroundView.getLifecycleDelegate().onFar(currentScreen, windowLocation);
                }
                _foregroundView.getLifecycleDelegate().onFar(currentScreen, windowLocation);
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().onFar(currentScreen, windowLocation);
                }
                // Recomputes this view's state from the children after they have handled onFar and
                // before the base onFar runs.
                CrossfadeView.this.updateReadyState();
                super.onFar(currentScreen, windowLocation);
            }

            @Override
            public void onOutside() {
                if (_backgroundView != null) {
                    _backgroundView.getLifecycleDelegate().onOutside();
                }
                _foregroundView.getLifecycleDelegate().onOutside();
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().onOutside();
                }
                // Readiness resets to NONE once the children are outside. A later ready signal
                // from a child recomputes it through updateReadyState.
                setReadyState(IContentLifecycle.ReadyState.NONE);
                super.onOutside();
            }

            @Override
            public void onExitFar() {
                if (_backgroundView != null) {
                    _backgroundView.getLifecycleDelegate().onExitFar();
                }
                _foregroundView.getLifecycleDelegate().onExitFar();
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().onExitFar();
                }
                setReadyState(IContentLifecycle.ReadyState.NONE);
                super.onExitFar();
            }

            @Override
            public boolean addVisibilityBlocker(final Object blocker) {
                // Blockers reach only the viewport and the foreground; the crossfade logic blocks
                // and unblocks the background on its own. The viewport's return value is ignored,
                // so only the foreground's result is reported.
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().addVisibilityBlocker(blocker);
                }
                return _foregroundView.getLifecycleDelegate().addVisibilityBlocker(blocker);
            }

            @Override
            public boolean removeVisibilityBlocker(final Object blocker) {
                boolean removed = false;
                if (_viewportView != null) {
                    _viewportView.getLifecycleDelegate().removeVisibilityBlocker(blocker);
                }
                // The fade starts only when the foreground actually held this blocker, so removing
                // an unknown blocker does not trigger a crossfade.
                if (_foregroundView.getLifecycleDelegate().removeVisibilityBlocker(blocker)) {
                    removed = true;
                    CrossfadeView.this.postCrossfadeToForegroundView();
                }
                return removed;
            }
        };

        // While the foreground is not FULL, any pending fade is cancelled and this view blocks its
        // own visibility, which also blocks the foreground through addVisibilityBlocker above.
        // Once the foreground is FULL the blocker is removed, and through removeVisibilityBlocker
        // that starts the crossfade.
        _foregroundReadyHandler = new Signal.Handler<IContent>() {
            @Override
            public void onDispatch(IContent iContent) {
                if (iContent.getLifecycleDelegate().getReadyState() != IContentLifecycle.ReadyState.FULL) {
                    postCancelCrossfadeToForegroundView();
                    _lifecycleDelegate.addVisibilityBlocker(CrossfadeView.this);
                } else {
                    _lifecycleDelegate.removeVisibilityBlocker(CrossfadeView.this);
                }
                updateReadyState();
            }
        };
        _foregroundView.getLifecycleDelegate().addReadyToDisplayHandler(_foregroundReadyHandler);

        if (_backgroundView != null) {
            // The background is added first, so the foreground and viewport added later draw on
            // top of it.
            addView(_backgroundView.getView(), LayoutParams.MATCH_PARENT);

            // Background readiness matters only when the foreground is NONE, but the state is
            // recomputed on every signal.
            _backgroundReadyHandler = new Signal.Handler<IContent>() {
                @Override
                public void onDispatch(IContent iContent) {
                    updateReadyState();
                }
            };
            _backgroundView.getLifecycleDelegate().addReadyToDisplayHandler(_backgroundReadyHandler);

            // When the foreground turns VISIBLE outside a fade, the background is blocked at once.
            // When the foreground turns INVISIBLE, the block is removed and the background shows
            // again. During a fade, onAnimationEnd blocks the background instead. Other visibility
            // values, such as GONE, are ignored.
            _foregroundChangingVisibilityHandler = new Signal.Handler<Integer>() {
                @Override
                public void onDispatch(Integer visibility) {
                    switch (visibility) {
                        case VISIBLE: {
                            if (!_crossfadeToForegroundInitiated.get()) {
                                _backgroundView.getLifecycleDelegate().addVisibilityBlocker(CrossfadeView.this);
                            }
                            break;
                        }
                        case INVISIBLE: {
                            _backgroundView.getLifecycleDelegate().removeVisibilityBlocker(CrossfadeView.this);
                            break;
                        }
                    }
                }
            };
            _foregroundView.getLifecycleDelegate().getChangingVisibilitySignal().add(_foregroundChangingVisibilityHandler);
        } else {
            _foregroundChangingVisibilityHandler = null;
        }
        addView(_foregroundView.getView(), LayoutParams.MATCH_PARENT);

        if (_viewportView != null) {
            // The viewport is added last, so it draws above both other layers.
            addView(_viewportView.getView(), LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public void onImmediateScreenEnter() {
        // Screen entry is forwarded only if the background implements the listener and the
        // foreground is not FULL. Screen exit is not forwarded.
        if (_backgroundView instanceof OnImmediateScreenChangeListener &&
                _foregroundView.getLifecycleDelegate().getReadyState() != IContentLifecycle.ReadyState.FULL) {
            ((OnImmediateScreenChangeListener)_backgroundView).onImmediateScreenEnter();
        }
    }

    @Override
    public void onImmediateScreenExit() {
    }

    /**
     * FULL and PARTIAL are copied from the foreground. When the foreground is NONE, a background
     * in any state other than NONE raises this view to PARTIAL. Example: foreground NONE with
     * background FULL gives PARTIAL; foreground NONE with no background gives NONE.
     */
    private void updateReadyState() {
        switch (_foregroundView.getLifecycleDelegate().getReadyState()) {
            case FULL: {
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
                break;
            }
            case PARTIAL: {
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.PARTIAL);
                break;
            }
            case NONE: {
                if (_backgroundView == null) {
                    _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
                } else {
                    switch (_backgroundView.getLifecycleDelegate().getReadyState()) {
                        case NONE: {
                            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
                            break;
                        }
                        default: {
                            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.PARTIAL);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A single instance is reused for every UI-thread post made by postCrossfadeToForegroundView.
     */
    private final Runnable _crossfadeRunnable = new Runnable() {
        @Override
        public void run() {
            crossfadeToForegroundView();
        }
    };

    /**
     * Sets the pending flag first, so whichever path runs sees it. On the UI thread the fade runs
     * at once. Off the UI thread it is posted when the view has a Handler (that is, it is
     * attached), or deferred to onAttachedToWindow when it has none.
     */
    private void postCrossfadeToForegroundView() {
        _crossfadeToForegroundInitiated.set(true);
        if (_threadUtils.isMainThread()) {
            crossfadeToForegroundView();
        } else {
            // Holding the same lock as onAttachedToWindow stops a request from falling between the
            // null-Handler check and the attach.
            synchronized (_needsCrossfadeOnAttach) {
                if (getHandler() == null) {
                    _needsCrossfadeOnAttach.set(true);
                } else {
                    _threadUtils.postOnUiThread(_crossfadeRunnable, 0L, true);
                }
            }
        }
    }

    /**
     * Runs only on the UI thread and only while a fade is still pending. A cancel that cleared the
     * flag first turns an already queued run into a no-op.
     */
    private void crossfadeToForegroundView() {
        if (!_threadUtils.isMainThread()) {
            throw new RuntimeException("Crossfading must be performed on the ui thread");
        } else if (_crossfadeToForegroundInitiated.get()) {
            if (_crossfadeDuration > 0) {
                // Fades the foreground from fully transparent to opaque over the configured
                // duration. Fill-after keeps it opaque once the animation ends.
                final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(_crossfadeDuration);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Once the foreground is opaque, the background is blocked and the pending
                    // flag is cleared. After that, later VISIBLE changes of the foreground block
                    // the background directly.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (_backgroundView != null) {
                            _backgroundView.getLifecycleDelegate().addVisibilityBlocker(CrossfadeView.this);
                        }
                        _crossfadeToForegroundInitiated.set(false);
                    }
                });
                // The fade is attached with an explicit start time and plays as the foreground is
                // drawn.
                alphaAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
                _foregroundView.getView().setAnimation(alphaAnimation);
            } else {
                // No duration means nothing to animate, so the pending state simply ends. No
                // background blocker is added on this path.
                _crossfadeToForegroundInitiated.set(false);
            }
        }
    }

    /**
     * Mirrors postCrossfadeToForegroundView. It cancels at once on the UI thread and posts the
     * cancel when attached. When detached, it only clears the deferred request, so
     * onAttachedToWindow will not start a fade.
     */
    private void postCancelCrossfadeToForegroundView() {
        if (_threadUtils.isMainThread()) {
            cancelCrossfadeToForegroundView();
        } else {
            synchronized (_needsCrossfadeOnAttach) {
                if (getHandler() == null) {
                    _needsCrossfadeOnAttach.set(false);
                } else {
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelCrossfadeToForegroundView();
                        }
                    });
                }
            }
        }
    }

    /**
     * getAndSet clears the pending flag, and the foreground animation is cleared only if a fade
     * was actually pending.
     */
    private void cancelCrossfadeToForegroundView() {
        if (!_threadUtils.isMainThread()) {
            throw new RuntimeException("Crossfading must be performed on the ui thread");
        } else if (_crossfadeToForegroundInitiated.getAndSet(false)) {
            _foregroundView.getView().clearAnimation();
        }
    }

    /**
     * Always reports false and leaves the layer type unchanged.
     */
    @Override
    public boolean setLayerType(int newLayerType) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (_needsCrossfadeOnAttach) {
            // Replays a fade deferred while the view was detached. This call runs on the UI
            // thread, so postCrossfadeToForegroundView runs the fade directly.
            if (_needsCrossfadeOnAttach.getAndSet(false) && _crossfadeDuration >= 0) {
                postCrossfadeToForegroundView();
            }
        }
    }

    /**
     * Applies the scale when it is positive and either differs from the last one or force is set.
     * Background and foreground get no viewport rectangle. The viewport gets a rectangle that
     * UiUtils computes from this view's bounds and the parent's viewport rect. Example: a scale of
     * 1.0 when the last was 1.0, without force, does nothing; a scale of 0 is always ignored.
     */
    @Override
    public void setScalingFactor(float scalePivotX, float scale, Rect parentWindowViewportRect, boolean force) {
        // Serialises scaling calls, which share _viewportViewScale and the scratch rectangles.
        synchronized(this) {
            if ((force || scale != _viewportViewScale) && scale > 0) {
                _viewportViewScale = scale;
                if (_backgroundView != null) {
                    ((IScalableContent) _backgroundView).setScalingFactor(scalePivotX, scale, null, force);
                }
                ((IScalableContent) _foregroundView).setScalingFactor(scalePivotX, scale, null, force);
                if (_viewportView != null) {
                    _viewPositionRect.set(getLeft(), getTop(), getRight(), getBottom());
                    UiUtils.setChildViewportRectRelativeToParentViewportRect(_viewPositionRect, parentWindowViewportRect, _viewportRect);
                    ((IScalableContent) _viewportView).setScalingFactor(scalePivotX, scale, _viewportRect, force);
                }
                // Asks for a new layout because the children have changed scale.
                requestLayout();
            }
        }
    }

    /**
     * Only the viewport child receives the visible area here; background and foreground are not
     * told about it.
     */
    @Override
    public void setViewportWhenScaled(Rect parentWindowViewportRect, boolean force) {
        synchronized(this) {
            if (_viewportView != null) {
                _viewPositionRect.set(getLeft(), getTop(), getRight(), getBottom());
                UiUtils.setChildViewportRectRelativeToParentViewportRect(_viewPositionRect, parentWindowViewportRect, _viewportRect);
                ((IScalableContent) _viewportView).setViewportWhenScaled(_viewportRect, force);
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Sums the estimates of the children that are present, for the given lifecycle state. Example:
     * foreground 4, background 2 and no viewport give 6.
     */
    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
        int memoryEstimate = _foregroundView.getMemoryEstimate(lifecycleState);
        if (_backgroundView != null) {
            memoryEstimate += _backgroundView.getMemoryEstimate(lifecycleState);
        }
        if (_viewportView != null) {
            memoryEstimate += _viewportView.getMemoryEstimate(lifecycleState);
        }
        return memoryEstimate;
    }

    /**
     * Takes the full size in both specs whatever their mode, and lets each child measure up to
     * that size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

        }
    }

    /**
     * Stretches every child that is not GONE over the whole view whatever it measured, so the
     * layers lie exactly on top of one another.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(0, 0, width, height);
            }
        }
    }
}
