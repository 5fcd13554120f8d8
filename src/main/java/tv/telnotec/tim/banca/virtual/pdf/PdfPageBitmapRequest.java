/*
 * Mutable parameters for rendering one page region: file, page number, zoom levels, the source
 * rectangle within the zoomed page, declared page size, window and viewport, overlay flag and
 * layout hints.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import android.graphics.Rect;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HorizontalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.foliomodel.VerticalJustification;

public class PdfPageBitmapRequest
{
    public String filePath = null;
    /**
     * -1 means no page has been chosen yet; callers set a real page number before rendering.
     */
    public int pageNum = -1;
    public double zoomLevel = 1.0;
    public double anchorZoomLevel = 1.0;
    
    public Rect srcRect = null;
    public Dimension declaredSize = null; 
    public Dimension windowSize = null;
    public Rect viewportRect = null;
    
    public boolean isOverlay = false;
    public ScalingBehavior scalingBehavior = null;
    public HorizontalJustification horizontalJustification;
    public VerticalJustification verticalJustification;

    public PdfPageBitmapRequest()
    {
        // Alignment defaults to top-left; every other field starts at null or the literal value it
        // is declared with.
        horizontalJustification = HorizontalJustification.LEFT;
        verticalJustification = VerticalJustification.TOP;	
    }
}
