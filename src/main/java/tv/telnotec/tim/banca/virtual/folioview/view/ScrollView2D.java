package tv.telnotec.tim.banca.virtual.folioview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.content.IScalableContent;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnDoubleTapListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.HasOnGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;

/**
 * A view that scrolls and scales its children over a content area of chunks (the folio's articles,
 * an article's pages, or one image). Children are placed by the left and top margins and the size
 * of their layout params, all in unscaled content coordinates; they are laid out multiplied by the
 * current scale, and scalable children are told that scale.
 * <p/>
 * The scale is the one set by the parent (setScalingFactor) times the user's pinch scale, which
 * stays within the scaling limits. Scrolling comes from the central gesture detector through this
 * view's gesture listener; with a snapping type the view settles on a chunk boundary when a drag
 * or fling ends.
 */
public class ScrollView2D extends ViewGroup implements IScalableContent, HasOnGestureListener, HasOnDoubleTapListener,
		ScaleGestureDetector.OnScaleGestureListener {

	public enum SnappingType {
		NONE, HORIZONTAL_ONLY, VERTICAL_ONLY
	}

	public enum OverscrollType {
		NONE
	}

	public enum ViewportRegion {
		LEFT, RIGHT, TOP, BOTTOM
	}

	public interface ScrollListener {
		void onScrollChanged(View v, int x, int y, int oldX, int oldY);
	}

	/**
	 * Taps on the view go here first; a true return keeps the view from acting on them.
	 */
	public static class ScrollView2DGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Length of a snap; flings use the Scroller's own duration.
	 */
	private static final int SNAP_DURATION_MS = 300;

	private final List<ScrollListener> _scrollListeners = new ArrayList<ScrollListener>();
	private final Scroller _scroller;
	private ScrollView2DGestureListener _tapListener = null;

	private SnappingType _snappingType = SnappingType.NONE;
	private int _chunkWidth = 0;
	private int _chunkHeight = 0;
	private int _contentWidth = 0;
	private int _contentHeight = 0;

	private float _anchorScale = 1f;
	private float _baseScale = 1f;
	private float _userScale = 1f;
	private float _minUserScale = 1f;
	private float _maxUserScale = 1f;
	/**
	 * Also part of the anchor scale handed to children.
	 */
	private float _defaultUserScale = 1f;

	private boolean _scalingEnabled = false;
	private boolean _scrollingEnabled = true;
	private boolean _doubletapEnabled = true;
	/**
	 * True after a drag, or after a down that stopped a running animation, until the finger lifts;
	 * onUp then snaps or settles.
	 */
	private boolean _dragged = false;

	private final Rect _viewportRect = new Rect();

	private final Runnable _animationStep = new Runnable() {
		@Override
		public void run() {
			if (_scroller.computeScrollOffset()) {
				scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
				// Re-posted every frame until the scroller finishes; then children get the final
				// viewport.
				postOnAnimation(this);
			} else {
				onScrollSettled();
			}
		}
	};

	public ScrollView2D(Context context) {
		this(context, null);
	}

	public ScrollView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		_scroller = new Scroller(context);
	}

	//region Configuration
	public void addScrollListener(ScrollListener listener) {
		// A listener added twice is still called once.
		if (!_scrollListeners.contains(listener)) {
			_scrollListeners.add(listener);
		}
	}

	public void setGestureListener(ScrollView2DGestureListener listener) {
		_tapListener = listener;
	}

	/**
	 * NONE is the only type: the view never scrolls past its content.
	 */
	public void setHorizontalOverscrollType(OverscrollType type) {
	}

	public void setScalingEnabled(boolean enabled) {
		_scalingEnabled = enabled;
	}

	public void setScrollingEnabled(boolean enabled) {
		_scrollingEnabled = enabled;
	}

	public void setDoubletapEnabled(boolean enabled) {
		_doubletapEnabled = enabled;
	}

	/**
	 * The content is horizontalChunks chunks of chunkWidth wide and verticalChunks chunks of
	 * chunkHeight high, in unscaled coordinates; the counts may be fractions.
	 */
	public void setDimensionsOfScrollableContent(SnappingType snappingType, int chunkWidth, float horizontalChunks,
			int chunkHeight, float verticalChunks) {
		_snappingType = snappingType;
		_chunkWidth = chunkWidth;
		_chunkHeight = chunkHeight;
		// E.g. chunkWidth 768 and 2.5 chunks give a content width of 1920.
		_contentWidth = Math.round(chunkWidth * horizontalChunks);
		_contentHeight = Math.round(chunkHeight * verticalChunks);
		requestLayout();
	}

	/**
	 * Limits of the user's pinch scale, and the scale it returns to by default. With applyNow the
	 * default is set at once.
	 */
	public void setScalingLimits(float minScale, float maxScale, float defaultScale, boolean applyNow) {
		_minUserScale = minScale;
		_maxUserScale = maxScale;
		_defaultUserScale = defaultScale;
		if (applyNow) {
			// The limits are stored first, so the default is clamped against the new ones.
			setUserScale(defaultScale, true);
		}
	}

	public void setScaleToDefault() {
		setUserScale(_defaultUserScale, true);
	}

	public View getContentView() {
		// Null when the view has no child.
		return getChildAt(0);
	}

	public float getScale() {
		return _baseScale * _userScale;
	}
	//endregion

	//region Scrolling
	/**
	 * Scrolls so that the content point (x, y), in unscaled content coordinates, is at the top
	 * left of the view.
	 */
	public void scrollToScaledPosition(int x, int y) {
		float scale = getScale();
		// At scale 2, content point (100, 50) scrolls to (200, 100), then clamped to the range.
		scrollTo(Math.round(x * scale), Math.round(y * scale));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, including each Scroller step, stays within 0..max on both axes.
		super.scrollTo(clamp(x, getMaxScrollX()), clamp(y, getMaxScrollY()));
	}

	/**
	 * Ends a running snap or fling at its end position.
	 */
	public void finishAnimation() {
		if (!_scroller.isFinished()) {
			_scroller.abortAnimation();
			removeCallbacks(_animationStep);
			// Jumps to the end before onScrollSettled, so children see the final viewport.
			scrollTo(_scroller.getFinalX(), _scroller.getFinalY());
			onScrollSettled();
		}
	}

	/**
	 * The chunk at the given edge of the view. Before the view has a size it counts as one chunk
	 * wide and high. Scrolling stops on whole pixels, so a chunk that starts within half a pixel
	 * of the left or top edge is the one there.
	 */
	public int getChunkIndex(ViewportRegion region) {
		float scale = getScale();
		float chunkWidth = _chunkWidth * scale;
		float chunkHeight = _chunkHeight * scale;
		int viewportWidth = getWidth() > 0 ? getWidth() : Math.round(chunkWidth);
		int viewportHeight = getHeight() > 0 ? getHeight() : Math.round(chunkHeight);
		int index;
		int count;
		switch (region) {
			case LEFT:
				// E.g. scaled chunk 333.4: chunk 3 starts at 1000.2 and a snap stops at 1000;
				// (1000 + 0.5) / 333.4 gives 3, while 1000 / 333.4 would give 2.
				index = chunkWidth > 0 ? (int) ((getScrollX() + 0.5f) / chunkWidth) : 0;
				count = _chunkWidth > 0 ? (int) Math.ceil((double) _contentWidth / _chunkWidth) : 1;
				break;
			case RIGHT:
				// Uses the last visible pixel, so a chunk ending exactly at the right edge does
				// not count the next; width 1000, chunk 1000, scrollX 0 gives 999 / 1000, chunk 0.
				index = chunkWidth > 0 ? (int) ((getScrollX() + viewportWidth - 1) / chunkWidth) : 0;
				count = _chunkWidth > 0 ? (int) Math.ceil((double) _contentWidth / _chunkWidth) : 1;
				break;
			case TOP:
				index = chunkHeight > 0 ? (int) ((getScrollY() + 0.5f) / chunkHeight) : 0;
				count = _chunkHeight > 0 ? (int) Math.ceil((double) _contentHeight / _chunkHeight) : 1;
				break;
			default:
				index = chunkHeight > 0 ? (int) ((getScrollY() + viewportHeight - 1) / chunkHeight) : 0;
				count = _chunkHeight > 0 ? (int) Math.ceil((double) _contentHeight / _chunkHeight) : 1;
				break;
		}
		// The count rounds a trailing fraction up: 2.5 chunks make 3, so the index is 0..2.
		return clamp(index, Math.max(0, count - 1));
	}

	private int getMaxScrollX() {
		// Zero when the scaled content fits in the view, and then that axis cannot scroll.
		return Math.max(0, Math.round(_contentWidth * getScale()) - getWidth());
	}

	private int getMaxScrollY() {
		return Math.max(0, Math.round(_contentHeight * getScale()) - getHeight());
	}

	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(value, max));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Iterates a copy, so a listener may add listeners while being called.
		for (ScrollListener listener : new ArrayList<ScrollListener>(_scrollListeners)) {
			listener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	private void animateTo(int x, int y) {
		removeCallbacks(_animationStep);
		// Stops a running fling or snap, so only one animation runs at a time.
		_scroller.forceFinished(true);
		int targetX = clamp(x, getMaxScrollX());
		int targetY = clamp(y, getMaxScrollY());
		// Already there: no animation, but children are still told the viewport.
		if (targetX == getScrollX() && targetY == getScrollY()) {
			onScrollSettled();
			return;
		}
		_scroller.startScroll(getScrollX(), getScrollY(), targetX - getScrollX(), targetY - getScrollY(), SNAP_DURATION_MS);
		postOnAnimation(_animationStep);
	}

	/**
	 * Snaps to the nearest chunk boundary along the snapping axis; direction -1 or 1 picks the
	 * chunk before or after instead (a fling).
	 */
	private boolean snap(int direction) {
		float scale = getScale();
		if (_snappingType == SnappingType.HORIZONTAL_ONLY && _chunkWidth > 0) {
			float step = _chunkWidth * scale;
			float position = getScrollX() / step;
			// E.g. step 500, scrollX 1200 gives position 2.4: direction 1 picks chunk 3 (1500), -1
			// picks chunk 2 (1000), 0 rounds to chunk 2.
			int chunk = direction > 0 ? (int) Math.ceil(position) : direction < 0 ? (int) Math.floor(position) : Math.round(position);
			animateTo(Math.round(chunk * step), getScrollY());
			return true;
		} else if (_snappingType == SnappingType.VERTICAL_ONLY && _chunkHeight > 0) {
			float step = _chunkHeight * scale;
			float position = getScrollY() / step;
			int chunk = direction > 0 ? (int) Math.ceil(position) : direction < 0 ? (int) Math.floor(position) : Math.round(position);
			animateTo(getScrollX(), Math.round(chunk * step));
			return true;
		}
		// False with NONE or a zero chunk size; callers then settle without snapping.
		return false;
	}

	/**
	 * Tells scalable children which part of the content is now on screen, in this view's content
	 * coordinates (scaled).
	 */
	private void onScrollSettled() {
		_viewportRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IScalableContent) {
				((IScalableContent) child).setViewportWhenScaled(new Rect(_viewportRect), false);
			}
		}
	}
	//endregion

	//region Scaling
	@Override
	public void setScalingFactor(float anchorScale, float scale, Rect parentWindowViewportRect, boolean force) {
		// Non-positive scales are ignored; without force an unchanged pair causes no relayout.
		if (scale <= 0 || (!force && scale == _baseScale && anchorScale == _anchorScale)) {
			return;
		}
		float oldScale = getScale();
		_anchorScale = anchorScale;
		_baseScale = scale;
		// Focus (0, 0): the content point at the view's top left stays there.
		applyScale(oldScale, 0, 0, true);
	}

	@Override
	public void setViewportWhenScaled(Rect parentWindowViewportRect, boolean force) {
		onScrollSettled();
	}

	private void setUserScale(float userScale, boolean finished) {
		float oldScale = getScale();
		_userScale = Math.max(_minUserScale, Math.min(_maxUserScale, userScale));
		applyScale(oldScale, 0, 0, finished);
	}

	/**
	 * Keeps the content point under (focusX, focusY) of the view in place, and tells the scalable
	 * children the new scale.
	 */
	private void applyScale(float oldScale, float focusX, float focusY, boolean finished) {
		float newScale = getScale();
		// Zero old scale gives ratio 1, leaving the position. E.g. scale 1 to 2, focus x 100,
		// scrollX 50: (50 + 100) * 2 - 100 = 200, keeping the same content point under x 100.
		float ratio = oldScale > 0 ? newScale / oldScale : 1f;
		int x = Math.round((getScrollX() + focusX) * ratio - focusX);
		int y = Math.round((getScrollY() + focusY) * ratio - focusY);
		// The clamp in scrollTo already uses the new scale, since the range comes from getScale
		// and the view's own size, not from the children's layout.
		scaleChildren(finished);
		requestLayout();
		scrollTo(x, y);
	}

	private void scaleChildren(boolean finished) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof IScalableContent) {
				((IScalableContent) child).setScalingFactor(_anchorScale * _defaultUserScale, getScale(), null, finished);
			}
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Pinches are refused while scaling is off.
		return _scalingEnabled;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		int[] location = new int[2];
		// The focus is taken as screen coordinates and made relative to this view.
		getLocationOnScreen(location);
		float oldScale = getScale();
		_userScale = Math.max(_minUserScale, Math.min(_maxUserScale, _userScale * detector.getScaleFactor()));
		// Not finished: children get the scale mid-pinch without force; onScaleEnd sends it again
		// with force.
		applyScale(oldScale, detector.getFocusX() - location[0], detector.getFocusY() - location[1], false);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scaleChildren(true);
		onScrollSettled();
	}
	//endregion

	//region Layout
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof IScalableContent) {
			((IScalableContent) child).setScalingFactor(_anchorScale * _defaultUserScale, getScale(), null, true);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only MarginLayoutParams are taken, since margins place the children.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// A negative size such as MATCH_PARENT makes the child span the whole content (see
		// scaledWidth).
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view takes the size it is given; the content size comes from
		// setDimensionsOfScrollableContent, not from the children.
		setMeasuredDimension(width, height);
		float scale = getScale();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(scaledWidth(child, scale), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(scaledHeight(child, scale), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float scale = getScale();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are measured but not placed.
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int left = Math.round(params.leftMargin * scale);
			int top = Math.round(params.topMargin * scale);
			child.layout(left, top, left + scaledWidth(child, scale), top + scaledHeight(child, scale));
		}
		// The range may have changed with the size or the content.
		scrollTo(getScrollX(), getScrollY());
	}

	private int scaledWidth(View child, float scale) {
		int width = child.getLayoutParams().width;
		// Example: width 768 at scale 1.5 gives 1152; a negative width stands for the full content
		// width.
		return Math.round((width >= 0 ? width : _contentWidth) * scale);
	}

	private int scaledHeight(View child, float scale) {
		int height = child.getLayoutParams().height;
		return Math.round((height >= 0 ? height : _contentHeight) * scale);
	}
	//endregion

	//region Gestures
	private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// An interrupted snap or fling is settled again when the finger lifts.
			_dragged = !_scroller.isFinished();
			if (_dragged) {
				_scroller.forceFinished(true);
				removeCallbacks(_animationStep);
			}
			return true;
		}

		@Override
		public OnGestureListener.ScrollDescriptor canScroll(OnGestureListener.Vector2D attemptDelta) {
			if (!_scrollingEnabled) {
				return null;
			}
			// Scrolling moves against the finger. E.g. scrollX 0, max 500, delta x -300 gives x
			// 300 and consumed -300; at 500 a further -300 consumes 0.
			int x = clamp(getScrollX() - attemptDelta.x, getMaxScrollX());
			int y = clamp(getScrollY() - attemptDelta.y, getMaxScrollY());
			OnGestureListener.ScrollDescriptor descriptor = new OnGestureListener.ScrollDescriptor();
			descriptor.consumed.x = getScrollX() - x;
			descriptor.consumed.y = getScrollY() - y;
			descriptor.delta.x = descriptor.consumed.x;
			descriptor.delta.y = descriptor.consumed.y;
			return descriptor;
		}

		@Override
		public OnGestureListener.Vector2D doScroll(OnGestureListener.Vector2D absolutePosition, OnGestureListener.Vector2D proposedDelta,
				OnGestureListener.ScrollDescriptor allowed) {
			// So that onUp snaps or settles when the finger lifts.
			_dragged = true;
			scrollTo(getScrollX() - allowed.delta.x, getScrollY() - allowed.delta.y);
			return allowed.delta;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!_scrollingEnabled) {
				return false;
			}
			// The stronger axis decides the fling.
			boolean horizontal = Math.abs(velocityX) >= Math.abs(velocityY);
			int max = horizontal ? getMaxScrollX() : getMaxScrollY();
			int position = horizontal ? getScrollX() : getScrollY();
			float velocity = horizontal ? velocityX : velocityY;
			// A fling this view cannot follow is left to its ancestors.
			if (max == 0 || (velocity > 0 && position == 0) || (velocity < 0 && position == max)) {
				return false;
			}
			if (_snappingType == SnappingType.HORIZONTAL_ONLY && horizontal
					|| _snappingType == SnappingType.VERTICAL_ONLY && !horizontal) {
				// A negative velocity (finger moving left or up) goes to the next chunk.
				return snap(velocity < 0 ? 1 : -1);
			} else if (_snappingType != SnappingType.NONE) {
				// A snapping view does not fling across its snapping axis.
				return false;
			}
			// Scroll positions grow against the finger, hence the negated velocities; bounds are
			// the scroll range.
			_scroller.fling(getScrollX(), getScrollY(), -Math.round(velocityX), -Math.round(velocityY),
					0, getMaxScrollX(), 0, getMaxScrollY());
			postOnAnimation(_animationStep);
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			// Only when no fling or snap was started; those settle from _animationStep.
			if (_dragged && _scroller.isFinished()) {
				if (!snap(0)) {
					onScrollSettled();
				}
			}
			_dragged = false;
			return false;
		}

		@Override
		public void onCancel() {
			// A cancelled gesture ends as a lift does.
			onUp(null);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return _tapListener != null && _tapListener.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (_tapListener != null && _tapListener.onDoubleTap(e)) {
				return true;
			}
			if (_doubletapEnabled && _scalingEnabled) {
				// Toggles between the default and the maximum user scale; any other scale returns
				// to the default.
				setUserScale(_userScale == _defaultUserScale ? _maxUserScale : _defaultUserScale, true);
				return true;
			}
			return false;
		}
	};

	@Override
	public OnGestureListener getOnGestureListener() {
		return _gestureListener;
	}

	@Override
	public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
		// The same object as getOnGestureListener.
		return _gestureListener;
	}
	//endregion
}
