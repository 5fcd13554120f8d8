/*
 * Shows an image overlay's asset inside an article, in one of two modes chosen at construction.
 * With asset scaling, the base AssetView handles sizing and drawing. Otherwise the constructor
 * gives the renderer the overlay's scaling behavior, declared asset size, window size and
 * justification, and onSizeChanged keeps the window size equal to the view. onDraw then places the
 * rendered bitmap in a rectangle computed by updateRects and paints the overlay's background color
 * around it. New bitmaps arrive in _postedBitmap and onDraw adopts them, releasing the bitmap they
 * replace.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import tv.telnotec.tim.banca.virtual.content.AbstractRenderer;
import tv.telnotec.tim.banca.virtual.content.AssetView;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.ImageOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.image.RefCountedPdfBitmap;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.PdfUtils;

public class ImageOverlayView extends AssetView implements IOverlayView {
    private final ImageOverlay _overlay;
    private final Dimension _overlayDimensions;
    private final Dimension _assetDimensions;
    private final Rect _screenRect;
    private final Rect _cropBox;
    private final Rect _overlayRect;
    private final Article _article;
    /**
     * When true, every rectangle and dimension field is null, and each method that uses them
     * checks this flag first.
     */
    private final boolean _useAssetScaling;

    /**
     * Reused by every draw rather than allocated inside onDraw.
     */
    private final Background _background = new Background();

    public ImageOverlayView(
            final Context context,
            final Article article,
            final ImageOverlay overlay,
            final Asset asset,
            final Orientation currentOrientation,
            final AbstractRenderer renderer,
            final LoadPriority.ContentType contentType,
            final SignalFactory signalFactory,
            final boolean useAssetScaling) {

        super(context, asset, renderer, contentType, signalFactory);

        if (article == null) {
            throw new IllegalArgumentException("Article is null");
        }

        if (overlay == null) {
            throw new IllegalArgumentException("Overlay is null");
        }

        _article = article;
        _overlay = overlay;
        _useAssetScaling = useAssetScaling;

        if (_useAssetScaling) {
            _screenRect = null;
            _cropBox = null;
            _overlayRect = null;
            _overlayDimensions = null;
            _assetDimensions = null;
        } else {
            _screenRect = new Rect();
            _cropBox = new Rect();
            _overlayRect = new Rect();

            // _screenRect starts at the overlay's bounds for the current orientation;
            // onSizeChanged later replaces it with the view's real size.
            if (currentOrientation == Orientation.PORTRAIT) {
                _screenRect.set(0, 0, _overlay.portraitBounds.width(), _overlay.portraitBounds.height());
                _overlayDimensions = new Dimension(_overlay.portraitBounds.width(), _overlay.portraitBounds.height());
            } else {
                _screenRect.set(0, 0, _overlay.landscapeBounds.width(), _overlay.landscapeBounds.height());
                _overlayDimensions = new Dimension(_overlay.landscapeBounds.width(), _overlay.landscapeBounds.height());
            }

            // For a raster asset, the declared size comes from the overlay's asset for the same
            // orientation rather than from the raster itself, and that asset must carry a size.
            if (_asset instanceof RasterAsset) {
                Asset pdfAsset = (currentOrientation == Orientation.PORTRAIT)
                        ? overlay.portraitAsset
                        : overlay.landscapeAsset;
                if (pdfAsset.size == null) {
                    throw new IllegalArgumentException("pdfAsset size is null");
                }

                _cropBox.set(0, 0, pdfAsset.size.width, pdfAsset.size.height);
                _assetDimensions = new Dimension(pdfAsset.size.width, pdfAsset.size.height);
            } else {
                _cropBox.set(0, 0, _asset.size.width, _asset.size.height);
                _assetDimensions = new Dimension(_asset.size.width, _asset.size.height);
            }

            // The adjuster is the smaller of the two axis ratios, so the asset fits both ways. For
            // example, bounds of 800x600 and an asset of 1000x1000 give 0.8 and 0.6, so 0.6. With
            // scaling NONE it is left unchanged.
            if (_overlay.scalingBehavior != ScalingBehavior.NONE) {
                float scalarX = (float) _overlayDimensions.width / _assetDimensions.width;
                float scalarY = (float) _overlayDimensions.height / _assetDimensions.height;
                _scalingFactorAdjuster = Math.min(scalarX, scalarY);
            }

            _renderer.setScalingBehavior(_overlay.scalingBehavior);
            _renderer.setContentDeclaredSize(_assetDimensions);
            _renderer.setWindowSize(_overlayDimensions);
            _renderer.setHorizontalJustification(_overlay.horizontalJustification);
            _renderer.setVerticalJustification(_overlay.verticalJustification);
        }
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (_useAssetScaling) {
            super.onSizeChanged(w, h, oldw, oldh);
        } else {
            // Keeps the screen rect and the renderer's window in step with the view; in this mode
            // the base class's size handling is skipped.
            _screenRect.set(0, 0, w, h);
            _renderer.setWindowSize(new Dimension(w, h));
            DpsLog.v(DpsLogCategory.PDF, "ImageOverlayView.onSizeChanged(overlay=%b) _screenRect(%d, %d, %d, %d)",
                    true, _screenRect.left, _screenRect.top, _screenRect.right, _screenRect.bottom);
        }
    }

    @Override public void onDraw(Canvas canvas) {
        if (_useAssetScaling) {
            super.onDraw(canvas);
            return;
        }

        // Takes over the newly posted bitmap and releases the one it replaces before dropping the
        // reference.
        if (_postedBitmap != null) {
            if (_canvasBitmap != null) {
                _canvasBitmap.release();
                _canvasBitmap = null;
            }

            _canvasBitmap = _postedBitmap;
            _postedBitmap = null;
        }

        if (_renderer.isViewportScalable()) {
            // A scalable viewport is drawn only if the bitmap exists, has a non-empty viewport and
            // was rendered at the current scaling factor, and that factor differs from the anchor
            // factor. Otherwise only a transparent fill is drawn.
            if (_canvasBitmap != null && _canvasBitmap.getViewport() != null
                    && !_canvasBitmap.getViewport().isEmpty() && _scalingFactor != _anchorScalingFactor
                    && _canvasBitmap.getScalingFactor() == _scalingFactor) {
                updateRects(_canvasBitmap.getViewport());
                canvas.drawBitmap(_canvasBitmap.getBitmap(), null, _canvasBitmapRect, null);
            } else {
                canvas.drawColor(0x00000000);
            }
        } else {
            // Without a bitmap, the current viewport positions the rectangles instead.
            updateRects(_canvasBitmap == null ? _currentViewport : _canvasBitmap.getViewport());
            paintBackgroundColor(canvas, _overlayRect, _overlay.backgroundColor);
            if (_canvasBitmap != null && _canvasBitmap.getBitmap() != null) {
                canvas.drawBitmap(_canvasBitmap.getBitmap(), null, _canvasBitmapRect, null);
            } else {
                // Until a bitmap exists, the bitmap rect is filled with the PDF background color;
                // the clip keeps that fill inside it.
                canvas.clipRect(_canvasBitmapRect, Region.Op.INTERSECT);
                canvas.drawColor(_overlay.pdfBackgroundColor);
            }
        }
    }

    private void paintBackgroundColor(Canvas canvas, Rect overlayRect, int color) {
        // Example: a 1000x800 canvas with an overlay rect of (100,50,900,750) gives above
        // (0,0,1000,50), bottom (0,750,1000,800), left (0,50,100,750) and right (900,50,1000,750).
        // The side strips span only the overlay's height, so the corners are painted once.
        _background.above.set(0, 0, canvas.getWidth(), overlayRect.top);
        _background.bottom.set(0, overlayRect.bottom, canvas.getWidth(), canvas.getHeight());
        _background.left.set(0, overlayRect.top, overlayRect.left, overlayRect.bottom);
        _background.right.set(overlayRect.right, overlayRect.top, canvas.getWidth(), overlayRect.bottom);

        _background.paint.setColor(color);

        // Strips of zero size, such as when the overlay touches the top edge, are skipped.
        if (!_background.above.isEmpty()) {
            canvas.drawRect(_background.above, _background.paint);
        }

        if (!_background.left.isEmpty()) {
            canvas.drawRect(_background.left, _background.paint);
        }

        if (!_background.right.isEmpty()) {
            canvas.drawRect(_background.right, _background.paint);
        }

        if (!_background.bottom.isEmpty()) {
            canvas.drawRect(_background.bottom, _background.paint);
        }
    }

    private void updateRects(Rect viewport) {
        Rect cropBox = null;
        // Only a PDF bitmap that holds pixels supplies a crop box.
        if (_canvasBitmap instanceof RefCountedPdfBitmap && _canvasBitmap.getBitmap() != null) {
            cropBox = ((RefCountedPdfBitmap) _canvasBitmap).getCropBox();
        }

        // Prefer the rendered bitmap's crop box, as it may differ from the declared asset size.
        if (cropBox != null && !cropBox.isEmpty()) {
            // Once set, _cropBox keeps this value for later calls, even if a later bitmap has no
            // crop box.
            _cropBox.set(cropBox);
        }

        _overlayRect.set(PdfUtils.calculateOverlayRect(
                new Dimension(_screenRect.width(), _screenRect.height()),
                new Dimension(_cropBox.width(), _cropBox.height()),
                _overlay.scalingBehavior,
                _scalingFactor,
                _overlay.verticalJustification,
                _overlay.horizontalJustification));

        int newLeft = _overlayRect.left;
        int newTop = _overlayRect.top;

        // The top-left corner never lies above or left of a non-empty viewport; for example, an
        // overlay left of 40 with a viewport left of 100 gives 100.
        if (viewport != null && !viewport.isEmpty()) {
            newLeft = Math.max(newLeft, viewport.left);
            newTop = Math.max(newTop, viewport.top);
        }

        // A scalable PDF bitmap is drawn at its pixel size; in all other cases it is stretched to
        // the overlay rect's size.
        if (_asset instanceof PdfAsset && _renderer.isViewportScalable() && _canvasBitmap != null
                && _canvasBitmap.getBitmap() != null) {
            _canvasBitmapRect.set(
                    newLeft,
                    newTop,
                    newLeft + _canvasBitmap.getBitmap().getWidth(),
                    newTop + _canvasBitmap.getBitmap().getHeight());
        } else {
            _canvasBitmapRect.set(newLeft, newTop, newLeft + _overlayRect.width(), newTop + _overlayRect.height());
        }

        // Snap bitmap edges that lie within a few pixels of the screen rect onto it.
        if (_overlay.scalingBehavior == ScalingBehavior.ISOMORPHIC && _overlayDimensions.equals(_assetDimensions)
                && Math.abs(_assetDimensions.width - _cropBox.width()) < 3
                && Math.abs(_assetDimensions.height - _cropBox.height()) < 3) {

            // Each edge is checked on its own; for example, a left of 2 with a screen left of 0
            // snaps to 0, while a left of 3 stays at 3.
            _canvasBitmapRect.left = Math.abs(_canvasBitmapRect.left - _screenRect.left) < 3
                    ? _screenRect.left
                    : _canvasBitmapRect.left;
            _canvasBitmapRect.top = Math.abs(_canvasBitmapRect.top - _screenRect.top) < 3
                    ? _screenRect.top
                    : _canvasBitmapRect.top;
            _canvasBitmapRect.right = Math.abs(_canvasBitmapRect.right - _screenRect.right) < 3
                    ? _screenRect.right
                    : _canvasBitmapRect.right;
            _canvasBitmapRect.bottom = Math.abs(_canvasBitmapRect.bottom - _screenRect.bottom) < 3
                    ? _screenRect.bottom
                    : _canvasBitmapRect.bottom;

            // The overlay rect takes the snapped edges, so the background strips meet the bitmap
            // exactly.
            _overlayRect.set(_canvasBitmapRect);
        }
    }

    @Override
    public ImageOverlay getData() {
        return _overlay;
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    /**
     * Holds the four strips around the overlay rect and the paint used to fill them.
     */
    private class Background {
        public final Rect above = new Rect();
        public final Rect bottom = new Rect();
        public final Rect left = new Rect();
        public final Rect right = new Rect();
        public final Paint paint = new Paint();
    }
}
