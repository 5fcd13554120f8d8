/*
 * Action setting one named property on the target to a string value.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public final class SetPropertyOverlayAction extends OverlayAction
{
    public String propertyName;
    public String propertyValue;
}
