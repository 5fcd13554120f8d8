/*
 * Shows an overlay image inside a two-dimensional scroll view that can pan and, when the image is
 * larger than the overlay's bounds, zoom. The constructor picks the asset and initial viewport for
 * the given orientation and wraps the asset in a content view. It places that view in the scroll
 * view and works out the zoom limits and the starting scroll position. The content starts hidden
 * and reset. A single tap reveals it and enables scrolling, while a double tap or loss of focus
 * hides it and scrolls back to the start. A lifecycle delegate passes visibility events on to the
 * wrapped content view.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.content.AssetView;
import tv.telnotec.tim.banca.virtual.content.CrossfadeView;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.content.RendererFactory;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegate;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.ImagePanOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.factories.ViewFactory;

public class ImagePanOverlayView implements IOverlayView {
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject ViewFactory _viewFactory;

    private final IContent _contentView;
    private final Article _article;
    private final ImagePanOverlay _overlay;
    private final ScrollView2D _scrollView;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final boolean _scalingEnabled;
    private final int _initialScrollX;
    private final int _initialScrollY;

    public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation, final SignalFactory signalFactory) {
        // signalFactory is not checked here and is passed straight to the content views and
        // delegate.
        if(context == null || article == null || overlay == null || orientation == null) {
            throw new IllegalArgumentException("Context, article, overlay, and orientation must not be null");
        }

        // Must come before any use of the injected factories below, which would otherwise still be
        // null.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _article = article;
        _overlay = overlay;

        Asset asset;
        Rect initialViewport;

        if(orientation == Orientation.LANDSCAPE) {
            asset = _overlay.landscapeAsset;
            // Without an explicit viewport the whole asset is used, e.g. a 1000x800 asset gives
            // Rect(0, 0, 1000, 800).
            initialViewport = _overlay.landscapeInitialViewport != null ? _overlay.landscapeInitialViewport : new Rect(0, 0, asset.size.width, asset.size.height);
        }
        else if(orientation == Orientation.PORTRAIT) {
            asset = _overlay.portraitAsset;
            initialViewport = _overlay.portraitInitialViewport != null ? _overlay.portraitInitialViewport : new Rect(0, 0, asset.size.width, asset.size.height);
        }
        else {
            throw new IllegalArgumentException("Unexpected orientation: " + orientation);
        }

        // Raster assets get a single view. PDF assets get two views of the same asset, a generic
        // rendering and a viewport-priority rendering, combined in a CrossfadeView. Any other
        // asset type throws.
        if(asset instanceof RasterAsset) {
            _contentView = new AssetView(context, asset, _rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY, signalFactory);
        }
        else if(asset instanceof PdfAsset){
            AssetView lowPriorityAssetView = new AssetView(context, asset, _rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY, signalFactory);
            AssetView highPriorityAssetView = new AssetView(context, asset, _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, true), LoadPriority.ContentType.OVERLAY_VIEWPORT, signalFactory);
            _contentView = new CrossfadeView(context, LoadPriority.ContentType.OVERLAY, null, lowPriorityAssetView, highPriorityAssetView, signalFactory, 200);
        }
        else {
            throw new IllegalArgumentException("Unhandled asset type " + asset);
        }

        // Each visibility callback runs the base behaviour first and then forwards the event to
        // the wrapped content view, so the content loads and unloads with this overlay.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory) {
            @Override
            public void onInView() {
                super.onInView();
                _contentView.getLifecycleDelegate().onInView();
            }

            @Override
            public void onNear(int direction, WindowLocation location) {
                super.onNear(direction, location);
                _contentView.getLifecycleDelegate().onNear(direction, location);
            }

            @Override
            public void onFar(int direction, WindowLocation location) {
                super.onFar(direction, location);
                _contentView.getLifecycleDelegate().onFar(direction, location);
            }

            @Override
            public void onOutside() {
                super.onOutside();
                _contentView.getLifecycleDelegate().onOutside();
            }

            @Override
            public void onExitFar() {
                super.onExitFar();
                _contentView.getLifecycleDelegate().onExitFar();
            }

            @Override
            public void onFocus() {
                super.onFocus();
            }

            @Override
            public void onUnfocus() {
                // Losing focus hides the content and resets it to the initial viewport, so it
                // reopens at the start position.
                super.onUnfocus();
                setOverlayEnabled(false);
            }

            @Override
            public IContentLifecycle.ReadyState getReadyState() {
                // Always reports FULL, whatever the wrapped content has loaded.
                return IContentLifecycle.ReadyState.FULL;
            }
        };

        _scrollView = _viewFactory.createScrollView(context);
        _scrollView.setContentDescription(_overlay.contentDescriptionForAutomation);

        Rect currentBounds = _folioViewUtils.getCurrentOverlayBounds(_overlay, orientation);

        float width = currentBounds.width();
        float height = currentBounds.height();
        // Asset pixels per on-screen pixel; e.g. an asset 2000 wide in bounds 500 wide gives 4.
        float widthDpi = asset.size.width / width;
        float heightDpi =  asset.size.height / height;

        _scrollView.setDimensionsOfScrollableContent(ScrollView2D.SnappingType.NONE, currentBounds.width(), widthDpi, currentBounds.height(), heightDpi);

        // Scale at which the whole asset fits the bounds, capped at 1. E.g. asset 2000x1600 in
        // bounds 500x400 gives max(0.25, 0.25) = 0.25. An asset no larger than the bounds gives
        // ratios of 1 or more, so the value is clamped to 1.
        float minScale = Math.min(Math.max(width/asset.size.width, height/asset.size.height), 1.0f);
        // Scale at which the initial viewport fills the bounds, kept between minScale and 1. E.g.
        // a 1000x800 viewport in 500x400 bounds gives 0.5.
        float maxScale = Math.min(Math.max(Math.max(width/initialViewport.width(), height/initialViewport.height()), minScale), 1.0f);

        _scrollView.addView(_contentView.getView(), 0, new RelativeLayout.LayoutParams(asset.size.width, asset.size.height));
        // Zooming is only possible when the fitted scale is below 1, meaning the asset is larger
        // than the bounds.
        _scalingEnabled = minScale != 1.0f;
        _scrollView.setScalingEnabled(_scalingEnabled);
        _scrollView.setScalingLimits(minScale, 1.0f, maxScale, true);
        _scrollView.setDoubletapEnabled(false);

        // Offset from the viewport's corner by the anchor point times the scale change. E.g. left
        // 200, width 500, anchor x 0.5, maxScale 0.5 gives 200 + 500 * 0.5 * (-0.5) = 75.
        _initialScrollX = (int) (initialViewport.left + width * _overlay.anchorPoint.x * (maxScale - 1));
        _initialScrollY = (int) (initialViewport.top + height * _overlay.anchorPoint.y * (maxScale - 1));

        _scrollView.setVerticalScrollBarEnabled(false);
        _scrollView.setHorizontalScrollBarEnabled(false);

        // A single tap is only consumed while the content is hidden, and a double tap only while
        // it is visible. In every other case the event passes through to the scroll view.
        _scrollView.setGestureListener(new ScrollView2D.ScrollView2DGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean consumed = false;
                if(_scrollView.getContentView().getVisibility() == View.INVISIBLE) {
                    setOverlayEnabled(true);
                    consumed = true;
                }
                return consumed;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean consumed = false;
                if(_scrollView.getContentView().getVisibility() == View.VISIBLE) {
                    setOverlayEnabled(false);
                    consumed = true;
                }
                return consumed;
            }
        });

        // Starts disabled, so the overlay begins hidden, locked and positioned at the initial
        // scroll offset.
        setOverlayEnabled(false);
    }

    /**
     * Enabling restores scaling to the computed flag rather than to true, so an asset that already
     * fits stays unscalable. When disabling, the scale is reset and any running animation is
     * finished before scrolling, so the scroll position applies to the reset state.
     */
    private void setOverlayEnabled(boolean enabled) {
        if(enabled) {
            _scrollView.getContentView().setVisibility(View.VISIBLE);
            _scrollView.setScrollingEnabled(true);
            _scrollView.setScalingEnabled(_scalingEnabled);
        }
        else {
            // Hide the content and reset scale and scroll to the initial viewport
            _scrollView.getContentView().setVisibility(View.INVISIBLE);
            _scrollView.setScrollingEnabled(false);
            _scrollView.setScalingEnabled(false);
            _scrollView.setScaleToDefault();
            _scrollView.finishAnimation();
            _scrollView.scrollToScaledPosition(_initialScrollX, _initialScrollY);
        }
    }

    @Override
    public View getView() {
        // Returns the scroll view, which contains the content view.
        return _scrollView;
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public boolean setLayerType(int layerType) {
        // Layer type and memory estimate come only from the wrapped content view; the scroll view
        // adds nothing to the estimate.
        return _contentView.setLayerType(layerType);
    }

    @Override
    public int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState) {
        return _contentView.getMemoryEstimate(lifecycleState);
    }

    @Override
    public Overlay getData() {
        return _overlay;
    }

    @Override
    public Article getArticle() {
        return _article;
    }
}
