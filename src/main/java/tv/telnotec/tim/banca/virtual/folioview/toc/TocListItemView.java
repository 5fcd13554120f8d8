/*
 * One ToC row that shows an article's thumbnail, kicker and title, and fills its background with a
 * highlight colour when the list checks it. setArticle moves the change-signal subscription from
 * the previous article to the new one, then syncWithArticle reads the article and writes the three
 * child views. Later article changes post an UpdateRunnable, so the refresh happens on the view's
 * own thread. The row keeps a reference-counted thumbnail and releases it whenever a new decode
 * replaces it.
 */
package tv.telnotec.tim.banca.virtual.folioview.toc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.image.RefCountedBitmap;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.signal.Signal;

public class TocListItemView extends LinearLayout implements Checkable
{
    /**
     * Read once when the class loads, so MainApplication must already be available the first time
     * this class is used.
     */
    private static final int CHECKED_ITEM_COLOR =
            MainApplication.getApplication().getResources().getColor(R.color.toc_checked_item_color);

    @Inject BitmapFactory _bitmapFactory;

    private Article _article = null;
    private boolean _isChecked = false;
    // The reference to the thumbnail shown, given back once the row shows another one.
    private RefCountedBitmap _thumbnail = null;

    public TocListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ((MainApplication)context.getApplicationContext()).getApplicationGraph().inject(this);
    }

    public void setArticle(Article article)
    {
        if(article == null)
            throw new IllegalArgumentException("Expected non-null article!");

        // Unsubscribes from the previous article, so a recycled row stops refreshing for the
        // article it showed before.
        if(_article != null)
            _article.getChangedSignal().remove(_propertyChangedHandler);
        _article = article;
        _article.getChangedSignal().add(_propertyChangedHandler);
        syncWithArticle();
    }

    public Article getArticle()
    {
        return _article;
    }

    private void syncWithArticle()
    {
        // gather text and bitmap
        Bitmap bitmap = null;
        // These defaults, no bitmap and empty text, are shown when there is no article or no
        // thumbnail.
        RefCountedBitmap thumbnailRefCountedBitmap = null;
        String kickerText = "";
        String titleText = "";
        if(_article != null)
        {
            Uri thumbnailUri = _article.getTocThumbnail();
            if(thumbnailUri != null)
            {
                thumbnailRefCountedBitmap = _bitmapFactory.decodeFile(thumbnailUri.getPath());
                // A null decode result leaves bitmap null, which clears the image.
                if(thumbnailRefCountedBitmap != null)
                    bitmap = thumbnailRefCountedBitmap.getBitmap();
            }
            kickerText = _article.getKicker();
            titleText = _article.getTitle();
        }

        // Store results in the views
        ImageView imageView = (ImageView)findViewById(R.id.toc_list_item_image);
        // The new bitmap is set before the old reference is released, so the image view has
        // already stopped showing the old bitmap.
        imageView.setImageBitmap(bitmap);
        if(_thumbnail != null)
            _thumbnail.release();
        _thumbnail = thumbnailRefCountedBitmap;
        TextView kicker = (TextView)findViewById(R.id.toc_list_item_kicker);
        kicker.setText(kickerText);
        // The content descriptions copy the visible text for accessibility services.
        kicker.setContentDescription(kickerText);
        TextView title = (TextView)findViewById(R.id.toc_list_item_title);
        title.setText(titleText);
        title.setContentDescription(titleText);
    }

    //
    // Checkable interface
    //

    public void setChecked(boolean isChecked)
    {
        // The list calls this on the row at its checked position, so the highlight follows the
        // single choice made in TocListView.
        setBackgroundColor(isChecked ? CHECKED_ITEM_COLOR : Color.TRANSPARENT);
        _isChecked = isChecked;
    }

    public boolean isChecked()
    {
        return _isChecked;
    }

    public void toggle()
    {
        setChecked(!_isChecked);
    }

    //
    // Event handlers
    //

    private final Signal.Handler<List<PropertyChange<Article>>> _propertyChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>()
    {
        public void onDispatch(List<PropertyChange<Article>> items)
        {
            // Any change re-syncs the row, not only changes to shown properties. post defers the
            // work to the view's thread.
            post(new UpdateRunnable(TocListItemView.this));
        }
    };

    /**
     * Holds the view weakly, so a pending update does not keep a discarded row alive. If the view
     * is gone, run does nothing.
     */
    static class UpdateRunnable implements Runnable
    {
        final WeakReference<TocListItemView> _view;

        public UpdateRunnable(TocListItemView view)
        {
            _view = new WeakReference<TocListItemView>(view);
        }

        public void run()
        {
            TocListItemView view = _view.get();
            if(view != null)
                view.syncWithArticle();
        }
    }
}
