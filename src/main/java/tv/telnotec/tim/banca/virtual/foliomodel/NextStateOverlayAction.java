/*
 * Action stepping the target to its next or previous state by direction flag; stopAtEnd defaults
 * to false.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class NextStateOverlayAction extends OverlayAction
{
    public boolean isForwardDirection;
    public boolean stopAtEnd = false;

    public NextStateOverlayAction(boolean forwardDirection)
    {
        this.isForwardDirection = forwardDirection;
    }
}
