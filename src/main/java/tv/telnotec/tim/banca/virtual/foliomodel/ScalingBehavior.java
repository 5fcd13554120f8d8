/*
 * Scaling modes, each with the lowercase name returned by toString.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public enum ScalingBehavior
{
    ISOMORPHIC("isomorphic"),
    ANISOMORPHIC("anisomorphic"),
    NONE("none");

    private String _name;

    ScalingBehavior(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }

    static public ScalingBehavior fromString(CharSequence scaling)
    {
        if (scaling != null) {
            for (ScalingBehavior value : ScalingBehavior.values()) {
                // contentEquals accepts any CharSequence but matches exactly and case-sensitively,
                // so "none" gives NONE while "None" or null throws.
                if (value.toString().contentEquals(scaling)) {
                    return value;
                }
            }
        }

        throw new IllegalArgumentException("Unknown scaling behavior");
    }
}
