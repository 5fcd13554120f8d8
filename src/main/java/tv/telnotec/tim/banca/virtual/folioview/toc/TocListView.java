/*
 * A single-choice list of the current folio's table of contents, with rows supplied by a
 * TocListAdapter over the folio's articles. Clicking a row navigates to that row's article and
 * closes the drawer if one was given through setDrawerLayout. updateSelectedArticle maps the
 * folio's focus index to a row, then checks that row and scrolls to it. It runs at construction,
 * when the drawer opens, and when the drawer starts being dragged while the left drawer is hidden.
 * onDestroy forwards to the adapter so the adapter drops its signal subscriptions.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioDrawerLayout;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;

public class TocListView extends ListView
{
    @Inject FolioViewUtils _folioViewUtils;
    @Inject NavigationController _navController;
    @Inject FolioViewModel _viewModel;

    private final TocListAdapter _adapter;
    private Folio _folio = null;
    private FolioDrawerLayout _drawerLayout = null;

    public TocListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // The folio is read once here and used for the whole life of this view.
        _folio = _viewModel.getCurrentFolio();
        if(_folio == null)
            throw new IllegalStateException("Folio must be set before creating the ToC");

        _adapter = new TocListAdapter(context, _folio.getArticles(), _folio.isRightBinding());
        setAdapter(_adapter);

        setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {
                // Navigate to the clicked article and close the drawer
                Article article = ((TocListItemView)view).getArticle();
                _navController.setFolioPosition(
                        article,
                        NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);
                // The drawer may not be set yet. Clicks before setDrawerLayout still navigate but
                // close nothing.
                if(_drawerLayout != null)
                    _drawerLayout.closeDrawers();
            }
        });

        setContentDescription(getResources().getString(R.string.toc_list_description));
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
    }

    public void setDrawerLayout(FolioDrawerLayout layout)
    {
        _drawerLayout = layout;
        _drawerLayout.setDrawerListener(new FolioDrawerLayout.DpsDrawerListener()
        {
            public void onDrawerStateChanged(int newState)
            {
                switch(newState)
                {
                    // the drawer started being dragged
                    case 1:
                        // Refreshes only while the left drawer is still hidden, so the checked row
                        // does not move under a user who is already viewing it.
                        if(!_drawerLayout.isDrawerVisible(Gravity.LEFT))
                            updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
                        break;
                }
            }

            public void onDrawerOpening(int leftOrRight)
            {
                // The side being opened is ignored. Either side refreshes the selection.
                updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
            }
        });
    }

    private void updateSelectedArticle(int focusIndex)
    {
        Article[] articles = new Article[_folio.getArticles().size()];
        _folio.getArticles().toArray(articles);

        // Clamp the focus index, and start looking for matches from there
        focusIndex = Math.max(0, Math.min(articles.length - 1, focusIndex));

        // Walk back to the nearest article that is shown in the ToC
        int count = _adapter.getCount();
        Article currentArticle = articles[focusIndex];
        // Skips advertisements and hidden articles by walking backwards, but stops at index 0 even
        // if that article is skipped too. Example: [A, ad, hidden B] with focus 2 steps to 1, then
        // 0, and picks A.
        while((currentArticle.isAdvertisement() || currentArticle.hideFromToc()) && focusIndex > 0)
            currentArticle = articles[--focusIndex];

        // Search for the current article in the TOC
        String currentArticleId = currentArticle.getId();
        // count serves as the "not found" value, because no valid row has that index.
        int selectedIndex = count;
        // The search is by id, so it finds the row even when right binding has reversed the
        // adapter's order.
        for(int i = 0; i < count; ++i)
        {
            // If we find the current article as part of the filtered ToC then we are good
            Article otherArticle = (Article)_adapter.getItem(i);
            if(otherArticle.getId() == currentArticleId)
            {
                selectedIndex = i;
                break;
            }
        }

        // If no results could be found, just go with the first article in the ToC
        if(selectedIndex == count)
            selectedIndex = 0;

        // Update the item display states
        setItemChecked(selectedIndex, true);
        // setSelection also scrolls the list so the checked row is in view.
        setSelection(selectedIndex);
    }

    public void onDestroy()
    {
        // Must be called when the view is discarded, because the adapter stays subscribed to the
        // folio's article signals until then.
        _adapter.onDestroy();
    }
}
