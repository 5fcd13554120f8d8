/*
 * Creates the renderer for an asset by its type and owns the two schedulers shared by every
 * renderer it makes, one for PDF pages and one for raster images, both built on the same
 * background executor. The executor arrives through the constructor and the other collaborators
 * through field injection afterwards, so neither create method can work before injection is done.
 * releaseResources cancels pending work on both schedulers and then queues the PDF library release
 * on the PDF scheduler.
 */
package tv.telnotec.tim.banca.virtual.content;

import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.pdf.PdfLibrary;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.PrioritizedTaskScheduler;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

@Singleton
public class RendererFactory {

    private final BackgroundExecutor _executor;
    private final PrioritizedTaskScheduler<LoadPriority> _pdfScheduler;
    private final PrioritizedTaskScheduler<LoadPriority> _rasterScheduler;
    @Inject
    PdfManager _pdfManager;
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    FileUtils _fileUtils;

    @Inject
    public RendererFactory(BackgroundExecutor executor) {
        _executor = executor;
        // Each renderer type gets its own scheduler, so PDF and raster work are queued separately.
        _pdfScheduler = new PrioritizedTaskScheduler<LoadPriority>(_executor, 1);
        _rasterScheduler = new PrioritizedTaskScheduler<LoadPriority>(_executor, 1);
    }

    public AbstractRenderer rendererForAsset(Article article,
                                             Asset asset) {
        AbstractRenderer renderer;
        // PDF assets get a non-scalable renderer sized from the asset; raster assets need no
        // declared size, and any other type throws IllegalArgumentException.
        if (asset instanceof PdfAsset) {
            renderer = new PdfAssetRenderer(article, (PdfAsset) asset, _pdfScheduler, _pdfManager, false,
                    _folioViewUtils, _threadUtils, _bitmapFactory, _fileUtils);
            renderer.setContentDeclaredSize(asset.size);
        } else if (asset instanceof RasterAsset) {
            renderer = new RasterAssetRenderer((RasterAsset) asset, _rasterScheduler, _bitmapFactory);
        } else {
            throw new IllegalArgumentException("Invalid asset type: " + asset.getClass().getName());
        }
        return renderer;
    }

    /**
     * Get a renderer for a PDF asset.
     *
     * @param isViewportScalable is whether to return a renderer that can render viewports of a pdf
     */
    public AbstractRenderer rendererForPdfAsset(Article article,
                                                PdfAsset pdfAsset,
                                                boolean isFixedLayoutSpread,
                                                boolean isViewportScalable) {
        AbstractRenderer renderer;
        // Unlike rendererForAsset, the caller chooses here whether the renderer accepts viewports.
        renderer = new PdfAssetRenderer(article, pdfAsset, _pdfScheduler, _pdfManager, isViewportScalable, _folioViewUtils, _threadUtils, _bitmapFactory, _fileUtils);
        renderer.setContentDeclaredSize(pdfAsset.size);
        return renderer;
    }

    public void releaseResources() {
        // cancel all outstanding work
        _pdfScheduler.cancelAll();
        _rasterScheduler.cancelAll();

        // schedule the pdf library release on the pdf scheduler
        PdfLibrary pdfLibrary = _pdfManager.getPdfLibrary();
        // The release is queued on the PDF scheduler, the same queue that PDF rendering uses,
        // rather than run directly.
        Callable<Boolean> callable = newPDFLibraryReleaseResourceCallable(pdfLibrary);
        ListenableFutureTask<Boolean> libCloseTask = ListenableFutureTask.create(callable);
        _pdfScheduler.schedule(libCloseTask, null);
    }

    /**
     * Returns true once releaseResources returns; an exception it throws reaches the future's
     * result instead.
     */
    private static Callable<Boolean> newPDFLibraryReleaseResourceCallable(final PdfLibrary pdfLibrary) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pdfLibrary.releaseResources();
                return true;
            }
        };
    }
}
