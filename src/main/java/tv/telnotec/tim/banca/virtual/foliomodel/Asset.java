/*
 * Base for asset descriptions: a URI, checked non-null only when assertions are enabled, plus a
 * size.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public abstract class Asset
{
    public Uri uri;
    public Dimension size;

    public Asset(Uri uri, Dimension size)
    {
        assert (uri != null);

        this.uri = uri;
        this.size = size;
    }
}
