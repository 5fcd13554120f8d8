/*
 * Action naming the state its target overlay should switch to.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class ChangeStateOverlayAction extends OverlayAction
{
    public String state;
}
