/*
 * Content that can be scaled and told which part of its parent window's viewport it occupies.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.graphics.Rect;

public interface IScalableContent {
    void setScalingFactor(float scaleFactor, float scale, Rect parentWindowViewportRect, boolean force);
    void setViewportWhenScaled(Rect parentWindowViewportRect, boolean force);
}
