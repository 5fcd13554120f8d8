/*
 * Declares a gesture callback contract that joins scroll negotiation (canScroll, allowScroll,
 * doScroll) with press, tap, fling and cancel callbacks. It also nests a do-nothing base class and
 * two small value types used in the scroll methods' signatures. ScrollDescriptor carries a
 * consumed vector and a delta vector, and Vector2D is an integer Point.
 */
package tv.telnotec.tim.banca.virtual.folioview.gesture;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

public interface OnGestureListener
{
	ScrollDescriptor canScroll(Vector2D attemptDelta);
	Vector2D allowScroll(Vector2D vectorToScroll);
	Vector2D doScroll(Vector2D absolutePosition, Vector2D proposedDelta,
							 ScrollDescriptor allowed);

	boolean onDown(MotionEvent e);
	boolean onUp(MotionEvent e);
	void onShowPress(MotionEvent e);
	boolean onSingleTapUp(MotionEvent e);
	void onLongPress(MotionEvent e);
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	void onCancel();

	/**
	 * Do-nothing base class: every boolean callback returns false, canScroll and doScroll return
	 * null, and allowScroll returns its argument, so a subclass overrides only the callbacks it
	 * needs.
	 */
	class SimpleOnGestureListener implements GestureDetector.OnDoubleTapListener, OnGestureListener
	{

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public ScrollDescriptor canScroll(Vector2D attemptDelta)
		{
			return null;
		}

		@Override
		public Vector2D allowScroll(Vector2D vectorToScroll)
		{
			// Hands back the same instance, not a copy, so changing the result also changes the
			// caller's vector.
			return vectorToScroll;
		}

		@Override
		public Vector2D doScroll(Vector2D absolutePosition, Vector2D proposedDelta,
									   ScrollDescriptor allowed)
		{
			return null;
		}

		@Override
		public void onCancel()
		{

		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{

		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1,
									 float arg2, float arg3)
		{
			return false;
		}
	}

	class ScrollDescriptor
	{
		/**
		 * Both vectors start at (0, 0) rather than null, so readers can use them without a null
		 * check.
		 */
		public Vector2D consumed = new Vector2D(0, 0);
		public Vector2D delta = new Vector2D(0, 0);
	}

	class Vector2D extends Point
	{
		public Vector2D(int x, int y)
		{
			super(x, y);
		}

		/**
		 * Copies x and y into a new Point, so later changes to either vector do not affect the
		 * other.
		 */
		public Vector2D(Vector2D template)
		{
			super(template.x, template.y);
		}
	}
}
