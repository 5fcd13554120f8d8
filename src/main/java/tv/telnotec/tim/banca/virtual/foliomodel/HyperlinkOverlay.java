/*
 * Holds link overlay data: a target URI with a description, up and down state images, and
 * confirmation and in-app flags, both off by default.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public class HyperlinkOverlay extends Overlay
{
    public Uri uri;
    public String uriDescription;
    public boolean requestNavigationConfirmation = false;
    public Uri upStateAssetUri;
    public Uri downStateAssetUri;
    public boolean openInApplication = false;

    public HyperlinkOverlay(String id)
    {
        super(id);
    }
}
