/*
 * Holds pannable image overlay data; the anchor point starts at (0.5, 0.5), while the assets and
 * initial viewports for each orientation stay null until set.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.graphics.PointF;
import android.graphics.Rect;

public class ImagePanOverlay extends Overlay
{
    public PointF anchorPoint;
    public Asset portraitAsset;
    public Asset landscapeAsset;
    public Rect portraitInitialViewport;
    public Rect landscapeInitialViewport;
    public ImagePanOverlay(String id)
    {
        super(id);

        anchorPoint = new PointF(0.5f, 0.5f);
    }
}
