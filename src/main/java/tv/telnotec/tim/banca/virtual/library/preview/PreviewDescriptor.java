/*
 * Names one preview request as a folio, an orientation and a pixel size. The width is given, and
 * the height is derived from the folio's target dimensions or, when there are none, from a fixed
 * ratio. Equality looks at folio, orientation and width only.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;

public class PreviewDescriptor
{
    public final Folio folio;
    public final Orientation orientation;
    public final Dimension dimensions;

    public PreviewDescriptor(final Folio folio,
                              final Orientation orientation,
                              final int maxWidth)
    {
        this.folio = folio;
        this.orientation = orientation;

        // A zero or negative width throws before any height is computed.
        if(maxWidth <= 0)
        {
            throw new IllegalArgumentException("Preview requested for " + folio + " with 0 width.");
        }

        final TargetDimension targetDimension = folio.getTargetDimensions();

        if(targetDimension != null)
        {
            // The height keeps the target's narrow-to-wide proportion. With narrow 768, wide 1024
            // and maxWidth 384, the ratio is 2.0 and the height 512. The int cast truncates any
            // fraction.
            final double scaledRatio = (double) targetDimension.narrowDimension / maxWidth;
            final int scaledHeight = (int)(targetDimension.wideDimension / scaledRatio);

            this.dimensions = new Dimension(maxWidth, scaledHeight);
        }
        else
        {
            // Without target dimensions the height is maxWidth times 1.777, truncated: 300 gives
            // 533.
            final int scaledHeight = (int)(maxWidth * 1.777);

            this.dimensions = new Dimension(maxWidth, scaledHeight);
        }
    }

    @Override
    public boolean equals(final Object object)
    {
        boolean equals = false;

        if(object != null)
        {
            if(object == this)
            {
                equals = true;
            }
            else if(object instanceof PreviewDescriptor)
            {
                final PreviewDescriptor other = (PreviewDescriptor) object;

                // Height is left out of the comparison; only the folio, the orientation and the
                // width must match.
                equals = other.folio.equals(folio) &&
                         other.orientation.equals(orientation) &&
                         other.dimensions.width == dimensions.width;
            }
        }

        return equals;
    }

    @Override
    public int hashCode()
    {
        // Combine the folio, orientation and dimensions hashes.
        final int folioBits = folio.hashCode() << 2;
        final int orientationBits = folioBits + orientation.hashCode();

        // Each shift by two moves the running value left before the next hash is added. Overflow
        // wraps, as int arithmetic does.
        return (orientationBits << 2) + dimensions.hashCode();
    }

    @Override
    public String toString()
    {
        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(folio.getMagazineTitle());
        stringBuilder.append(", ");
        stringBuilder.append(orientation.toString());
        stringBuilder.append(", ");
        stringBuilder.append(dimensions.toString());

        return stringBuilder.toString();
    }
}
