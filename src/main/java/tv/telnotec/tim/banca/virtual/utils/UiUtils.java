/*
 * Static helpers for converting dp and sp to pixels, updating views from any thread, and testing
 * points and rectangles in screen and parent coordinates.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public final class UiUtils
{
    public static int dpToPx(DisplayMetrics metrics, float dp)
    {
        // Scales by the physical horizontal dpi, not the logical density: with xdpi 320, 320/160 =
        // 2, so 10 dp gives 20 px.
        return Math.round((metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT) * dp);
    }

    public static int spToPx(DisplayMetrics metrics, float sp)
    {
        // scaledDensity includes the user's font scale; at 3.0, 14 sp gives 42 px.
        return Math.round(metrics.scaledDensity * sp);
    }

    @SuppressLint("NewApi")
    public static void postInvalidateWithCompatibility(View view)
    {
        // postInvalidateOnAnimation exists from API 16; older versions fall back to
        // postInvalidate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.postInvalidateOnAnimation();
        }
        else
        {
            view.postInvalidate();
        }
    }

    public static void postVisibility(final View view, final int visibility)
    {
        // On the main thread the change is immediate; from any other thread it is posted to the
        // view's queue and applied later on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            view.setVisibility(visibility);
        }
        else
        {
            view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    view.setVisibility(visibility);
                }
            });
        }
    }

    public static boolean childViewHitTest(View view, float x, float y)
    {
        Rect viewportRect = new Rect();
        int[] viewportOffset = new int[2];
        view.getLocationOnScreen(viewportOffset);
        viewportRect.set(viewportOffset[0], viewportOffset[1], viewportOffset[0] + view.getWidth(), viewportOffset[1] + view.getHeight());
        // x and y must be screen coordinates; they are truncated to int, and the rectangle's right
        // and bottom edges count as outside.
        return viewportRect.contains((int)x, (int)y);
    }

    public static void setChildViewportRectRelativeToParentViewportRect(Rect parentViewport, Rect childContent, Rect childViewport)
    {
        if (childViewport == null)
        {
            throw new IllegalArgumentException("Child Viewport should not be null");
        }
        if (childContent == null)
        {
            childViewport.set(0, 0, 0, 0);
        }
        else if (childViewport.setIntersect(childContent, parentViewport))
        {
            // For example, parent (100,100,300,300) and content (250,50,400,200) intersect at
            // (250,100,300,200), which shifts to (150,0,200,100) relative to the parent; no
            // overlap yields an empty rectangle.
            childViewport.offset(-parentViewport.left, -parentViewport.top);
        }
        else
        {
            childViewport.set(0, 0, 0, 0);
        }
    }
}
