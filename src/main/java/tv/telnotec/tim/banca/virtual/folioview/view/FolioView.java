package tv.telnotec.tim.banca.virtual.folioview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;

/**
 * The frame that holds the folio's scroll view. It reports its size, and hands every touch that
 * a web view is not already passing on to the central gesture detector, in screen coordinates.
 */
public class FolioView extends FrameLayout {
	public interface OnSizeChangedListener {
		void onSizeChanged(int width, int height);
	}

	private FolioViewGestureDetector _gestureDetector = null;
	private OnSizeChangedListener _onSizeChangedListener = null;

	public FolioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The folio activity hands over the central detector, which this view feeds while attached.
	 */
	public void setGestureDetector(FolioViewGestureDetector gestureDetector) {
		_gestureDetector = gestureDetector;
		// Already attached means onAttachedToWindow has passed, so the root is set here.
		if (gestureDetector != null && isAttachedToWindow()) {
			gestureDetector.setRootView(this);
		}
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		_onSizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Listeners only ever see positive sizes.
		if (_onSizeChangedListener != null && w > 0 && h > 0) {
			_onSizeChangedListener.onSizeChanged(w, h);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (_gestureDetector != null) {
			_gestureDetector.setRootView(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before super, so the detector drops this view as root before it is detached.
		if (_gestureDetector != null) {
			_gestureDetector.setRootView(null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A web view under the finger marks the pointer as its own and passes on what it does not
		// use, so only the events of gestures it did not take are handed over here.
		if (_gestureDetector == null) {
			return super.dispatchTouchEvent(event);
		}
		// Read before dispatch: a web view may claim the pointer during this very event, and then
		// the event must not reach the detector as well.
		boolean handledBefore = _gestureDetector.isDpsHandlingPointer();
		super.dispatchTouchEvent(event);
		if (!handledBefore && !_gestureDetector.isDpsHandlingPointer()) {
			MotionEvent screenEvent = MotionEvent.obtain(event);
			// The detector works in screen coordinates, so a copy gets the raw position and the
			// original is left as it was.
			screenEvent.setLocation(event.getRawX(), event.getRawY());
			_gestureDetector.onTouchEvent(screenEvent);
			screenEvent.recycle();
		}
		// Always true, so this frame keeps getting the rest of every gesture even when no child
		// took the down.
		return true;
	}
}
