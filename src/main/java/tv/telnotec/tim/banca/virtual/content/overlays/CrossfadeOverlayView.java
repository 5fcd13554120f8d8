package tv.telnotec.tim.banca.virtual.content.overlays;

import android.content.Context;

import tv.telnotec.tim.banca.virtual.content.CrossfadeView;
import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.content.LoadPriority;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A crossfade overlay view.
 */
public class CrossfadeOverlayView
    extends CrossfadeView
    implements IOverlayView
{
    private final Article _article;
    private final Overlay _overlay;

    /**
     * The base view takes the content, its lowered and raised variants and the z index; this class
     * only adds the overlay data and its article.
     */
    public CrossfadeOverlayView(Context context,
                                LoadPriority.ContentType contentType,
                                IContent content,
                                IContent loweredContent,
                                IContent raisedContent,
                                SignalFactory signalFactory,
                                Article article,
                                Overlay overlay,
                                int absoluteZIndex)
    {
        super(context, contentType, content, loweredContent, raisedContent, signalFactory, absoluteZIndex);

        _article = article;
        _overlay = overlay;
    }

    /**
     * Gets the overlay data object for this view.
     *
     * @return An overlay data object.
     */
    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    /**
     * Gets the article object from which this view's overlay was retrieved.
     *
     * @return An {@link Article} object.
     */
    @Override
    public Article getArticle()
    {
        return _article;
    }
}
