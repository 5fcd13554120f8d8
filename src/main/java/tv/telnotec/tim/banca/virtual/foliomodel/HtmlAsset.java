/*
 * Asset for HTML content, adding nothing to the base URI and size.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public class HtmlAsset extends Asset
{
    public HtmlAsset(Uri uri, Dimension size)
    {
        super(uri, size);
    }
}
