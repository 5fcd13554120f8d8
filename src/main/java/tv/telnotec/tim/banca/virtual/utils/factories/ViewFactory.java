/*
 * Builds views on each call: a ScrollView2D and a FolioDrawerLayout inflated from layout
 * resources, and an ArticleView constructed directly.
 */
package tv.telnotec.tim.banca.virtual.utils.factories;

import android.content.Context;
import android.view.LayoutInflater;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.folioview.toc.TocListView;
import tv.telnotec.tim.banca.virtual.folioview.view.ArticleView;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioDrawerLayout;
import tv.telnotec.tim.banca.virtual.folioview.view.ScrollView2D;

@Singleton
public class ViewFactory {
    @Inject
    public ViewFactory() {
    }

    public ScrollView2D createScrollView(Context context) {
        // Inflating with a null parent leaves the root's layout params unapplied until a caller
        // adds the view to a parent.
        return (ScrollView2D) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.folio_scrollview, null);
    }

    public ArticleView createArticleView(Context context) {
        return new ArticleView(context);
    }


    public FolioDrawerLayout createFolioView(Context context) {
        // The TOC list inside the inflated layout is given its own drawer layout before returning,
        // so callers receive an already linked pair.
        FolioDrawerLayout drawerLayout = (FolioDrawerLayout) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.folio_drawerlayout, null);
        ((TocListView) drawerLayout.findViewById(R.id.toc_list_view)).setDrawerLayout(drawerLayout);
        return drawerLayout;
    }
}
