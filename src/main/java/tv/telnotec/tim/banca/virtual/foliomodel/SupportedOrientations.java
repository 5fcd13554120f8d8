package tv.telnotec.tim.banca.virtual.foliomodel;

/**
 * The text forms differ from the constant names: NONE parses from "never" and BOTH from "always".
 */
public enum SupportedOrientations
{
    NONE("never"),
    BOTH("always"),
    LANDSCAPE_ONLY("landscape"),
    PORTRAIT_ONLY("portrait");

    private String _name;

    SupportedOrientations(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }

    static public SupportedOrientations fromString(String name)
    {
        if (name != null) {
            for (SupportedOrientations value : SupportedOrientations.values()) {
                // Case-insensitive, so "ALWAYS" parses as BOTH.
                if (name.equalsIgnoreCase(value.toString())) {
                    return value;
                }
            }
        }

        // Null throws here, though lowestCommonSupportedOrientation treats null as NONE.
        throw new IllegalArgumentException("Unknown orientation");
    }

    /*
    Returns the orientation supported by both arguments; null counts as NONE.

                   | NONE | BOTH           | LANDSCAPE_ONLY | PORTRAIT_ONLY
    ----------------------------------------------------------------------
    NONE           | NONE | NONE           | NONE           | NONE
    BOTH           | NONE | BOTH           | LANDSCAPE_ONLY | PORTRAIT_ONLY
    LANDSCAPE_ONLY | NONE | LANDSCAPE_ONLY | LANDSCAPE_ONLY | NONE
    PORTRAIT_ONLY  | NONE | PORTRAIT_ONLY  | NONE           | PORTRAIT_ONLY
    */
    static public SupportedOrientations lowestCommonSupportedOrientation(SupportedOrientations left, SupportedOrientations right)
    {
        SupportedOrientations result;
        // Checked first, so a null or NONE on either side wins over BOTH.
        if ((left == null) || (left == NONE) ||
                (right == null) || (right == NONE)) {
            result = NONE;
        } else if (left == BOTH) {
            result = right;
        } else if (right == BOTH) {
            result = left;
        } else {
            // Two different single orientations share nothing, so the result is NONE.
            result = (left == right) ? left : NONE;
        }

        return result;
    }
}
