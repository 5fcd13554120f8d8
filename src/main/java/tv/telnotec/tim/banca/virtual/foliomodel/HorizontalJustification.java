/*
 * Horizontal alignment values, each tied to the lowercase name that toString returns.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public enum HorizontalJustification
{
    LEFT("left"),
    RIGHT("right"),
    CENTER("center");

    private String _name;

    HorizontalJustification(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }

    static public HorizontalJustification fromString(CharSequence justification)
    {
        if (justification != null) {
            for (HorizontalJustification value : HorizontalJustification.values()) {
                // The match is exact and case-sensitive through contentEquals, so "center" gives
                // CENTER but "Center" fails, and null or unknown text throws instead of returning
                // null.
                if (value.toString().contentEquals(justification)) {
                    return value;
                }
            }
        }

        throw new IllegalArgumentException("Unknown justification value");
    }
}
