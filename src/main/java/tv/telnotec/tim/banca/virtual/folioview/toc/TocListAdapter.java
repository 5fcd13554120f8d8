/*
 * Feeds a list view with the articles of a SignalingList, keeping those not hidden from the ToC
 * and reversing them for right binding. The constructor subscribes to the list's add, remove and
 * reorder signals, and updateFilteredArticles subscribes to each article's change signal. Either
 * kind of event posts one shared runnable to the UI thread, which rebuilds the filtered list and
 * calls notifyDataSetChanged. Positions and ids are indices into the filtered list. onDestroy must
 * be called to drop the subscriptions, because until then the signals keep references to this
 * adapter's handlers.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingList;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class TocListAdapter extends BaseAdapter
{
    @Inject
    ThreadUtils _threadUtils;

    private final SignalingList<Article> _articles;
    private final boolean _isRightBinding;
    private final LayoutInflater _layoutInflater;
    /**
     * Holds the rows in display order. Each rebuild clears it and fills it again rather than
     * patching it.
     */
    private final List<Article> _filteredArticles = new ArrayList<Article>();

    public TocListAdapter(Context context, SignalingList<Article> articles, boolean isRightBinding)
    {
        if(context == null)
            throw new IllegalArgumentException("Expected a non-null context.");
        if(articles == null)
            throw new IllegalArgumentException("Expected a non-null list of articles.");
        // Injection has to come before the subscriptions below, because the handlers call
        // _threadUtils.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _articles = articles;
        _layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _isRightBinding = isRightBinding;

        _articles.getAddSignal().add(_articleListChangeHandler);
        _articles.getRemoveSignal().add(_articleListChangeHandler);
        _articles.getReorderSignal().add(_articleListChangeHandler);
        // Builds the rows now so getCount is correct before any signal fires.
        updateFilteredArticles();
    }

    public void onDestroy()
    {
        _articles.getAddSignal().remove(_articleListChangeHandler);
        _articles.getRemoveSignal().remove(_articleListChangeHandler);
        _articles.getReorderSignal().remove(_articleListChangeHandler);

        // Copies the list into an array and iterates over that array, not over the live list.
        Article[] articles = new Article[_articles.size()];
        _articles.toArray(articles);

        for(Article article : articles)
            article.getChangedSignal().remove(_articleChangeHandler);
    }

    @Override
    public int getCount()
    {
        return _filteredArticles.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Valid positions run from 0 to size - 1. On an empty list the upper bound is -1, so every
        // position is rejected.
        if(position < 0 || position > _filteredArticles.size() - 1)
            throw new IllegalArgumentException("Requested item that doesn't exist!");
        return _filteredArticles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        if(position < 0 || position > _filteredArticles.size() - 1)
            throw new IllegalArgumentException("Requested id for item that doesn't exist!");
        // The id is only the position, so an article's id changes whenever filtering or reversal
        // moves it.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        TocListItemView itemView = null;
        // A recycled row is reused as it is. The casts rely on the toc_list_item layout having a
        // TocListItemView as its root.
        if(convertView != null)
            itemView = (TocListItemView)convertView;
        else
            itemView = (TocListItemView)_layoutInflater.inflate(R.layout.toc_list_item, parent, false);
        itemView.setArticle(_filteredArticles.get(position));
        return itemView;
    }

    private void updateFilteredArticles()
    {
        _filteredArticles.clear();
        Article[] articles = new Article[_articles.size()];
        _articles.toArray(articles);

        for(Article article : articles)
        {
            // Subscribes every article in the current list, so articles added later also report
            // their changes after the next rebuild.
            article.getChangedSignal().add(_articleChangeHandler);
            // Example: articles A, B and C with B hidden give [A, C], and with right binding the
            // reverse below turns that into [C, A].
            if(!article.hideFromToc())
                _filteredArticles.add(article);
        }

        // We always store the TOC in left binding order
        // Therefore, if we have a right binding, just flip the order of the articles
        if(_isRightBinding)
            Collections.reverse(_filteredArticles);
    }

    //
    // Event handling
    //

    private static final String[] DATA_SET_CHANGE_PROPERTIES = { "title", "kicker", "tocThumbnail", "hideFromToc" };

    /**
     * One runnable instance is shared by both handlers, so every refresh goes through the same
     * rebuild-then-notify pair.
     */
    private final Runnable _updateArticlesRunnable = new Runnable()
    {
        public void run()
        {
            updateFilteredArticles();
            notifyDataSetChanged();
        }
    };

    private final Signal.Handler<List<Article>> _articleListChangeHandler = new Signal.Handler<List<Article>>()
    {
        public void onDispatch(List<Article> articles)
        {
            // The dispatched list is ignored. Any add, remove or reorder triggers a full rebuild.
            _threadUtils.postOnUiThread(_updateArticlesRunnable, 0, true);
        }
    };

    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangeHandler = new Signal.Handler<List<PropertyChange<Article>>>()
    {
        public void onDispatch(List<PropertyChange<Article>> items)
        {
            // If the property change is a property shown in the ToC then refresh the filtered list
            for(PropertyChange<Article> change : items) {
                String propertyName = change.getPropertyName();
                for(String property : DATA_SET_CHANGE_PROPERTIES) {
                    // Returns after the first match, so a batch that changes both kicker and title
                    // posts only once. Changes to properties not in the array are ignored.
                    if(property.equals(propertyName)) {
                        _threadUtils.postOnUiThread(_updateArticlesRunnable, 0, true);
                        return;
                    }
                }
            }
        }
    };
}
