/*
 * Action with no fields beyond its target; its type alone signals a pause.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class PauseOverlayAction extends OverlayAction
{
}
