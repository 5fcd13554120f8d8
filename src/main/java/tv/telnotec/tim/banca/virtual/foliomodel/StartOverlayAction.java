/*
 * Action that starts the target; stopAtEnd defaults to false.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class StartOverlayAction extends OverlayAction
{
    public boolean stopAtEnd = false;
}
