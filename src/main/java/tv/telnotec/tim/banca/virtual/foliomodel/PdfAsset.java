/*
 * Asset for one PDF page chosen by pageIndex; the constructor overwrites the initializer of 0.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public class PdfAsset extends Asset
{
    public int pageIndex = 0;

    public PdfAsset(Uri uri, int pageIndex, Dimension size)
    {
        super(uri, size);
        this.pageIndex = pageIndex;
    }
}
