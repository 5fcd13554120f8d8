/*
 * A button overlay that shows an up-state and a pressed-state bitmap through a StateListDrawable
 * and swaps between them with the view's pressed state. The lifecycle delegate loads both bitmaps
 * asynchronously when the view comes near or into view, and releases them when it goes far, goes
 * outside or exits far. Touch input arrives through the exposed gesture listener rather than
 * onTouchEvent. A tap that is not a long press, scroll, scale or double tap dispatches a CLICK
 * event on the event signal. Match bindings can set the pressed state from any thread, and that
 * state is saved to the overlay data store on exit far and read back in the constructor.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayStartTracker;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.AbstractRenderer;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.IBindableOverlayView;
import tv.telnotec.tim.banca.virtual.content.overlays.binding.OverlayBindingActionService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.ButtonOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.IOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * Button Overlay View
 */
public class ButtonOverlayView
    extends ImageButton
    implements ScaleGestureDetector.OnScaleGestureListener, ITrackableOverlay, IContent, IBindableOverlayView, HasOnDoubleTapListener, HasOnGestureListener
{
    /**
     * Built once in initializeGestureDetector; the same object is returned as both the gesture
     * listener and the double-tap listener.
     */
    private OnGestureListener.SimpleOnGestureListener _gestureListener = null;
    /**
     * Pressed state captured at onDown before the press is shown; scroll, scale and double tap
     * restore it, and the tracker's start and stop are skipped when the button was already
     * pressed.
     */
    private boolean _isPressedBeforeOnDown = false;

    /**
     * Created only when the up-state asset exists; the future is non-null from the start of a
     * render until unloadAssets, and the bitmap is a held reference that unloadAssets releases.
     */
    private AbstractRenderer _upStateRenderer = null;
    private ListenableFuture<RefCountedBitmap> _upStateFuture = null;
    private RefCountedBitmap _upStateBitmap = null;

    /**
     * Down-state counterparts of the up-state fields, under the same rules.
     */
    private AbstractRenderer _downStateRenderer = null;
    private ListenableFuture<RefCountedBitmap> _downStateFuture = null;
    private RefCountedBitmap _downStateBitmap = null;

    /**
     * Set when both bitmaps arrive while the view has no handler; onAttachedToWindow consumes it
     * with compareAndSet, so the drawable is built once per such load.
     */
    private AtomicBoolean _updateDrawableOnAttach = new AtomicBoolean(false);

    private final SignalFactory _signalFactory;
    private final OverlayBindingActionService _bindingService;
    private final RendererFactory _rendererFactory;
    private final ThreadUtils _threadUtils;

    private final OverlayTracker _tracker;

    private SignalFactory.SignalImpl<IBindableOverlayView.PropertyChange> _propertyChangeSignal;
    private SignalFactory.SignalImpl<IBindableOverlayView.Event> _eventSignal;

    private final Article _article;
    private final ButtonOverlay _overlay;
    private Orientation _orientation;
    /**
     * When true, onUp and onSingleTapUp leave the pressed state alone, so the pressed image stays
     * as a selection that only handleMatch changes.
     */
    private final boolean _hasMatchBinding;

    /**
     * Picked once from the orientation at construction; a null asset means that state has no image
     * and counts as loaded.
     */
    private final Asset _upStateAsset;
    private final Asset _downStateAsset;

    private ContentLifecycleDelegate _lifecycleDelegate;

    /**
     * Fixed at construction and reported by getMemoryEstimate.
     */
    private final int _memoryEstimate;

    /**
     * Constructor for button overlay view
     * @param article The article.
     * @param overlay A button overlay.
     * @param dataStore The overlay data store.
     * @param context The android context.
     * @param orientation The current orientation.
     * @param bindingService The overlay binding service.
     * @param rendererFactory The factory from which renderers are generated.
     * @param signalFactory The factory from which signals are generated.
     */
    ButtonOverlayView(Article article,
                      ButtonOverlay overlay,
                      IOverlayDataStore dataStore,
                      Context context,
                      Orientation orientation,
                      OverlayBindingActionService bindingService,
                      RendererFactory rendererFactory,
                      SignalFactory signalFactory,
                      ThreadUtils threadUtils,
                      BitmapUtils bitmapUtils)
    {
        super(context);

        _bindingService = bindingService;
        _rendererFactory = rendererFactory;
        _signalFactory = signalFactory;
        _threadUtils = threadUtils;

        _tracker = new OverlayStartTracker(overlay, article, OverlayType.BUTTON);

        _propertyChangeSignal = _signalFactory.createSignal();
        _eventSignal = _signalFactory.createSignal();

        _article = article;
        _overlay = overlay;
        _orientation = orientation;

        if (_overlay.contentDescriptionForAutomation != null)
        {
            setContentDescription(_overlay.contentDescriptionForAutomation);
        }

        // The scan stops at the first MatchOverlayBinding; a null bindings list leaves hasMatch
        // false.
        boolean hasMatch = false;
        if (_overlay.bindings != null)
        {
            for (IOverlayBinding binding : _overlay.bindings)
            {
                if (binding instanceof MatchOverlayBinding)
                {
                    hasMatch = true;
                    break;
                }
            }
        }

        _hasMatchBinding = hasMatch;

        // A transparent background, FIT_XY and zero padding let the state bitmap fill the view's
        // bounds exactly.
        this.setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setPadding(0, 0, 0, 0);

        initializeGestureDetector();

        // Every orientation other than LANDSCAPE uses the portrait assets.
        if (_orientation == Orientation.LANDSCAPE)
        {
            _upStateAsset = overlay.landscapeNormalAsset;
            _downStateAsset = overlay.landscapeDownAsset;
        }
        else
        {
            _upStateAsset = overlay.portraitNormalAsset;
            _downStateAsset = overlay.portraitDownAsset;
        }

        // Renderers exist only for present assets, which is why loadAssets and unloadAssets
        // null-check them.
        if (_upStateAsset != null)
        {
            _upStateRenderer = _rendererFactory.rendererForAsset(article, _upStateAsset);
        }

        if (_downStateAsset != null)
        {
            _downStateRenderer = _rendererFactory.rendererForAsset(article, _downStateAsset);
        }

        // This runs before the lifecycle delegate exists; it only calls setPressed, which does not
        // touch the delegate.
        restoreFromDataStore(dataStore);

        // Near and in-view states load the bitmaps; far, outside and exit-far states release them
        // and reset the ready state to NONE.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, _bindingService, signalFactory)
        {
            @Override
            public void onNear(int channelIndex, WindowLocation location)
            {
                // The delegate's own handling runs before loadAssets, which reads the delegate's
                // load priority.
                super.onNear(channelIndex, location);

                loadAssets();
            }

            @Override
            public void onInView()
            {
                super.onInView();

                loadAssets();

                // Counted each time the delegate reports the view in view, after the load is
                // requested.
                _tracker.trackView();
            }

            @Override
            public void onFar(int channelIndex, WindowLocation location)
            {
                // Assets are released before the delegate's own far handling runs.
                unloadAssets();
                super.onFar(channelIndex, location);
            }

            @Override
            public void onOutside()
            {
                unloadAssets();
                super.onOutside();
            }

            @Override
            public void onExitFar()
            {
                unloadAssets();

                // The pressed state is saved under this overlay's data after unloading, for the
                // constructor's restore to read back.
                storeIntoDataStore(dataStore);

                super.onExitFar();
            }
        };

        // A Boolean stored for this overlay is applied as the pressed state; any other stored
        // value is ignored.
        restoreFromDataStore(dataStore);

        // An absent asset counts as zero bytes; the sum is reported only while NEAR or IN_VIEW.
        int upStateEstimate = _upStateAsset == null ? 0 : bitmapUtils.getEstimatedBitmapSizeInBytes(_upStateAsset.size.width, _upStateAsset.size.height);
        int downStateEstimate = _downStateAsset == null ? 0 : bitmapUtils.getEstimatedBitmapSizeInBytes(_downStateAsset.size.width, _downStateAsset.size.height);

        // For example, with no up-state asset and a down-state estimate of 40000 bytes, the total
        // is 40000.
        _memoryEstimate = upStateEstimate + downStateEstimate;
    }

    /**
     * Initializes the gesture listener for this view
     */
    private void initializeGestureDetector()
    {
        _gestureListener = new OnGestureListener.SimpleOnGestureListener()
        {

            @Override
            public boolean onDown(MotionEvent event)
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Button onDown");
                // Read before setPressed(true), so it records whether the button was already
                // pressed, for example by a match binding.
                _isPressedBeforeOnDown = isPressed();
                // Each new gesture starts unhandled; long press, scroll, scale and double tap set
                // the flag to suppress the click.
                _gestureHandled = false;
                setPressed(true);

                // The start and stop tracker calls use the same flag, so they pair within one
                // gesture.
                if (!_isPressedBeforeOnDown)
                {
                    _tracker.trackStart(false);
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent event)
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Button long press");
                // Marking the gesture handled means the following onUp dispatches no click.
                _gestureHandled = true;
            }

            @Override
            public boolean onUp(MotionEvent event)
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Button onUp");

                // Without a match binding the press ends on release; with one, it stays until
                // handleMatch changes it.
                if (!_hasMatchBinding)
                {
                    setPressed(false);
                }

                // After dispatching, the flag is set so that a further onUp in the same gesture
                // cannot dispatch a second click.
                if (!_gestureHandled)
                {
                    // dispatch click for this button.
                    dispatchEvent(OnEventOverlayBinding.Type.CLICK);

                    _gestureHandled = true;
                }

                if (!_isPressedBeforeOnDown)
                {
                    _tracker.trackStop();
                }

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event)
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Button onSingleTapUp");

                // Same rule as onUp: only buttons without a match binding drop the pressed state
                // here.
                if (!_hasMatchBinding)
                {
                    setPressed(false);
                }

                return true;
            }

            @Override
            public void onCancel()
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Cancel?!?");
            }

            @Override
            public OnGestureListener.ScrollDescriptor canScroll(OnGestureListener.Vector2D delta)
            {
                // A scroll restores the pressed state from before onDown and marks the gesture
                // handled, so no click follows.
                setPressed(_isPressedBeforeOnDown);
                _gestureHandled = true;
                return null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                DpsLog.d(DpsLogCategory.OVERLAYS, "Button onDoubleTap");
                // A double tap cancels the press the same way a scroll does and suppresses the
                // click.
                setPressed(_isPressedBeforeOnDown);
                _gestureHandled = true;
                return true;
            }
        };
    }

    @Override public OnGestureListener getOnGestureListener()
    {
        return _gestureListener;
    }

    @Override public GestureDetector.OnDoubleTapListener getOnDoubleTapListener()
    {
        return _gestureListener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Scaling also restores the pre-down pressed state and suppresses the click; returning
        // false declines the scale gesture.
        setPressed(_isPressedBeforeOnDown);
        _gestureHandled = true;
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    /**
     * The delegate's load priority is pushed to each renderer on every call, but a render starts
     * only when no future is outstanding, so repeated onNear and onInView calls do not start
     * duplicate renders.
     */
    private void loadAssets()
    {
        if (allBitmapsAreLoaded())
        {
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
        }
        else
        {
            if (_upStateRenderer != null)
            {
                _upStateRenderer.setLoadPriority(_lifecycleDelegate.getLoadPriority());

                if (_upStateFuture == null)
                {
                    _upStateFuture = startRendering(_upStateRenderer);
                }
            }

            if (_downStateRenderer != null)
            {
                _downStateRenderer.setLoadPriority(_lifecycleDelegate.getLoadPriority());

                if (_downStateFuture == null)
                {
                    _downStateFuture = startRendering(_downStateRenderer);
                }
            }
        }
    }

    /**
     * The returned future is kept so unloadAssets can cancel it; the callback stores the result or
     * releases it depending on the lifecycle state at arrival.
     */
    private ListenableFuture<RefCountedBitmap> startRendering(final AbstractRenderer renderer)
    {
        return renderer.renderAsync(new FutureCallback<RefCountedBitmap>()
        {
            @Override
            public void onSuccess(final RefCountedBitmap result)
            {
                // A result that arrives after the delegate has dropped below NEAR in the enum
                // order is released at once, because unloadAssets has already run and nothing
                // would release it later.
                if (_lifecycleDelegate.getLifecycleState().ordinal() < IContentLifecycle.LifecycleState.NEAR.ordinal())
                {
                    result.release();
                }
                else
                {
                    // The renderer is matched by identity to decide which field receives the
                    // bitmap.
                    if (renderer == _downStateRenderer)
                    {
                        _downStateBitmap = result;
                    }
                    else if (renderer == _upStateRenderer)
                    {
                        _upStateBitmap = result;
                    }

                    // The drawable is built only once every present state has its bitmap, so the
                    // first render to finish waits for the other.
                    if (allBitmapsAreLoaded())
                    {
                        // getHandler is null while the view is not attached to a window; otherwise
                        // post runs updateDrawable on the view's thread.
                        if (getHandler() != null)
                        {
                            post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    updateDrawable();
                                }
                            });
                        }
                        else
                        {
                            _updateDrawableOnAttach.set(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(final Throwable t)
            {
                // Cancellations come from unloadAssets and are expected, so only other failures
                // are logged.
                if (!(t instanceof CancellationException))
                {
                    DpsLog.d(DpsLogCategory.HYPERLINKS, t,"Failed to load button state!");
                }
            }
        });
    }

    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // We only need to updateDrawable if all of our bitmaps were loaded while we
        // were not attached to a window (getHandler was null) and thus we set
        // _updateDrawableOnAttach to true instead updating the drawable immediately.
        if (_updateDrawableOnAttach.compareAndSet(true, false))
        {
            updateDrawable();
        }
    }

    private boolean allBitmapsAreLoaded()
    {
        // With no assets at all this returns true, so loadAssets sets the ready state to FULL
        // without rendering anything.
        return (_downStateAsset == null || _downStateBitmap != null) && (_upStateAsset == null || _upStateBitmap != null);
    }

    private void updateDrawable()
    {
        StateListDrawable drawable = new StateListDrawable();

        if (_downStateBitmap != null)
        {
            // The pressed entry must be added first because StateListDrawable uses the first
            // matching entry, and the empty state set added below matches every state.
            drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getContext().getResources(), _downStateBitmap.getBitmap()));
        }

        if (_upStateBitmap != null)
        {
            drawable.addState(new int[] {}, new BitmapDrawable(getContext().getResources(), _upStateBitmap.getBitmap()));
        }

        setImageDrawable(drawable);

        // FULL is reported only after the drawable holding both state bitmaps has been set.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // ImageButton's own touch handling is bypassed; press and click come from the gesture
        // listener callbacks.
        return false;
    }

    private void unloadAssets()
    {
        // The drawable is cleared before the bitmaps are released, so the view does not hold
        // bitmaps whose references are being dropped.
        setImageDrawable(null);

        if (_downStateFuture != null)
        {
            // Cancelling the future and the renderer ends an in-flight load; the resulting
            // CancellationException is not logged by onFailure.
            _downStateFuture.cancel(true);
            _downStateFuture = null;
        }

        if (_downStateRenderer != null)
        {
            _downStateRenderer.cancel();
        }

        if (_downStateBitmap != null)
        {
            // The field is cleared after release, so allBitmapsAreLoaded reports this state
            // unloaded until it is rendered again.
            _downStateBitmap.release();
            _downStateBitmap = null;
        }

        if (_upStateFuture != null)
        {
            _upStateFuture.cancel(true);
            _upStateFuture = null;
        }

        if (_upStateRenderer != null)
        {
            _upStateRenderer.cancel();
        }

        if (_upStateBitmap != null)
        {
            _upStateBitmap.release();
            _upStateBitmap = null;
        }

        // Reset to NONE because no state bitmap is held any longer.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NONE);
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    @Override
    public boolean setLayerType(int layerType)
    {
        return false;
    }

    /**
     * Bitmaps are held from NEAR onward, so memory is reported for NEAR and IN_VIEW; every other
     * state reports zero.
     */
    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState)
    {
        // For example, with an estimate of 40000 bytes, NEAR and IN_VIEW report 40000 and every
        // other state reports 0.
        switch (lifecycleState)
        {
            case NEAR:
            case IN_VIEW:
                return _memoryEstimate;

            default:
                return 0;
        }
    }

    @Override
    public ButtonOverlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }

    private void storeIntoDataStore(IOverlayDataStore dataStore)
    {
        // Stores the current pressed state as a Boolean, which restoreFromDataStore applies.
        dataStore.storeDataForOverlay(getData(), isPressed());
    }

    private void restoreFromDataStore(IOverlayDataStore dataStore)
    {
        Object data = dataStore.retrieveDataForOverlay(getData());

        if (data instanceof Boolean)
        {
            setPressed((Boolean)data);
        }
    }

    /**
     * Reset in onDown; set by long press, scroll, scale, double tap, or after a click is
     * dispatched.
     */
    private boolean _gestureHandled;
    /**
     * Mirror of the pressed state, written by every setPressed call on this view.
     */
    private boolean _pressed;

    @Override
    public void handleMatch(MatchOverlayBinding binding, boolean isSelected)
    {
        // Only the "selected" attribute is handled; isSelected becomes the pressed state, which
        // shows the pressed-state image.
        if (binding.attributeToSet.equals("selected"))
        {
            postSetPressed(isSelected);
        }
    }

    @Override
    public Signal<IBindableOverlayView.PropertyChange> getPropertyChangeSignal()
    {
        return _propertyChangeSignal;
    }

    @Override
    public Signal<IBindableOverlayView.Event> getEventSignal()
    {
        return _eventSignal;
    }

    private void dispatchEvent(OnEventOverlayBinding.Type type)
    {
        // Carries the event type and this view as its source to the event signal's receivers.
        IBindableOverlayView.Event event = new IBindableOverlayView.Event();
        event.type = type;
        event.view = this;
        _eventSignal.dispatch(event);
    }

    @Override
    public void registerChildrenForBinding(OverlayBindingActionService accumulator)
    {
        // Button overlays do not have child overlays
    }

    @Override
    public void unregisterChildrenForBinding(OverlayBindingActionService accumulator)
    {
        // Button overlays do not have child overlays
    }

    // A window focus change may reset the pressed state; restore the cached one afterwards.
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Read before super runs, so the value from before any reset during the focus change is
        // kept.
        boolean pressed = _pressed;

        super.onWindowFocusChanged(hasWindowFocus);

        setPressed(pressed);
    }

    // Keeps our own copy of the pressed state in _pressed.
    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // Updated after super so the mirror matches what was just applied.
        _pressed = pressed;
    }

    private void postSetPressed(final boolean pressed)
    {
        // Applied directly on the main thread; from any other thread it is posted to the view.
        if (_threadUtils.isMainThread())
        {
            setPressed(pressed);
        }
        else
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    setPressed(pressed);
                }
            });
        }
    }
}
