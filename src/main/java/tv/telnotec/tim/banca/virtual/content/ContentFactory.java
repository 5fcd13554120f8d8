/*
 * Turns a tile of an article into its view, choosing the kind of view from the tile's content
 * asset type. Raster and PDF content become a CrossfadeView that layers a foreground asset view
 * over an optional background built from the tile's raster browse thumbnail. PDF content also gets
 * a viewport view over the same asset. HTML content becomes an HtmlAssetView, which takes the
 * lifecycle service and the article's anchor and trust flag instead of a renderer. The
 * collaborators are injected into fields after construction, so only an injector-provided instance
 * can build content.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.content.LoadPriority.ContentType;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.HtmlAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.RasterAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.pdf.PdfManager;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;

/**
 * The injector hands out one shared instance, so the collaborator fields are shared by every
 * caller.
 */
@Singleton
public class ContentFactory {

    /**
     * The fields are package-private because the injection adapter in this package assigns them
     * directly.
     */
    @Inject ActivityLifecycleService _activityLifecycleService;
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject SignalFactory _signalFactory;


    /**
     * The injector fills the fields only after this runs, so they are all still null inside the
     * constructor.
     */
    @Inject
    public ContentFactory()
    {
    }

    /**
     * Returns null when the tile is null or its content is not a raster, PDF or HTML asset. A
     * browse thumbnail that is not a RasterAsset is treated as absent, so no background view is
     * built.
     */
    public IContent contentForTile(Article article, Tile tile, Context context)
    {
        IContent content = null;

        if (tile != null) {
            RasterAsset browseThumbnail = null;
            if(tile.browseThumbnail instanceof RasterAsset)
                browseThumbnail = (RasterAsset) tile.browseThumbnail;

            if(tile.content instanceof RasterAsset) {
                content = contentForRasterAsset(article, (RasterAsset) tile.content, browseThumbnail, context);
            }
            else if(tile.content instanceof PdfAsset) {
                content = contentForPdfAsset(article, (PdfAsset) tile.content, browseThumbnail, context);
            }
            else if(tile.content instanceof HtmlAsset) {
                content = contentForHtmlAsset(article, (HtmlAsset) tile.content, browseThumbnail, context);
            }
        }

        return content;
    }

    /**
     * The background and foreground views both get renderers from rendererForAsset. The
     * CrossfadeView receives a null viewport view, and its background may also be null.
     */
    private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset browseAsset, Context context)
    {
        AssetView backgroundView = null;
        if(browseAsset != null)
            backgroundView = new AssetView(context, browseAsset, _rendererFactory.rendererForAsset(article, browseAsset), ContentType.TILE_BACKGROUND,  _signalFactory);
        AssetView foregroundView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), ContentType.TILE_FOREGROUND, _signalFactory);
        return new CrossfadeView(context, ContentType.TILE_BACKGROUND, backgroundView, foregroundView, null, _signalFactory, -1);
    }

    private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset browseAsset, Context context)
    {
        // As in the raster path, the background view is built only when the tile has a raster
        // browse thumbnail.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), browseAsset != null ? browseAsset.uri.toString() : null);
        // The log line above checks browseAsset for null before reading its uri, because PDF tiles
        // may have no thumbnail.
        AssetView backgroundView = null;
        AssetView foregroundView = null;
        AssetView viewportView = null;

        if(browseAsset != null)
            backgroundView = new AssetView(context, browseAsset, _rendererFactory.rendererForAsset(article, browseAsset), ContentType.TILE_BACKGROUND, _signalFactory);
        // The foreground and viewport views wrap the same PdfAsset, and their renderers differ
        // only in the last flag passed to rendererForPdfAsset.
        foregroundView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), ContentType.TILE_FOREGROUND, _signalFactory);
        viewportView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true), ContentType.TILE_VIEWPORT, _signalFactory);;

        return new CrossfadeView(context, ContentType.TILE_BACKGROUND, backgroundView, foregroundView, viewportView, _signalFactory, -1);
    }

    private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset browseAsset, Context context)
    {
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        // The view is given the article's named anchor through getAndResetNamedAnchor, along with
        // its trusted-content flag.
        return new HtmlAssetView(context, htmlAsset, ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory, _activityLifecycleService);
    }
}
