/*
 * Layout directions, each with the lowercase name returned by toString.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public enum LayoutType
{
    VERTICAL("vertical"),
    HORIZONTAL("horizontal");

    private String _name;

    LayoutType(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }

    static public LayoutType fromString(String name)
    {
        if (name != null) {
            for (LayoutType value : LayoutType.values()) {
                // Unlike the justification and scaling parsers, this one ignores case, so
                // "Vertical" gives VERTICAL; null or other text throws IllegalArgumentException.
                if (name.equalsIgnoreCase(value.toString())) {
                    return value;
                }
            }
        }

        throw new IllegalArgumentException("Unknown layout");
    }
}
