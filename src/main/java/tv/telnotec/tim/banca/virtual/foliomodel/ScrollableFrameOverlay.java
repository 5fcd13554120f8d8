/*
 * Holds scrollable frame overlay data: scroll indicators on, both scroll axes off by default, and
 * scrollable bounds and child lists per orientation.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class ScrollableFrameOverlay extends BindableOverlay
{
    public boolean showScrollIndicators = true;
    public boolean allowVerticalScroll = false;
    public boolean allowHorizontalScroll = false;

    public Rect portraitScrollableBounds = null;
    public Rect landscapeScrollableBounds = null;

    /**
     * The child lists are final and start empty, so they are filled in place.
     */
    public final List<Overlay> portraitChildren = new ArrayList<>();
    public final List<Overlay> landscapeChildren = new ArrayList<>();
    /**
     * Three-dimensional overlay arrays per orientation, null until assigned.
     */
    public Overlay[][][] portraitOverlayChunkGrid;
    public Overlay[][][] landscapeOverlayChunkGrid;

    public ScrollableFrameOverlay(String id)
    {
        super(id);
    }
}
