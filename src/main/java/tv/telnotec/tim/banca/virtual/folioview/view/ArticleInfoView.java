package tv.telnotec.tim.banca.virtual.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * The placeholder an article shows until its manifest is read: its title, with a progress
 * indicator while it is the article being read.
 */
public class ArticleInfoView extends FrameLayout {
	public ArticleInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArticle(Article article) {
		// Needs the inflated children; after removeContent these lookups find nothing.
		TextView title = (TextView) findViewById(R.id.article_info_title);
		title.setText(article.getTitle());
	}

	public void setDistanceFromFocusArticle(int distanceFromFocusArticle) {
		// Only the article being read (distance 0) shows progress; INVISIBLE keeps the indicator's
		// space in the layout.
		findViewById(R.id.article_info_progress).setVisibility(distanceFromFocusArticle == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Drops the views; the placeholder is not used again.
	 */
	public void removeContent() {
		removeAllViews();
	}
}
