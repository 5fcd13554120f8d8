package tv.telnotec.tim.banca.virtual.content.overlays;

import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * Describes a View that represent a native overlay.
 * This view is independent of the type of overlay, i.e. image or a video player.
 *
 */
public interface IOverlayView extends IContent {
     /**
      * Returns the overlay data object.
      * @return The data object that corresponds to this view.
      */
     Overlay getData();

     /**
      * Returns the article that owns this overlay view.
      * @return The article that owns this overlay.
      */
     Article getArticle();
}
