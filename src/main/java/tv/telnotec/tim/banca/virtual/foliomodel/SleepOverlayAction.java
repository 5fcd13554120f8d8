/*
 * Action holding a time in milliseconds, zero unless set.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class SleepOverlayAction extends OverlayAction
{
    public int timeInMs = 0;
}
