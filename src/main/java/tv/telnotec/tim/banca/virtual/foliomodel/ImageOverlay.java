/*
 * Holds image overlay data with assets and PDF thumbnails per orientation, a transparent
 * background and a white PDF background by default.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.graphics.Color;

public class ImageOverlay extends Overlay
{
    public ScalingBehavior scalingBehavior;
    public VerticalJustification verticalJustification;
    public HorizontalJustification horizontalJustification;
    public int backgroundColor = Color.TRANSPARENT;
    public Asset portraitAsset;
    public Asset landscapePdfThumbnail;
    public Asset portraitPdfThumbnail;
    public Asset landscapeAsset;
    public int pdfBackgroundColor = Color.WHITE;

    public ImageOverlay(String id)
    {
        super(id);

        // These defaults apply until changed: no scaling, with the image centered vertically and
        // horizontally.
        scalingBehavior = ScalingBehavior.NONE;
        verticalJustification = VerticalJustification.CENTER;
        horizontalJustification = HorizontalJustification.CENTER;
    }
}
