/*
 * Geometry helpers for placing a rendered PDF page, sized by its crop box, inside a window.
 * calculateOverlayRect picks a scale from the scaling behavior, caps the scaled size at the window
 * and positions it by the two justifications. calculateOverlaySrcRectClippedToViewport reuses that
 * position, through calculateOverlayOffset, to clip a scaled page rectangle to a viewport and
 * shift it back into page-local coordinates. calculateMaxAnchorScalingFactor bounds the scale so
 * the longer side of a PDF asset fits the maximum bitmap size.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.graphics.Point;
import android.graphics.Rect;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.HorizontalJustification;
import tv.telnotec.tim.banca.virtual.foliomodel.PdfAsset;
import tv.telnotec.tim.banca.virtual.foliomodel.ScalingBehavior;
import tv.telnotec.tim.banca.virtual.foliomodel.VerticalJustification;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;

public class PdfUtils {
    public static boolean enableMuPDF = true;
    public static boolean engraveRenderedDuration = false;

    /**
     * Rounds each scaled side to the nearest int. Example: 1024x768 at 0.3 gives 307x230, from
     * 307.2 and 230.4.
     */
    public static Dimension calScaledSize(Dimension dimension, double scaleFactor){
        return new Dimension((int)Math.round(dimension.width * scaleFactor), (int)Math.round(dimension.height * scaleFactor));
    }

    /**
     * Logs and returns null when either size is null or isNull; otherwise returns a rect in window
     * coordinates.
     */
    public static Rect calculateOverlayRect(Dimension windowSize, Dimension cropBoxSize,
                                            ScalingBehavior sb, double anisomorphicScaleX,
                                            VerticalJustification verticalJustification, HorizontalJustification horizontalJustification) {
        Rect overlayRect = null;

        if (windowSize == null || windowSize.isNull()) {
            DpsLog.e(DpsLogCategory.PDF, "PdfUtils.calculateCanvasOffset windowSize is null");
        } else if (cropBoxSize == null || cropBoxSize.isNull()) {
            DpsLog.e(DpsLogCategory.PDF, "PdfUtils.calculateCanvasOffset cropBoxSize is null");
        } else {
            double isomorphicScaleX;
            double isomorphicScaleY;

            // Ratios that would make the page exactly fill the window on each axis.
            isomorphicScaleX = (double)windowSize.width / (double)cropBoxSize.width;
            isomorphicScaleY = (double)windowSize.height / (double)cropBoxSize.height;

            double useScaleX;
            double useScaleY;

            // ISOMORPHIC keeps the aspect ratio by taking the smaller ratio, and ANISOMORPHIC
            // stretches each axis to fill the window. Any other behavior, including null, applies
            // anisomorphicScaleX to both axes. Example: window 800x600 with crop box 400x400 gives
            // ratios 2.0 and 1.5, so ISOMORPHIC uses 1.5 and sizes the page at 600x600.
            if (sb == ScalingBehavior.ISOMORPHIC) {
                useScaleX = Math.min(isomorphicScaleX, isomorphicScaleY);
                useScaleY = useScaleX;
            } else if (sb == ScalingBehavior.ANISOMORPHIC) {
                useScaleX = isomorphicScaleX;
                useScaleY = isomorphicScaleY;
            } else {
                useScaleX = anisomorphicScaleX;
                useScaleY = anisomorphicScaleX;
            }

            // Capping at the window keeps the rect inside it even when the chosen scale would
            // overflow; in the example the 600x600 size is under the cap and stays as is.
            int imgWidth = (int)Math.min(Math.round(useScaleX * cropBoxSize.width), windowSize.width );
            int imgHeight = (int)Math.min(Math.round( useScaleY * cropBoxSize.height), windowSize.height);

            int overlayRectTop;

            // TOP leaves the spare height below the page, BOTTOM leaves it above, and anything
            // else splits it in half, with integer division dropping an odd pixel.
            if (verticalJustification == VerticalJustification.TOP) {
                overlayRectTop = 0;
            } else if (verticalJustification == VerticalJustification.BOTTOM) {
                overlayRectTop = windowSize.height - imgHeight;
            } else {
                overlayRectTop = (windowSize.height - imgHeight) / 2;
            }

            int overlayRectLeft;

            // Same rule horizontally. Example: a 600-wide page in an 800-wide window is centered
            // at left (800-600)/2 = 100.
            if (horizontalJustification == HorizontalJustification.LEFT) {
                overlayRectLeft = 0;
            } else if (horizontalJustification == HorizontalJustification.RIGHT) {
                overlayRectLeft = windowSize.width - imgWidth;
            } else {
                overlayRectLeft = (windowSize.width - imgWidth) / 2;
            }

            overlayRect = new Rect(overlayRectLeft, overlayRectTop, overlayRectLeft + imgWidth, overlayRectTop + imgHeight);
        }

        return overlayRect;
    }

    public static Rect calculateOverlaySrcRectClippedToViewport(Dimension windowSize, Dimension cropBoxSize,
    		Rect viewport, ScalingBehavior sb, double anisomorphicScaleX,
    			VerticalJustification verticalJustification, HorizontalJustification horizontalJustification) {
        // Here the size always uses anisomorphicScaleX on both axes and is not capped at the
        // window, while the offset below still follows sb.
        final int overlayWidth = (int)Math.round(anisomorphicScaleX * cropBoxSize.width);
        final int overlayHeight = (int)Math.round(anisomorphicScaleX * cropBoxSize.height);
        Rect overlayRect = new Rect(0, 0, overlayWidth, overlayHeight);
        // Precondition: windowSize and cropBoxSize must be non-null and not isNull, otherwise
        // calculateOverlayOffset gets a null rect and throws.
        final Point overlayOffset = calculateOverlayOffset(windowSize, cropBoxSize, sb, anisomorphicScaleX, verticalJustification, horizontalJustification);
        // Moves the scaled page to its justified position in window coordinates.
        overlayRect.offset(overlayOffset.x, overlayOffset.y);
        // A null or empty viewport leaves the rect unclipped; Rect.intersect also leaves it
        // unchanged when the two do not overlap.
        if (viewport != null && !viewport.isEmpty()) {
            overlayRect.intersect(viewport);
        }
        // Converts back to page-local coordinates by subtracting the offset from each edge at or
        // past it, keeping the clipped width and height. Example: with offset (100,0), a clipped
        // rect of 150,50,550,450 becomes 50,50,450,450.
        if (overlayOffset != null) {
            overlayRect.set(overlayRect.left >= overlayOffset.x ? overlayRect.left - overlayOffset.x : overlayRect.left,
                            overlayRect.top >= overlayOffset.y ? overlayRect.top - overlayOffset.y : overlayRect.top,
                                            overlayRect.width()  + (overlayRect.left >= overlayOffset.x ? overlayRect.left - overlayOffset.x : overlayRect.left),
                                            overlayRect.height() + (overlayRect.top >= overlayOffset.y ? overlayRect.top - overlayOffset.y : overlayRect.top));
        }
        return overlayRect;
    }

    /**
     * Returns 1.0 for a null asset or one whose size isNull. Otherwise returns the largest scale
     * at which the asset's longer side still fits MAX_BITMAP_SIZE pixels; for example, a 1000x500
     * asset with a limit of 4000 gives 4.0.
     */
    public static float calculateMaxAnchorScalingFactor(PdfAsset pdfAsset) {
    	final float MAX_PIXEL_DIMENSION = BitmapFactory.MAX_BITMAP_SIZE;
        float maxAnchorScalingFactor;

        if (pdfAsset == null || pdfAsset.size.isNull()) {
            maxAnchorScalingFactor = 1.0f;
        } else {
            // Using the longer side guarantees the shorter one fits as well.
            int pixelWidth = Math.max(pdfAsset.size.width, pdfAsset.size.height);
            maxAnchorScalingFactor = MAX_PIXEL_DIMENSION / (float)pixelWidth;
        }

        return maxAnchorScalingFactor;
    }

    /**
     * Top-left corner of the rect from calculateOverlayRect, which is the justification offset in
     * window coordinates.
     */
    private static Point calculateOverlayOffset(Dimension windowSize, Dimension cropBoxSize,
    		ScalingBehavior sb, double anisomorphicScaleX, 
    		VerticalJustification verticalJustification, HorizontalJustification horizontalJustification) {
        final Rect overlayRect = calculateOverlayRect(windowSize, cropBoxSize, sb, anisomorphicScaleX, verticalJustification, horizontalJustification);
        return new Point(overlayRect.left, overlayRect.top);
    }
}
