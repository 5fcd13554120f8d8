/*
 * Binding data: a target, an attribute and value to match, and an attribute to set with separate
 * values for match and no match.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public class MatchOverlayBinding implements IOverlayBinding
{
    public String target;
    public String attributeToSet;
    public String attributeToMatch;
    public String valueToMatch;
    public String valueToSetIfMatch;
    public String valueToSetIfNoMatch;
}
