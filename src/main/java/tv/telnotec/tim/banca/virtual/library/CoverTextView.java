/*
 * A TextView whose font and three text colors come from its XML attributes; callers switch among
 * the colors with the three setters, and the default color is applied at creation.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.telnotec.tim.banca.virtual.R;

public class CoverTextView extends TextView {
	private int _defaultColor;
	private int _highlightColor;
	private int _darkColor;
	
	public CoverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		processAttributes(context, attrs);
	}

	public CoverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		processAttributes(context, attrs);
	}
	
	private void processAttributes(Context context, AttributeSet attrs)
	{
		Resources resource = context.getResources();
		TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CoverTextView);
		
		// Index 0 names a font file under assets/fonts with a .ttf suffix; when the attribute is
		// absent Roboto-Regular is used.
		String fontName = typedAttrs.getString(0);
		if (fontName == null) {
			fontName = "Roboto-Regular";
		}
		Typeface tempFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
		if (null != tempFont) {
			this.setTypeface(tempFont);
		}
		
		// Indices 1 to 3 hold color resource references; each missing one falls back to a fixed
		// resource, the highlight to the platform's holo_blue_bright.
		_defaultColor = resource.getColor(typedAttrs.getResourceId(1, 2131165187));
		_highlightColor = resource.getColor(typedAttrs.getResourceId(2, android.R.color.holo_blue_bright));
		_darkColor = resource.getColor(typedAttrs.getResourceId(3, 2131165186));
		setDefaultColor();
		
		// Recycled only after every attribute is read, since the array can't be used afterwards.
		typedAttrs.recycle();
	}

	public void setDefaultColor()
	{
		this.setTextColor(_defaultColor);
	}
	
	public void setHighlightColor()
	{
		this.setTextColor(_highlightColor);
	}
	
	public void setDarkColor()
	{
		this.setTextColor(_darkColor);
	}
}
