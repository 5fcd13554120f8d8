/*
 * Asset for a raster image, adding nothing to the base URI and size.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public class RasterAsset extends Asset
{
    public RasterAsset(Uri uri, Dimension size)
    {
        super(uri, size);
    }
}
