/*
 * Maps the three distribution states to their lowercase names for display and for parsing strings
 * back into constants.
 */
package tv.telnotec.tim.banca.virtual.model;

public enum DistributionState {
    DISABLED("disabled"),
    TEST("test"),
    PRODUCTION("production");

    private String _name;

    DistributionState(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * Matches case-insensitively against the lowercase names, so "Test" gives TEST; null or an
     * unmatched value throws instead of returning null.
     */
    public static DistributionState fromString(String value) {
        if (value != null) {
            for (DistributionState state : DistributionState.values()) {
                if (value.equalsIgnoreCase(state.toString())) {
                    return state;
                }
            }
        }

        throw new IllegalArgumentException("Unknown state");
    }
}
