/*
 * Root of overlay actions and action groups; loopCount defaults to 1.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public abstract class BaseOverlayAction
{
    public int loopCount = 1;
}
