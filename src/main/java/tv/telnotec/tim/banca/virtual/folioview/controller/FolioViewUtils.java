/*
 * Picks orientation-dependent values for folios and articles. Every article helper gets the
 * orientation from the article's folio through getCurrentFolioOrientation, which reads the
 * statically injected DeviceUtils only when the folio supports both orientations. That result then
 * selects the portrait or landscape variant of overlay bounds, tiles, page counts, layout policy,
 * scrolling mode and dimensions.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.graphics.Rect;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HtmlAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;

@Singleton
public class  FolioViewUtils {
    /**
     * Static, so it is filled by the static injection adapter rather than per instance; it must be
     * set before any folio that supports both orientations is queried.
     */
    @Inject static DeviceUtils _deviceUtils;

    @Inject public FolioViewUtils() {

    }

    public Orientation getCurrentFolioOrientation(final Folio folio) {
        // Portrait is the fallback: any supported-orientations value other than BOTH or
        // LANDSCAPE_ONLY, portrait-only included, leaves it unchanged.
        Orientation orientation = Orientation.PORTRAIT;

        if (folio.getSupportedOrientations() == SupportedOrientations.BOTH) {
            orientation = _deviceUtils.getCurrentOrientation();
        } else if (folio.getSupportedOrientations() == SupportedOrientations.LANDSCAPE_ONLY){
            orientation = Orientation.LANDSCAPE;
        }

        return orientation;
    }

    public Rect getCurrentOverlayBounds(final Overlay overlay, final Orientation orientation) {
        // Any orientation other than PORTRAIT selects the landscape bounds.
        return orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
    }

    public Rect getCurrentOverlayBounds(final Overlay overlay, final Article article) {
        return getCurrentOverlayBounds(overlay, getArticleOrientation(article));
    }

    public Orientation getArticleOrientation(final Article article) {
        return getCurrentFolioOrientation(article.getFolio());
    }

    public boolean articleIsPortrait(final Article article) {
        return getArticleOrientation(article) == Orientation.PORTRAIT;
    }

    /***
     * Gets the folio's target width and height for the current orientation.
     */
    public Dimension getCurrentFolioDimensions(final Folio folio) {
        final TargetDimension targetDimension = folio.getTargetDimensions();

        // Portrait puts the narrow side first: with narrow 768 and wide 1024, portrait gives (768,
        // 1024) and landscape gives (1024, 768).
        if (getCurrentFolioOrientation(folio) == Orientation.PORTRAIT) {
            return new Dimension(targetDimension.narrowDimension, targetDimension.wideDimension);
        } else {
            return new Dimension(targetDimension.wideDimension, targetDimension.narrowDimension);
        }
    }

    public List<Tile> getCurrentArticleTiles(final Article article) {
        return articleIsPortrait(article) ? article.getPortraitTiles() : article.getLandscapeTiles();
    }

    public int getCurrentArticleNumberOfPages(final Article article) {
        int nrPages;

        // -1 means the page count is taken from the number of tiles
        if (articleIsPortrait(article)) {
            nrPages = article.getPortraitPages();

            // If the count is -1 but the portrait tile list is null, -1 is returned as is.
            if (nrPages == -1) {
                final List<Tile> tiles = article.getPortraitTiles();

                if (tiles != null) {
                    nrPages = tiles.size();
                }
            }

        } else {
            nrPages = article.getLandscapePages();

            // Same rule for landscape: -1 with a null tile list stays -1, and -1 with an empty
            // list becomes 0.
            if (nrPages == -1) {
                final List<Tile> tiles = article.getLandscapeTiles();

                if (tiles != null) {
                    nrPages = tiles.size();
                }
            }
        }

        return nrPages;
    }


    public LayoutType getCurrentArticleLayoutPolicy(final Article article) {
        return articleIsPortrait(article) ? article.getPortraitLayoutPolicy() : article.getLandscapeLayoutPolicy();
    }

    public boolean isCurrentArticleSmoothscrolling(final Article article) {
        return articleIsPortrait(article) ? article.isPortraitSmoothscrolling() : article.isLandscapeSmoothscrolling();
    }

    public Dimension getCurrentArticleDimensions(final Article article) {
        final TargetDimension targetDimension = article.getTargetDimensions();

        // Same narrow/wide swap as getCurrentFolioDimensions, but with the article's own target
        // dimensions, while the orientation still comes from its folio.
        if (articleIsPortrait(article)) {
            return new Dimension(targetDimension.narrowDimension, targetDimension.wideDimension);
        } else {
            return new Dimension(targetDimension.wideDimension, targetDimension.narrowDimension);
        }
    }

    public boolean isCurrentArticleHTML(final Article article) {
        // Returns true at the first tile whose content is an HtmlAsset; a null or empty tile list,
        // or one without HTML content, gives false.
        final List<Tile> tiles = getCurrentArticleTiles(article);

        if (tiles != null) {
            for (final Tile tile : tiles) {
                if (tile.content instanceof HtmlAsset) {
                    return true;
                }
            }
        }

        return false;
    }
}
