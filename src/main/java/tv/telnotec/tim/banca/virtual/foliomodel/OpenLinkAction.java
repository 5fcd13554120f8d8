/*
 * Action opening a URI; the constructor sets all three fields, so their null and false
 * initializers are always replaced.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

public final class OpenLinkAction extends OverlayAction
{
    public Uri uri = null;
    public boolean requestConfirmation = false;
    public boolean openInApp = false;

    public OpenLinkAction(Uri uri, boolean requestConfirmation, boolean openInApp)
    {
        this.uri = uri;
        this.requestConfirmation = requestConfirmation;
        this.openInApp = openInApp;
    }
}
