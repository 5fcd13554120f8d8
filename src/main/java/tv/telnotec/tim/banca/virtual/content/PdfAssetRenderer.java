/*
 * Renders one page of an asset's PDF file into a reference-counted bitmap, and refuses to run on
 * the main thread. Setters store the scaling factors, viewport, window size, justification and
 * scaling behavior. render() copies them into a page-bitmap request, whose source rectangle comes
 * from calculateSrcRect, and sends it down one of two paths chosen by PdfUtils.enableMuPDF. The
 * asynchronous path attaches a sink to a lazily created PdfDocument and blocks on a lock until the
 * sink answers, 15 seconds pass or the thread is interrupted; the other path calls the document
 * synchronously. Both return a response whose status render() turns into a bitmap or an exception,
 * and unload() gives the cached document back to the library.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.reader.IPdfDocumentAdviseSink;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HorizontalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.foliomodel.VerticalJustification;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.image.RefCountedPdfBitmap;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.pdf.PdfDocument;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.pdf.PdfPageBitmapRequest;
import tv.telnotec.tim.banca.virtual.pdf.PdfPageBitmapResponse;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.PdfUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

/**
 * Renderer specific to PDF assets, rendering the asset's page of its PDF file.
 */
public class PdfAssetRenderer extends AbstractRenderer {
    /**
     * Used by render() only to reject calls made on the main thread.
     */
    ThreadUtils _threadUtils;
    /**
     * Copies the bitmap delivered to the sink into a reference-counted PDF bitmap on the
     * asynchronous path.
     */
    BitmapFactory _bitmapFactory;
    /**
     * Normalizes Unicode in the asset's file path before the path goes into the request.
     */
    final FileUtils _fileUtils;

    private final PdfAsset _asset;

    /**
     * Source of the PDF library that creates and releases the cached document.
     */
    private PdfManager _pdfManager;
    /**
     * Set to true by any call to setScalingBehavior and never reset; it switches calculateSrcRect
     * to the overlay calculation and is passed on in the request.
     */
    private boolean _isOverlay = false;
    /**
     * Fixed at construction; decides whether setViewport is allowed, whether the viewport may
     * change between renders and whether setScalingFactor caps the anchor factor.
     */
    private boolean _isViewportScalable = false;

    /**
     * Multiplies the asset size in calculateSrcRect and becomes the request's zoom level.
     */
    private float _scalingFactor = 1;
    private float _anchorScalingFactor = 1;

    // viewport of the last render; non-scalable renderers must not change it
    private Rect _prevViewportRect = new Rect();
    /**
     * Stays empty until setViewport stores a non-empty rectangle; the request receives this same
     * object, not a copy.
     */
    private Rect _viewportRect = new Rect();

    /**
     * These settings stay at their defaults until their setters run and are handed to the request
     * as they are.
     */
    private Dimension _contentDeclaredSize = null;
    private Dimension _windowSize = null;
    private HorizontalJustification _horizontalJustification = HorizontalJustification.LEFT;
    private VerticalJustification _verticalJustification = VerticalJustification.TOP;
    private ScalingBehavior _scalingBehavior = null;
    /**
     * Upper bound on the anchor factor for non-scalable renderers, computed once from the asset.
     */
    private final float _maxAnchorScalingFactor;

    public PdfAssetRenderer(Article article,
                            PdfAsset asset,
                            PrioritizedTaskScheduler<LoadPriority> pdfScheduler,
                            PdfManager pdfManager,
                            boolean isViewportScalable,
                            FolioViewUtils folioViewUtils,
                            ThreadUtils threadUtils,
                            BitmapFactory bitmapFactory,
                            FileUtils fileUtils) {
        super(pdfScheduler);

        // Rejects a missing article or folio before any field is assigned.
        if (article == null || article.getFolio() == null) {
            throw new IllegalArgumentException("Article/Folio is NULL.");
        }

        _isViewportScalable = isViewportScalable;
        _asset = asset;
        _pdfManager = pdfManager;
        _threadUtils = threadUtils;
        _bitmapFactory = bitmapFactory;
        _fileUtils = fileUtils;

        _maxAnchorScalingFactor = PdfUtils.calculateMaxAnchorScalingFactor(asset);
    }

    // synchronous call
    @Override
    public RefCountedBitmap render() throws InterruptedException, ExecutionException {
        // Rendering blocks the caller, on the asynchronous path for up to about 15 seconds, so it
        // is refused on the main thread.
        if (_threadUtils.isMainThread()) {
            throw new IllegalStateException("Should never render a PDF on the main thread!");
        }

        // A non-viewport scalable renderer must keep the viewport of its previous render
        if (!_prevViewportRect.isEmpty() && !_prevViewportRect.equals(_viewportRect) && !_isViewportScalable) {
            throw new IllegalStateException("Should not render with a diff viewport on a non-Scalable render.");
        }
        // The previous rectangle starts empty, so the first render of any renderer passes the
        // check above.
        _prevViewportRect.set(_viewportRect);

        final String filePath = _fileUtils.normalizeUnicodeInFilePath(_asset.uri.getPath());

        // zero-based page number for the request
        final int pageNum = Math.max(_asset.pageIndex - 1, 0);

        // The request carries every current setting; a pageIndex of 3 becomes page 2, and a
        // pageIndex of 1 or 0 becomes page 0 because of the max.
        PdfPageBitmapRequest pdfPageBitmapRequest = new PdfPageBitmapRequest();
        pdfPageBitmapRequest.filePath = filePath;
        pdfPageBitmapRequest.pageNum = pageNum;
        pdfPageBitmapRequest.zoomLevel = _scalingFactor;
        pdfPageBitmapRequest.anchorZoomLevel = _anchorScalingFactor;
        pdfPageBitmapRequest.scalingBehavior = _scalingBehavior;
        // The source rectangle is computed now, so setters called after this point do not affect
        // this request.
        pdfPageBitmapRequest.srcRect = calculateSrcRect();
        pdfPageBitmapRequest.declaredSize = _contentDeclaredSize;
        pdfPageBitmapRequest.viewportRect = _viewportRect;
        pdfPageBitmapRequest.windowSize = _windowSize;
        pdfPageBitmapRequest.horizontalJustification = _horizontalJustification;
        pdfPageBitmapRequest.verticalJustification = _verticalJustification;
        pdfPageBitmapRequest.isOverlay = _isOverlay;

        RefCountedPdfBitmap refCountedBitmap = null;

        PdfPageBitmapResponse response = null;
        // The flag picks the synchronous path or the sink-based asynchronous path for every
        // renderer.
        if (PdfUtils.enableMuPDF) {
            response = getPageBitmapViaMuPDF(pdfPageBitmapRequest);
        } else {
            response = getPageBitmapViaTetra(pdfPageBitmapRequest);
        }

        // status: 0 ok, 5 timed out, 6 aborted, 7 out of memory
        if (response != null) {
            // Status 7 from either path becomes an OutOfMemoryError and 5 or 6 a
            // CancellationException; any other status, including 0 without a bitmap, ends in an
            // IllegalStateException.
            if (response.status == 7) {
                throw new OutOfMemoryError("getPageBitmap failed due to out of memory");
            } else if (response.status == 5 ||
                    response.status == 6) {
                throw new CancellationException("getPageBitmap is canceled.");
            } else if (response.status == 0 &&
                    response.refPdfBitmap != null) {
                if (response.refPdfBitmap != null) {
                    // The returned bitmap is tagged with the source rectangle and scaling factor
                    // that produced it.
                    response.refPdfBitmap.setViewport(pdfPageBitmapRequest.srcRect);

                    response.refPdfBitmap.setScalingFactor(_scalingFactor);

                    // cropBox is null while MuPDF is enabled
                    response.refPdfBitmap.setCropBox(response.cropBox);
                    refCountedBitmap = response.refPdfBitmap;
                }
            } else {
                throw new IllegalStateException("getPageBitmap failed");
            }
        } else {
            refCountedBitmap = null;
        }

        return refCountedBitmap;
    }

    /**
     * Receives the asynchronous page result; a status of -1 means no answer yet, which is the
     * condition the wait loop in getPageBitmapViaTetra checks.
     */
    class PdfDocumentAdviseSink implements IPdfDocumentAdviseSink {
        public int _status = -1;
        public int _pageNum = -1;
        public Bitmap _bitmap = null;
        public Rect _cropBox = null;

        /**
         * The lock shared with the thread waiting in getPageBitmapViaTetra.
         */
        private final Object _responseReadySignal;

        public PdfDocumentAdviseSink(Object responseReadySignal) {
            _responseReadySignal = responseReadySignal;
        }

        @Override
        public void onPageBitmapReady(int status, int pageNum, Bitmap bitmap, Rect cropBox) {
            // The fields are written under the lock that the waiting thread holds while it reads
            // them, so it never sees the status without the page and bitmap.
            synchronized (_responseReadySignal) {
                _status = status;
                _pageNum = pageNum;
                _cropBox = cropBox;
                _bitmap = bitmap;

                // Wakes the thread blocked in signal.wait, which then sees the status is no longer
                // -1.
                _responseReadySignal.notify();
            }
        }
    }

    /**
     * Created on first use by either path and reused across renders until unload sets it back to
     * null.
     */
    private PdfDocument _pdfDoc = null;
    /**
     * Set only while getPageBitmapViaTetra runs and cleared before it returns.
     */
    private PdfDocumentAdviseSink _sink = null;

    /**
     * Issues the page request asynchronously and blocks until the sink answers, the wait reaches
     * 15 seconds or the thread is interrupted, then builds a response from the sink's fields.
     */
    private PdfPageBitmapResponse getPageBitmapViaTetra(PdfPageBitmapRequest pdfPageBitmapRequest) {
        if (_pdfDoc == null) {
            _pdfDoc = _pdfManager.getPdfLibrary().newPdfDocument(pdfPageBitmapRequest.filePath);
            if (_pdfDoc == null) {
                throw new IllegalArgumentException("Failed to create PdfDocument.");
            }
        }

        // A fresh lock per call, so a late callback on an earlier sink notifies only that sink's
        // own lock.
        Object signal = new Object();

        _sink = new PdfDocumentAdviseSink(signal);
        // The sink is attached before the request is issued, so a result delivered at once still
        // reaches it.
        _pdfDoc.attachSink(_sink);

        if (!_pdfDoc.isOpened() && !_pdfDoc.open()) {
            DpsLog.e(DpsLogCategory.PDF, "Failed to open: %s, page %d", pdfPageBitmapRequest.filePath, pdfPageBitmapRequest.pageNum);
            throw new IllegalStateException("Failed to open PDF file.");
        }

        // get page bitmap async 
        long beginTime = System.currentTimeMillis();
        // Returns before the bitmap is ready; the result arrives through onPageBitmapReady.
        _pdfDoc.getPageBitmapAsync(pdfPageBitmapRequest);

        // Holding the lock across the status check and the wait means a notify cannot fall between
        // them, since onPageBitmapReady needs the same lock to write.
        synchronized (signal) {
            // wait until the sink signals a response, for at most 15 seconds
            while (_sink._status == -1) {
                try {
                    // The loop re-checks the status after each wakeup, so a wakeup without a
                    // result waits again.
                    signal.wait(15000L);
                } catch (InterruptedException e) {
                    DpsLog.d(DpsLogCategory.PDF,
                            "getPageBitmap is interrupted: %s, page %d, time %d",
                            pdfPageBitmapRequest.filePath,
                            pdfPageBitmapRequest.pageNum,
                            System.currentTimeMillis() - beginTime);

                    // The pending request is cancelled and reported as aborted with status 6, and
                    // the loop stops.
                    _pdfDoc.cancelGetPageBitmap();
                    _sink._status = 6;
                    break;
                }

                // Example: a wakeup after 15000 ms with no result sets status 5, while a wakeup
                // after 9000 ms with no result loops and waits again.
                long timeElapsed = System.currentTimeMillis() - beginTime;
                if (timeElapsed >= 15000L) {
                    DpsLog.w(DpsLogCategory.PDF,
                            "getPageBitmap is timed out: %s, page %d, time %d",
                            pdfPageBitmapRequest.filePath,
                            pdfPageBitmapRequest.pageNum,
                            timeElapsed);

                    _sink._status = 5;
                }
    
                // Out of memory reported by the sink gets the same teardown as a timeout; after
                // unload _pdfDoc is null, so the next render creates a new document.
                if (_sink._status == 5 || 
                    _sink._status == 7) {
                    // Close and release the PDF on timeout or out of memory
                    _pdfDoc.close();
                    unload();
                    break;
                }
            }
        }

        // Skipped after unload, which has already detached the sink and cleared _pdfDoc.
        if (_pdfDoc != null) {
            _pdfDoc.detachSink(_sink);
        }

        PdfPageBitmapResponse pdfPageBitmapResponse = new PdfPageBitmapResponse();
        pdfPageBitmapResponse.status = _sink._status;
        if (pdfPageBitmapResponse.status == 0) {
            // A result for a different page than the one requested is given status 1, which
            // render() turns into an IllegalStateException.
            if (pdfPageBitmapRequest.pageNum == _sink._pageNum) {
                pdfPageBitmapResponse.pageNum = _sink._pageNum;

                // With status 0 but no bitmap, refPdfBitmap stays null, which render() also
                // rejects.
                if (_sink._bitmap != null) {
                    try {
                        // copying the page bitmap may run out of memory
                        pdfPageBitmapResponse.refPdfBitmap = _bitmapFactory.copyAndCreateRefCountedPdfBitmap(_sink._bitmap);
                        pdfPageBitmapResponse.cropBox = _sink._cropBox;
                    } catch (OutOfMemoryError outOfMem) {
                        DpsLog.w(DpsLogCategory.PDF, "getPageBitmap is out of memory");
                        pdfPageBitmapResponse.refPdfBitmap = null;
                        // A failed copy is reported as status 7, so render() throws
                        // OutOfMemoryError.
                        pdfPageBitmapResponse.status = 7;
                    }
                }
            } else {
                DpsLog.e(DpsLogCategory.PDF,
                        "getPageBitmap returns invalid pageNum: %s, page %d, time %d",
                        pdfPageBitmapRequest.filePath,
                        pdfPageBitmapRequest.pageNum,
                        System.currentTimeMillis() - beginTime);

                pdfPageBitmapResponse.status = 1;
            }
        }
        // Cleared so that a later unload no longer refers to this request's sink.
        _sink = null;

        return pdfPageBitmapResponse;
    }

    /**
     * Renders on the calling thread through getPageBitmapSync; no sink, lock or timeout is
     * involved.
     */
    private PdfPageBitmapResponse getPageBitmapViaMuPDF(PdfPageBitmapRequest pdfPageBitmapRequest) {
        if (_pdfDoc == null) {
            _pdfDoc = _pdfManager.getPdfLibrary().newPdfDocument(pdfPageBitmapRequest.filePath);
            if (_pdfDoc == null) {
                throw new IllegalArgumentException("Failed to create PdfDocument.");
            }
        }
        if (!_pdfDoc.isOpened() && !_pdfDoc.open()) {
            DpsLog.e(DpsLogCategory.PDF, "Failed to open: %s, page %d", pdfPageBitmapRequest.filePath, pdfPageBitmapRequest.pageNum);
            throw new IllegalStateException("Failed to open PDF file.");
        }

        RefCountedBitmap refCountedBitmap = null;
        PdfPageBitmapResponse pdfPageBitmapResponse = null;
        try {
            refCountedBitmap = _pdfDoc.getPageBitmapSync(pdfPageBitmapRequest);

            pdfPageBitmapResponse = new PdfPageBitmapResponse();
            if (refCountedBitmap != null) {
                pdfPageBitmapResponse.status = 0;
                // The finally block releases refCountedBitmap in every case, including after toPdf
                // has produced the response's bitmap.
                pdfPageBitmapResponse.refPdfBitmap = refCountedBitmap.toPdf();
                // the MuPDF path provides no crop box
                pdfPageBitmapResponse.cropBox = null;
            } else {
                // A null result is reported as aborted (6), which render() turns into a
                // CancellationException.
                pdfPageBitmapResponse.refPdfBitmap = null;
                pdfPageBitmapResponse.status = 6;
            }

        } catch (OutOfMemoryError outOfMem) {
            DpsLog.w(DpsLogCategory.PDF, "getPageBitmap is out of memory");
            // An out-of-memory error thrown before the response exists still produces a response,
            // so render() can rethrow it from status 7.
            if (pdfPageBitmapResponse == null) {
                pdfPageBitmapResponse = new PdfPageBitmapResponse();
            }
            pdfPageBitmapResponse.refPdfBitmap = null;
            pdfPageBitmapResponse.status = 7;
        } finally {
            if (refCountedBitmap != null) {
                refCountedBitmap.release();
            }
        }

        return pdfPageBitmapResponse;
    }

    @Override
    public boolean isViewportScalable() {
        return _isViewportScalable;
    }

    /**
     * Non-scalable renderers use one factor for both values, the anchor factor capped at the
     * asset's maximum: anchor 4 with a maximum of 2 gives 2 for both; scalable renderers take both
     * values unchanged.
     */
    @Override
    public void setScalingFactor(float anchorScalingFactor, float scalingFactor) {
        if (!_isViewportScalable) {
            _anchorScalingFactor = Math.min(_maxAnchorScalingFactor, anchorScalingFactor);
            _scalingFactor = _anchorScalingFactor;
        } else {
            _anchorScalingFactor = anchorScalingFactor;
            _scalingFactor = scalingFactor;
        }
    }

    @Override
    public void setViewport(Rect viewport) {
        // Non-scalable renderers throw here, so their viewport stays empty and calculateSrcRect
        // uses the whole scaled page unless in overlay mode.
        if (_isViewportScalable) {
            if (viewport == null || viewport.isEmpty()) {
                // keep the current viewport
                return;
            }

            _viewportRect.set(viewport);
        } else {
            throw new IllegalStateException("Only viewport scalable renderers take viewports. " +
                    "Non-viewport scalable renderers will render the entire pdf");
        }
    }

    @Override
    public Rect getViewport() {
        // Returns the renderer's own rectangle, not a copy, so changes made by the caller alter
        // the next render.
        return _viewportRect;
    }

    @Override
    public void setContentDeclaredSize(Dimension contentDeclaredSize) {
        _contentDeclaredSize = contentDeclaredSize;
    }

    @Override
    public void setScalingBehavior(ScalingBehavior scalingBehavior) {
        // Any call, even with null, switches this renderer to overlay mode for good.
        _isOverlay = true;
        _scalingBehavior = scalingBehavior;
    }

    @Override
    public void setWindowSize(Dimension windowSize) {
        _windowSize = windowSize;
    }

    @Override
    public void setHorizontalJustification(HorizontalJustification horizontalJustification) {
        _horizontalJustification = horizontalJustification;
    }

    @Override
    public void setVerticalJustification(VerticalJustification verticalJustification) {
        _verticalJustification = verticalJustification;
    }

    @Override
    public void unload() {
        // Does nothing without a document; otherwise detaches the sink and hands the document back
        // to the library, so the next render creates a new one.
        if (_pdfDoc != null) {
            _pdfDoc.detachSink(_sink);
            _pdfManager.getPdfLibrary().releasePdfDocument(_pdfDoc);
            _pdfDoc = null;
        }
    }

    /**
     * Example: a 1024x768 asset at factor 2 gives (0, 0, 2048, 1536); a viewport (0, 0, 1000, 800)
     * narrows it to (0, 0, 1000, 800), and a viewport with no overlap leaves the whole page,
     * because Rect.intersect changes nothing then.
     */
    private Rect calculateSrcRect() {
        int renderedWidth = Math.round(_asset.size.width * _scalingFactor);
        int renderedHeight = Math.round(_asset.size.height * _scalingFactor);

        Rect srcRect = new Rect(0, 0, renderedWidth, renderedHeight);

        if (_isOverlay) {
            // In overlay mode the full-page rectangle is replaced outright by the rectangle
            // PdfUtils derives from window size, asset size, viewport, scaling behavior, factor
            // and justification.
            srcRect = PdfUtils.calculateOverlaySrcRectClippedToViewport(_windowSize, _asset.size, _viewportRect, _scalingBehavior, _scalingFactor, _verticalJustification, _horizontalJustification);
        } else if (_viewportRect != null && !_viewportRect.isEmpty()) {
            // Constrain source rect to viewport
            srcRect.intersect(_viewportRect);
        }

        DpsLog.v(DpsLogCategory.PDF, "PdfAssetRenderer.calculateSrcRect srcRect" +
                "(%d, %d, %d, %d) _windowSize(%d, %d), viewportRect(%d, %d, %d, %d)",
                srcRect.left, srcRect.top, srcRect.right, srcRect.bottom,
                (_windowSize != null) ? _windowSize.width : 0,
                (_windowSize != null) ? _windowSize.height : 0,
                (_viewportRect != null) ? _viewportRect.left : 0,
                (_viewportRect != null) ? _viewportRect.top : 0,
                (_viewportRect != null) ? _viewportRect.right : 0,
                (_viewportRect != null) ? _viewportRect.bottom : 0);
        return srcRect;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri;
    }
}
