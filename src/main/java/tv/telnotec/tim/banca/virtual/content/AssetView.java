/*
 * Displays an asset as a bitmap produced by an AbstractRenderer, and loads or frees that bitmap as
 * a ContentLifecycleDelegate reports lifecycle states. The lifecycle callbacks set
 * _shouldRenderAsset and call loadContent or unloadInternal. loadContent renders synchronously on
 * the calling thread or through renderAsync. Every result goes through postBitmap on the main
 * thread into _postedBitmap, and onDraw moves it into _canvasBitmap and draws it. Scale and
 * viewport changes cancel the current bitmap and request new renders through postLoadContent,
 * which posts _loadAndUnloadRunnable. The fields are not synchronized, and postLoadContent throws
 * when it is not called on the main thread.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.BitmapUtils;
import tv.telnotec.tim.banca.virtual.utils.UiUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.CalledFromWrongThreadException;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class AssetView extends View implements IContent, IScalableContent,
        OnImmediateScreenChangeListener {
    /**
     * MAIN renders synchronously and posts the bitmap right away. BACKGROUND uses renderAsync and
     * skips the request when a render is already pending.
     */
    public static enum ThreadPreference {
        MAIN, BACKGROUND
    }

    // Injected
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    MemoryManager _memoryManager;
    @Inject
    BitmapUtils _bitmapUtils;
    @Inject
    FolioViewModel _folioViewModel;

    // the content lifecycle delegate
    protected final ContentLifecycleDelegate _lifecycleDelegate;

    /**
     * Never null, and its size is never null; the constructor rejects both.
     */
    protected final Asset _asset;

    // image and dimension variables
    final protected Rect _currentViewport = new Rect();
    /**
     * Holds the pending asynchronous render. Null or done means no render is in flight, which
     * loadContent and setViewportWhenScaled check to avoid starting duplicate renders. postBitmap
     * and cancelAndReset set it back to null.
     */
    private ListenableFuture<RefCountedBitmap> _future = null;
    /**
     * Holds the newest rendered bitmap until onDraw picks it up. This view releases it when it is
     * replaced or reset.
     */
    protected RefCountedBitmap _postedBitmap = null;
    /**
     * Holds the bitmap that is currently drawn. onDraw takes it from _postedBitmap and releases
     * the one it held before; cancelAndReset also releases it.
     */
    protected RefCountedBitmap _canvasBitmap = null;
    /**
     * Holds the current scale, already multiplied by _scalingFactorAdjuster. It is compared with
     * _anchorScalingFactor to decide whether a scaled render is needed, and with the bitmap's own
     * factor in onDraw.
     */
    protected float _scalingFactor = 1.0f;
    // used to adjust scaling for bitmap in memory
    protected float _scalingFactorAdjuster = 1.0f;
    // anchor scaling factor, multiplied by _scalingFactorAdjuster
    protected float _anchorScalingFactor = 1.0f;
    /**
     * True while a scale gesture is still in progress; setViewportWhenScaled posts no loads during
     * that time.
     */
    private boolean _scaleActive = false;
    /**
     * Once a bitmap has been posted, loadContent returns early until cancelAndReset or
     * postLoadContent clears this flag.
     */
    protected boolean _isBitmapRendered = false;
    protected final Rect _canvasBitmapRect = new Rect();

    // helper for render
    protected final AbstractRenderer _renderer;
    protected final LoadPriority.ContentType _contentType;

    /**
     * Computed once in the constructor and returned by getMemoryEstimate for the states in which
     * this content holds a bitmap.
     */
    private final int _memoryEstimate;

    // variables for managing load and unload requests
    private boolean _shouldRenderAsset = false;
    /**
     * False from the moment postLoadContent posts _loadAndUnloadRunnable until that runnable
     * finishes. While it is false, low-quality requests are dropped, so only one deferred load
     * waits in the queue.
     */
    private boolean _loadRunnableCompleted = true;
    /**
     * Runs on the UI thread after postLoadContent posts it. _shouldRenderAsset, set by the
     * lifecycle callbacks, picks between a background load and a full reset.
     */
    private final Runnable _loadAndUnloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (_shouldRenderAsset) {
                    loadContent(ThreadPreference.BACKGROUND);
                } else {
                    cancelAndReset();
                }
            } finally {
                // Clearing the flag in finally matters: if loadContent or cancelAndReset threw and
                // the flag stayed false, postLoadContent would drop every later low-quality
                // request.
                _loadRunnableCompleted = true;
            }
        }
    };

    /**
     * Throws IllegalArgumentException when the renderer, the asset or the asset size is null.
     * Injection comes before the checks because the memory estimate below reads the injected
     * _folioViewModel and _bitmapUtils. The view starts blocked from visibility checks and in no
     * lifecycle state.
     */
    public AssetView(final Context ctx, final Asset asset,
            AbstractRenderer renderer, final LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
        super(ctx);

        // inject dependencies
        ((MainApplication) ctx.getApplicationContext()).getApplicationGraph()
                .inject(this);

        // check renderer, asset, and asset size is not null
        if (renderer == null) {
            throw new IllegalArgumentException("Renderer is null");
        }
        if (asset == null) {
            throw new IllegalArgumentException("Asset is null");
        }
        // The asset size is needed to compute _memoryEstimate.
        if (asset.size == null) {
            throw new IllegalArgumentException("Asset size is null");
        }

        // store asset and renderer
        _asset = asset;
        _renderer = renderer;
        _contentType = contentType;

        // compute the memory estimate for this asset
        float scalingFactor = asset instanceof PdfAsset ? _folioViewModel
                .getCurrentFolioAnchorScale() : 1;
        // PDF foreground tiles are estimated as RGB_565, which uses half the bytes per pixel of
        // ARGB_8888; every other case uses ARGB_8888. Only PDF assets are scaled by the folio
        // anchor scale. For example, a 1000x800 PDF at an anchor of 1.5 is estimated at 1500x1200
        // pixels, while a non-PDF asset keeps its own size.
        Bitmap.Config config = (_asset instanceof PdfAsset && contentType == LoadPriority.ContentType.TILE_FOREGROUND) ? Bitmap.Config.RGB_565
                : Bitmap.Config.ARGB_8888;
        _memoryEstimate = _bitmapUtils.getEstimatedBitmapSizeInBytes(
                Math.round(_asset.size.width * scalingFactor),
                Math.round(_asset.size.height * scalingFactor), config);

        // create the delegate which will be managing the lifecycle of
        // this view
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType,
                signalFactory) {
            // Gives NEAR priority with the reported orientation. Removing the queued runnable
            // first stops a deferred reset or load from running after this decision.
            @Override
            public void onNear(int orientation,
                    final WindowLocation windowLocation) {
                super.onNear(orientation, windowLocation);

                // set up the priority
                _renderer.setLoadPriority(new LoadPriority(contentType,
                        IContentLifecycle.LifecycleState.NEAR, orientation));

                // load the content
                _threadUtils.removeUiThreadRunnable(_loadAndUnloadRunnable);
                _shouldRenderAsset = true;
                loadContent(ThreadPreference.BACKGROUND);
            }

            // Gives IN_VIEW priority with orientation 0 and starts a background load.
            @Override
            public void onInView() {
                super.onInView();

                // load this view when it is in view
                _renderer.setLoadPriority(new LoadPriority(contentType,
                        IContentLifecycle.LifecycleState.IN_VIEW, 0));
                _threadUtils.removeUiThreadRunnable(_loadAndUnloadRunnable);
                _shouldRenderAsset = true;
                loadContent(ThreadPreference.BACKGROUND);
            }

            @Override
            public void onFar(int orientation,
                    final WindowLocation windowLocation) {
                super.onFar(orientation, windowLocation);

                // Background types keep their content at FAR and load with FAR priority. Viewport
                // and foreground types are unloaded, which matches getMemoryEstimate returning 0
                // for them at FAR.
                switch (contentType) {
                case TILE_BACKGROUND:
                case OVERLAY_BACKGROUND:
                    // set up the priority
                    _renderer.setLoadPriority(new LoadPriority(contentType,
                            IContentLifecycle.LifecycleState.FAR, orientation));
                    _threadUtils
                            .removeUiThreadRunnable(_loadAndUnloadRunnable);
                    _shouldRenderAsset = true;
                    loadContent(ThreadPreference.BACKGROUND);
                    break;

                case OVERLAY_VIEWPORT:
                case TILE_VIEWPORT:
                case TILE_FOREGROUND:
                default:
                    _threadUtils.removeUiThreadRunnable(_loadAndUnloadRunnable);
                    _shouldRenderAsset = false;
                    unloadInternal();
                }
            }

            // Removes any queued runnable and clears _shouldRenderAsset, then frees the bitmaps
            // and unloads the renderer.
            @Override
            public void onOutside() {
                super.onOutside();
                _threadUtils.removeUiThreadRunnable(_loadAndUnloadRunnable);
                _shouldRenderAsset = false;
                unloadInternal();
            }

            // Leaving FAR unloads the same way OUTSIDE does.
            @Override
            public void onExitFar() {
                super.onExitFar();
                _threadUtils.removeUiThreadRunnable(_loadAndUnloadRunnable);
                _shouldRenderAsset = false;
                unloadInternal();
            }
        };

        // exclude view contents from visibility determination until
        // a content state is determined
        _lifecycleDelegate.addVisibilityBlocker(this);
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    /**
     * Background types render synchronously on the calling thread so they show at once when a
     * screen is entered. Other types wait for their lifecycle callbacks.
     */
    @Override
    public void onImmediateScreenEnter() {
        // Immediately load this view when entering a screen as long as
        // it is a background content type
        switch (_contentType) {
        case OVERLAY_BACKGROUND:
        case TILE_BACKGROUND:
            loadContent(ThreadPreference.MAIN);
            break;

        case OVERLAY_VIEWPORT:
        case TILE_VIEWPORT:
        case TILE_FOREGROUND:
        default:
            break;
        }
    }

    @Override
    public void onImmediateScreenExit() {
        // Do nothing
    }

    /**
     * Must run on the main thread. A high-quality request cancels the pending future and posts the
     * runnable with no delay every time. A low-quality request is posted with a 500 ms delay, and
     * only when no earlier runnable is still waiting, so bursts of requests become one load. Both
     * kinds clear _isBitmapRendered so the next loadContent does not return early.
     */
    private void postLoadContent(boolean highQuality) {
        if (!_threadUtils.isMainThread()) {
            throw new CalledFromWrongThreadException(
                    "Must call on main thread. Variables not protected");
        }

        if (highQuality) {
            _isBitmapRendered = false;
            _loadRunnableCompleted = false;
            if (_future != null) {
                _future.cancel(true);
            }
            _threadUtils.postOnUiThread(_loadAndUnloadRunnable, 0, true);
        } else if (_loadRunnableCompleted) {
            _loadRunnableCompleted = false;
            _isBitmapRendered = false;
            _threadUtils.postOnUiThread(_loadAndUnloadRunnable,
                    500L, true);
        }
    }

    /**
     * This is the primary function responsible for loading content. Content is
     * rendered either on the main thread or in the background.
     */
    private void loadContent(final ThreadPreference thread) {
        // Returns without rendering when a bitmap is already posted. It also returns when the
        // renderer scales viewports and the current scale equals the anchor scale;
        // setScalingFactor adds a visibility blocker in that same case.
        if (_isBitmapRendered
                || (_renderer.isViewportScalable() && _scalingFactor == _anchorScalingFactor)) {
            return;
        }

        if (thread == ThreadPreference.MAIN) {
            DpsLog.v(DpsLogCategory.PERFORMANCE,
                    "%d %d AssetView.loadContent render()", SystemClock.uptimeMillis(),
                    hashCode());
            // Cancels any asynchronous render first, so a late result cannot replace the
            // synchronous one.
            if (_future != null) {
                _future.cancel(true);
            }

            try {
                DpsLog.d(
                        DpsLogCategory.FOLIO_VIEW,
                        "Rendering on ui thread: %s : %d : %s  : %s",
                        getClass().getSimpleName(), hashCode(), _contentType,
                        _asset.uri);
                // render() blocks the caller; its failures are caught below, and each one resets
                // the view.
                RefCountedBitmap bitmap = _renderer.render();
                postBitmap(bitmap);
            } catch (InterruptedException e) {
                DpsLog.e(DpsLogCategory.FOLIO_VIEW, e,
                        "Interrupted while synchronously displaying poster!");
                cancelAndReset();
            } catch (ExecutionException e) {
                DpsLog.e(DpsLogCategory.FOLIO_VIEW, e,
                        "Exception thrown while synchronously displaying poster!");
                cancelAndReset();
            } catch (OutOfMemoryError e) {
                DpsLog.w(DpsLogCategory.MEMORY,
                        "OutOfMemoryError - thread: %s, lifecycle state: %s, Asset: %s",
                        thread, _lifecycleDelegate.getLifecycleState(),
                        _asset.uri);
                cancelAndReset();
                _memoryManager.onOutOfMemory(_asset,
                        _lifecycleDelegate.getLifecycleState());
            }
        } else {
            DpsLog.v(DpsLogCategory.PERFORMANCE,
                    "%d %d AssetView.loadContent renderAsync() %s",
                    SystemClock.uptimeMillis(), hashCode(), _asset.uri);

            // Skip if a render is already pending so we don't load
            // multiple times.
            if ((_future == null || _future.isDone())
                    && _lifecycleDelegate.getLifecycleState() != IContentLifecycle.LifecycleState.OUTSIDE) {
                _future = _renderer
                        .renderAsync(new FutureCallback<RefCountedBitmap>() {
                            // Cancellations come from this view's own cancel calls, so they are
                            // not logged. OutOfMemoryError goes to the memory manager, and every
                            // other failure is logged as a warning.
                            @Override
                            public void onFailure(Throwable t) {
                                if (t instanceof OutOfMemoryError) {
                                    DpsLog.w(
                                            DpsLogCategory.MEMORY,
                                            "OutOfMemoryError - thread: %s, lifecycle state: %s, Asset: %s",
                                            thread,
                                            _lifecycleDelegate
                                                    .getLifecycleState(),
                                            _asset.uri);
                                    _memoryManager
                                            .onOutOfMemory(
                                                    _asset,
                                                    _lifecycleDelegate
                                                            .getLifecycleState());
                                } else if (!(t instanceof CancellationException)) {
                                    DpsLog.w(
                                            DpsLogCategory.FOLIO_VIEW,
                                            t,
                                            "Failed to render Asset, lifecycle state: %s, Asset: %s",
                                            _lifecycleDelegate
                                                    .getLifecycleState(),
                                            _asset.uri);
                                }
                            }

                            // This can run off the main thread; postBitmap moves the work to the
                            // main thread itself.
                            @Override
                            public void onSuccess(RefCountedBitmap bitmap) {
                                postBitmap(bitmap);
                            }
                        });
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns false and leaves the layer type unchanged.
     */
    @Override
    public boolean setLayerType(int layerType) {
        return false;
    }

    /**
     * Returns how much memory the content holds in a given state. Example: TILE_VIEWPORT at NEAR
     * returns 0, TILE_FOREGROUND at NEAR returns the estimate, and at FAR only the background
     * types return it. An unhandled state throws.
     */
    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState state) {
        switch (state) {
        case EXIT_FAR:
        case OUTSIDE:
            return 0;

        case FAR:
            switch (_contentType) {
            case TILE_BACKGROUND:
            case OVERLAY_BACKGROUND:
                return _memoryEstimate;
            case TILE_VIEWPORT:
            case TILE_FOREGROUND:
            case OVERLAY_VIEWPORT:
            default:
                return 0;
            }

        case NEAR:
            switch (_contentType) {
            case TILE_VIEWPORT:
            case OVERLAY_VIEWPORT:
                return 0;
            default:
                return _memoryEstimate;
            }

        case IN_VIEW:
            return _memoryEstimate;

        default:
            throw new IllegalArgumentException("Unhandled state: " + state);
        }
    }

    /**
     * Both factors are multiplied by the adjuster. For example, an adjuster of 0.5 with anchor 2
     * and scale 3 gives an anchor of 1 and a scale of 1.5. Renderers that do not scale viewports
     * always render at the anchor.
     */
    @Override
    public void setScalingFactor(float anchorScalingFactor, float scalingFactor,
            Rect viewport, boolean scaleFinished) {
        float newScaleFactor = scalingFactor * _scalingFactorAdjuster;
        _anchorScalingFactor = anchorScalingFactor * _scalingFactorAdjuster;
        _scaleActive = !scaleFinished;

        if (_renderer.isViewportScalable()) {
            // Only the scalable path checks the factor, so a zero factor is accepted when the
            // renderer does not scale viewports.
            if (newScaleFactor <= 0) {
                throw new IllegalArgumentException(
                        "Scaling factor must be greater than 0");
            }

            // The renderer is updated only when the value changes, and the comparison is exact
            // float equality.
            if (newScaleFactor != _scalingFactor) {
                _scalingFactor = newScaleFactor;
                _renderer.setScalingFactor(_anchorScalingFactor, _scalingFactor);
            }

            // Rect.equals(null) is false, so a null viewport always empties _currentViewport and
            // passes null to the renderer.
            if (!_currentViewport.equals(viewport)) {
                if (viewport != null) {
                    _currentViewport.set(viewport);
                } else {
                    _currentViewport.setEmpty();
                }
                _renderer.setViewport(viewport);
            }

            if (scaleFinished) {
                // Drops the bitmap drawn at the old scale before deciding what to do next. Back at
                // the anchor scale, the view stays blocked. Otherwise it loads at once if the
                // viewport overlaps the view and the content is IN_VIEW.
                cancelAndReset();
                if (_scalingFactor == _anchorScalingFactor) {
                    _lifecycleDelegate.addVisibilityBlocker(this);
                } else if (isRelativeRectInViewBounds(viewport)
                        && _lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW) {
                    postLoadContent(true);
                }
            }
        } else {
            _scalingFactor = newScaleFactor;
            // When not scalable, render at the anchor scaling factor
            _renderer.setScalingFactor(_anchorScalingFactor,
                    _anchorScalingFactor);
        }
    }

    /**
     * Passes the viewport on when it has changed or when the gesture is not releasing; a releasing
     * call with the same viewport is ignored. While a render is pending only _currentViewport is
     * updated, and postBitmap later re-renders if that viewport drifted. A non-releasing call
     * loads at once, and a releasing call posts a load delayed by 500 ms.
     */
    @Override
    public void setViewportWhenScaled(final Rect viewport,
            final boolean isScaleReleasing) {
        // Ignore duplicate value pass for viewport transition
        if (_renderer.isViewportScalable()
                && (!_currentViewport.equals(viewport) || !isScaleReleasing)) {
            if (viewport != null) {
                _currentViewport.set(viewport);
            } else {
                _currentViewport.setEmpty();
            }

            // Only render through this callback if no render is pending.
            if (_future == null || _future.isDone()) {
                _renderer.setViewport(viewport);
                if (!_scaleActive
                        && (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW)
                        && isRelativeRectInViewBounds(viewport)) {
                    postLoadContent(!isScaleReleasing);
                } else {
                    cancelAndReset();
                }
            }
        }
    }

    /**
     * Sends itself to the main thread when called from another thread. A null bitmap only clears
     * the flag and the future; the ready state is left as it was. Posting the bitmap that is
     * already posted just marks it FULL again.
     */
    private void postBitmap(final RefCountedBitmap bitmap) {
        if (!_threadUtils.isMainThread()) {
            _threadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postBitmap(bitmap);
                }
            }, 0, false);
        } else {
            DpsLog.v(DpsLogCategory.PERFORMANCE,
                    "%d %d AssetView.postBitmap", SystemClock.uptimeMillis(), hashCode());

            _isBitmapRendered = true;
            _future = null;

            if (_postedBitmap == bitmap) {
                setReadyState(IContentLifecycle.ReadyState.FULL);
            } else if (bitmap != null) {
                // A newer result replaces a posted bitmap that onDraw never picked up, so the old
                // one is released here.
                if (_postedBitmap != null) {
                    _postedBitmap.release();
                    _postedBitmap = null;
                }

                _postedBitmap = bitmap;
                setReadyState(IContentLifecycle.ReadyState.FULL);
                UiUtils.postInvalidateWithCompatibility(this);

                // Re-render if view port does not match the current request
                boolean isRendererViewportInValid = _renderer.getViewport() == null
                        || _renderer.getViewport().isEmpty();
                boolean isCurrentViewportInValid = _currentViewport == null
                        || _currentViewport.isEmpty();
                boolean shouldReRender = _renderer.isViewportScalable()
                        && !isRendererViewportInValid
                        && !isCurrentViewportInValid
                        && !equalRectWithinThreshold(_currentViewport,
                                bitmap.getViewport());
                if (shouldReRender) {
                    _renderer.setViewport(_currentViewport);
                    postLoadContent(false);
                }
            }
        }
    }

    /**
     * Example: on a 100x100 view, (-10,-10,5,5) overlaps because right 5 > 0, bottom 5 > 0 and
     * left -10 < 100, while (100,0,150,50) does not because left is not below the width.
     */
    protected boolean isRelativeRectInViewBounds(Rect viewport) {
        // True when the rect is non-empty and overlaps this view's bounds
        return viewport != null && !viewport.isEmpty() && viewport.right > 0
                && viewport.bottom > 0 && viewport.left < getWidth()
                && viewport.top < getHeight();
    }

    /**
     * Clears the rendered flag and sets NONE, which adds the visibility blocker. It then stops
     * pending work and releases both bitmaps this view owns. If the released canvas bitmap was
     * showing, the visibility is toggled so the view draws again without it.
     */
    private void cancelAndReset() {
        _isBitmapRendered = false;
        setReadyState(IContentLifecycle.ReadyState.NONE);
        if (_future != null) {
            _future.cancel(true);
            _future = null;
        }
        _renderer.cancel();
        if (_postedBitmap != null) {
            _postedBitmap.release();
            _postedBitmap = null;
        }
        if (_canvasBitmap != null) {
            _canvasBitmap.release();
            _canvasBitmap = null;
            setBackgroundColor(Color.TRANSPARENT);

            // Toggle visibility so the released bitmap is no longer shown
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Unlike cancelAndReset alone, this also tells the renderer to unload.
     */
    private void unloadInternal() {
        cancelAndReset();
        _renderer.unload();
    }

    /**
     * Only FULL lets the delegate count this view as visible; every other ready state adds the
     * blocker again.
     */
    private void setReadyState(final IContentLifecycle.ReadyState readyState) {
        _lifecycleDelegate.setReadyState(readyState);

        if (readyState == IContentLifecycle.ReadyState.FULL) {
            _lifecycleDelegate.removeVisibilityBlocker(this);
        } else {
            _lifecycleDelegate.addVisibilityBlocker(this);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " - " + _asset.uri;
    }

    /**
     * Compares left, top, width and height with a tolerance below 3 px, so right and bottom are
     * checked only through the width and height.
     */
    private boolean equalRectWithinThreshold(Rect r1, Rect r2) {
        return Math.abs(r1.left - r2.left) < 3
                && Math.abs(r1.top - r2.top) < 3
                && Math.abs(r1.width() - r2.width()) < 3
                && Math.abs(r1.height() - r2.height()) < 3;
    }

    /**
     * Takes over any newly posted bitmap first, releasing the one drawn before.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (_postedBitmap != null) {
            if (_canvasBitmap != null) {
                _canvasBitmap.release();
                _canvasBitmap = null;
            }

            _canvasBitmap = _postedBitmap;
            _postedBitmap = null;
        }

        if (_canvasBitmap != null && _canvasBitmap.getBitmap() != null) {
            if (_renderer.isViewportScalable()
                    && _canvasBitmap.getViewport() != null) {
                // Uses exact float equality, so during a gesture a bitmap rendered at 1.5 is not
                // drawn at a current scale of 2.0.
                if (_canvasBitmap.getScalingFactor() == _scalingFactor) {
                    canvas.drawBitmap(_canvasBitmap.getBitmap(), null,
                            _canvasBitmap.getViewport(), null);
                    DpsLog.v(DpsLogCategory.FOLIO_VIEW,
                            "AssetView.onDraw() - viewport: %s - asset: %s",
                            _canvasBitmap.getViewport(), _asset.uri);
                } else {
                    canvas.drawColor(Color.TRANSPARENT);
                    DpsLog.v(
                            DpsLogCategory.FOLIO_VIEW,
                            "AssetView.onDraw() - scaling factor mismatch, clearing viewport canvas - asset: %s",
                            _asset.uri);
                }
            } else {
                // Without a viewport, the whole bitmap is stretched to the view's current size.
                int w = getWidth();
                int h = getHeight();
                _canvasBitmapRect.set(0, 0, w, h);
                canvas.drawBitmap(_canvasBitmap.getBitmap(), null,
                        _canvasBitmapRect, null);
                DpsLog.v(
                        DpsLogCategory.FOLIO_VIEW,
                        "AssetView.onDraw() - draw to view dimensions: %s - asset: %s",
                        _canvasBitmapRect, _asset.uri);
            }
        } else {
            // Clear the canvas when there is no valid bitmap
            canvas.drawColor(Color.TRANSPARENT);
            DpsLog.v(DpsLogCategory.FOLIO_VIEW,
                    "AssetView.onDraw() - null bitmap, clearing canvas - asset: %s",
                    _asset.uri);
        }
    }
}
