package tv.telnotec.tim.banca.virtual.folioview.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import tv.telnotec.tim.banca.virtual.content.IScalableContent;

/**
 * The frame of one article in the folio's scroll view. It holds the article's info placeholder or
 * its content, and passes the folio's scale on to them.
 */
public class ArticleView extends FrameLayout implements IScalableContent {
	private float _anchorScale = 1f;
	private float _scale = 1f;

	public ArticleView(Context context) {
		super(context);
	}

	@Override
	public void setScalingFactor(float anchorScale, float scale, Rect parentWindowViewportRect, boolean force) {
		// Kept so a child added later starts at the current scale (see addView).
		_anchorScale = anchorScale;
		_scale = scale;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IScalableContent) {
				((IScalableContent) child).setScalingFactor(anchorScale, scale, parentWindowViewportRect, force);
			}
		}
	}

	@Override
	public void setViewportWhenScaled(Rect parentWindowViewportRect, boolean force) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IScalableContent) {
				((IScalableContent) child).setViewportWhenScaled(parentWindowViewportRect, force);
			}
		}
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof IScalableContent) {
			((IScalableContent) child).setScalingFactor(_anchorScale, _scale, null, true);
		}
	}
}
