/*
 * A ViewPager that sizes itself to its tallest page unless it is set to full screen. onMeasure
 * measures each child with unbounded height, keeps the largest height ever seen in
 * measuredMaxHeight and forces that value as an exact height. In full screen mode the parent's
 * height spec is used as given.
 */
package com.torromex.flowsensesdk.InAppMessages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TorromexViewPager extends ViewPager {

    private boolean fullScreen;

    private int measuredMaxHeight = 0;

    public TorromexViewPager(Context context) {
        super(context);
        this.fullScreen = false;
    }

    public TorromexViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.fullScreen = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;

        if (!this.fullScreen) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                // The stored maximum never shrinks, so removing a tall page or changing slides
                // keeps the old height.
                if (h > this.measuredMaxHeight) {
                    this.measuredMaxHeight = h;
                }
            }

            maxHeight = this.measuredMaxHeight;

            if (maxHeight != 0)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }
}
