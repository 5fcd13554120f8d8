/*
 * Stand-in for the maker's progress view (com.adobe.widget.ProgressBar), which is not published:
 * the platform's progress bar under the name the viewer's layouts and code use.
 */
package com.adobe.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(final Context context) {
        super(context);
    }

    public ProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
