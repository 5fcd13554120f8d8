/*
 * A LinearLayout holding optional sign-in and learn-more text views that render HTML string
 * resources with their links rerouted: clicking a link calls the registered OnLinkClickListener
 * with its URL instead of the default link handling. onFinishInflate renders each found view
 * through setTextViewHTML, which swaps every URLSpan for a ClickableSpan via makeLinkClickable.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.telnotec.tim.banca.virtual.R;

public class LibraryInfoView extends LinearLayout {

	public interface OnLinkClickListener {
		public void onClick(String url);
	}
	
	private OnLinkClickListener _onLinkClickListener;
	
	private TextView _signInTextView;
	private TextView _learnMoreTextView;
	
	public LibraryInfoView(Context context) {
		super(context);
	}
	
	public LibraryInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LibraryInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnLinkClickListener(OnLinkClickListener listener) {
		_onLinkClickListener = listener;
	}
	
	@Override
	protected void onFinishInflate() {
		_signInTextView = (TextView) findViewById(R.id.library_sign_in);
		if (_signInTextView != null) {
			// LinkMovementMethod is what lets the spans in this text receive clicks; without it
			// links would render but not respond.
			_signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
			String text = getResources().getString(2131296286);
			setTextViewHTML(_signInTextView, text);
		}
		
		_learnMoreTextView = (TextView) findViewById(R.id.library_learn_more);
		if (_learnMoreTextView != null) {
			_learnMoreTextView.setMovementMethod(LinkMovementMethod.getInstance());
			String text = getResources().getString(2131296287);
			setTextViewHTML(_learnMoreTextView, text);
		}
	}
	
	protected void setTextViewHTML(TextView text, String html)
	{
	    CharSequence sequence = Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    // Spans are read from the mutable copy because they are replaced in place below.
	    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);    

	    
	    for(final URLSpan span : urls) {
	    	makeLinkClickable(strBuilder, span);	
	    }
	    
	    text.setText(strBuilder);
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
	    int start = strBuilder.getSpanStart(span);
	    int end = strBuilder.getSpanEnd(span);
	    int flags = strBuilder.getSpanFlags(span);
	    ClickableSpan clickable = new ClickableSpan() {
	      public void onClick(View view) {
	    	  // The listener is read at click time, so it may be set after inflation; with none
	    	  // set a click does nothing.
	    	  if (_onLinkClickListener != null) {
	    		  _onLinkClickListener.onClick(span.getURL());
	    	  }
	      }

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	    };
	    
	    strBuilder.setSpan(clickable, start, end, flags);
	    // Removing the original URLSpan leaves only the custom span over that range, so the
	    // default handler doesn't also open the URL.
	    strBuilder.removeSpan(span);
	}

}
