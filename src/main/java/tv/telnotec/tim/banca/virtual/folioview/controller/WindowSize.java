/*
 * Stores one on/off flag for each WindowLocation, indexed by ordinal, plus a center location.
 * Callers enable flags from the enum defaults or copy them from another instance, optionally
 * keeping only the left or right side. They then narrow the set to a vertical column or horizontal
 * row. The unconsume methods turn the remaining flags into a min/max position range written to
 * out, dropping locations whose position falls outside the given bounds. The slice methods switch
 * on the center location, so it must be set first; a null center makes the switch throw
 * NullPointerException.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

public class WindowSize {
    private final boolean[] _locations;
    private WindowLocation _centerLocation;

    public WindowSize() {
        // The array is sized by the enum count and starts all false; the call that follows makes
        // that explicit.
        _locations = new boolean[WindowLocation.values().length];
        setLocationsToDisabled();
    }

    public void setCenterLocation(WindowLocation centerLocation) {
        _centerLocation = centerLocation;
    }

    public WindowLocation getCenterLocation() {
        return _centerLocation;
    }

    public void setLocationsToDisabled() {
        for(int i=0; i<WindowLocation.values().length;i++) {
            _locations[i] = false;
        }
    }

    public void setLocationsToInitialValues() {
        for(WindowLocation loc:WindowLocation.values()) {
            _locations[loc.ordinal()] = loc.isEnabled();
        }
    }

    public boolean containsEnabledWindowLocation() {
        for(boolean b:_locations) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEnabledRightSideWindowLocation() {
        return _locations[WindowLocation.NEAR_RIGHT.ordinal()] || _locations[WindowLocation.FAR_RIGHT.ordinal()];
    }

    public boolean containsEnabledLeftSideWindowLocation() {
        return _locations[WindowLocation.NEAR_LEFT.ordinal()] || _locations[WindowLocation.FAR_LEFT.ordinal()];
    }

    /**
     * Copies only the flags; this instance keeps its own center location.
     */
    public void copyEnabledWindowLocations(WindowSize anotherWindowSize) {
        for(WindowLocation loc: WindowLocation.values()) {
            _locations[loc.ordinal()] = anotherWindowSize.get(loc);
        }
    }

    /**
     * The center becomes the first enabled right-side location in ordinal order, so NEAR_RIGHT
     * wins over FAR_RIGHT. If neither is enabled the center stays null, and a later slice call
     * would throw.
     */
    public void copyEnabledRightWindowLocations(WindowSize anotherWindowSize) {
        _centerLocation = null;
        for(WindowLocation loc: WindowLocation.values()) {
            switch(loc) {
                case NEAR_RIGHT:
                case FAR_RIGHT:
                    boolean isEnabled = anotherWindowSize.get(loc);
                    if (isEnabled && _centerLocation == null) {
                        _centerLocation = loc;
                    }
                    _locations[loc.ordinal()] = isEnabled;
                    break;
                default:
                    _locations[loc.ordinal()] = false;
            }
        }
    }

    /**
     * Mirrors the right-side copy: NEAR_LEFT is preferred as center over FAR_LEFT, and the center
     * stays null if neither is enabled.
     */
    public void copyEnabledLeftWindowLocations(WindowSize anotherWindowSize) {
        _centerLocation = null;
        for(WindowLocation loc: WindowLocation.values()) {
            switch(loc) {
                case NEAR_LEFT:
                case FAR_LEFT:
                    boolean isEnabled = anotherWindowSize.get(loc);
                    if (isEnabled && _centerLocation == null) {
                        _centerLocation = loc;
                    }
                    _locations[loc.ordinal()] = isEnabled;
                    break;
                default:
                    _locations[loc.ordinal()] = false;
            }
        }
    }

    /**
     * With a side center, every flag but the center's is cleared and the center keeps its current
     * value. With IN_VIEW as center, the vertical column (IN_VIEW, NEAR/FAR DOWN, NEAR/FAR UP) is
     * turned on whatever it was before, and every other flag is cleared.
     */
    public void consumeVerticalSlice() {
        switch(_centerLocation) {
            case NEAR_RIGHT:
            case FAR_RIGHT:
            case NEAR_LEFT:
            case FAR_LEFT:
                int centerIndex = _centerLocation.ordinal();
                for(int i=0; i<_locations.length;i++) {
                    if (i!=centerIndex) {
                        _locations[i] = false;
                    }
                }
                break;
            case IN_VIEW:
                for(int i=0; i<_locations.length;i++) {
                    WindowLocation loc = WindowLocation.values()[i];
                    switch(loc) {
                        case IN_VIEW:
                        case NEAR_DOWN:
                        case NEAR_UP:
                        case FAR_DOWN:
                        case FAR_UP:
                            _locations[i] = true;
                            break;
                        default:
                            _locations[i] = false;
                    }
                }
                break;
            default:
                // Reached for NEAR_DOWN, NEAR_UP, FAR_DOWN and FAR_UP, which cannot be the center
                // of a vertical slice.
                throw new IllegalStateException("Unsupported location for vertical slice "+_centerLocation);
        }
    }

    /**
     * out needs at least two slots and receives the lowest and highest position in use. With a
     * side center, out becomes inViewPos twice if the center is enabled, otherwise -1 twice.
     */
    public void unconsumeAroundVerticalSlice(int[] out, int inViewPos, int minViewPos, int maxViewPos) {
        int biggestLocationValue, smallestLocationValue, centerIndex;
        switch(_centerLocation) {
            case NEAR_RIGHT:
            case FAR_RIGHT:
            case NEAR_LEFT:
            case FAR_LEFT:
                centerIndex = _centerLocation.ordinal();
                for(int i=0; i<_locations.length;i++) {
                    if (i!=centerIndex) {
                        _locations[i] = false;
                    }
                    else if (_locations[i]) {
                        out[0] = inViewPos;
                        out[1] = inViewPos;
                    }
                    else {
                        out[0] = -1;
                        out[1] = -1;
                    }
                }
                break;
            case IN_VIEW:
                // The range starts at inViewPos even when IN_VIEW itself is disabled. Example:
                // inViewPos 5, bounds 0 to 6, whole column enabled: NEAR_DOWN 6 kept, NEAR_UP 4
                // kept, FAR_DOWN 7 dropped, FAR_UP 3 kept, so out is {3, 6}.
                smallestLocationValue = out[0] = inViewPos;
                biggestLocationValue = out[1] = inViewPos;
                int locationValue = 0;
                for(int i=0; i<_locations.length;i++) {
                    if (_locations[i]) {
                        WindowLocation loc = WindowLocation.values()[i];
                        switch(loc) {
                            case IN_VIEW:
                            case NEAR_DOWN:
                            case NEAR_UP:
                            case FAR_DOWN:
                            case FAR_UP:
                                locationValue = inViewPos + loc.getDistanceFromInView();
                                // Out-of-bounds locations are switched off for good, so a later
                                // containsEnabledWindowLocation check reflects the bounds.
                                _locations[i] = _locations[i] && locationValue >= minViewPos && locationValue <= maxViewPos;
                                if (_locations[i]) if (locationValue < smallestLocationValue) {
                                    out[0] = smallestLocationValue = locationValue;
                                } else if (locationValue > biggestLocationValue) {
                                    out[1] = biggestLocationValue = locationValue;
                                }
                                break;
                            default:
                                _locations[i] = false;
                        }
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unsupported location for vertical slice "+_centerLocation);
        }
    }

    /**
     * Positions are measured from the center rather than from IN_VIEW. Example: center NEAR_RIGHT
     * at centerPos 10 puts IN_VIEW at 9, FAR_RIGHT at 11, NEAR_LEFT at 8 and FAR_LEFT at 7. Any
     * enabled vertical locations are cleared.
     */
    public void unconsumeAroundHorizontalSlice(int[] out, int centerPos, int minViewPos, int maxViewPos) {
        int biggestLocationValue, smallestLocationValue;
        switch(_centerLocation) {
            case NEAR_RIGHT:
            case FAR_RIGHT:
            case NEAR_LEFT:
            case FAR_LEFT:
            case IN_VIEW:
                smallestLocationValue = out[0] = centerPos;
                biggestLocationValue = out[1] = centerPos;
                int locationValue = 0;
                for(int i=0; i<_locations.length;i++) {
                    if (_locations[i]) {
                        WindowLocation loc = WindowLocation.values()[i];
                        switch(loc) {
                            case NEAR_RIGHT:
                            case FAR_RIGHT:
                            case NEAR_LEFT:
                            case FAR_LEFT:
                            case IN_VIEW:
                                // The center's own distance is subtracted so the center always
                                // maps to centerPos.
                                locationValue = centerPos+loc.getDistanceFromInView()-_centerLocation.getDistanceFromInView();
                                _locations[i] = _locations[i] && locationValue >= minViewPos && locationValue <= maxViewPos;
                                // The range starts at centerPos, so each kept location can only
                                // widen it to one side.
                                if (_locations[i]) if (locationValue < smallestLocationValue) {
                                    out[0] = smallestLocationValue = locationValue;
                                } else if (locationValue > biggestLocationValue) {
                                    out[1] = biggestLocationValue = locationValue;
                                }
                                break;
                            default:
                                _locations[i] = false;
                        }
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unsupported location for horizontal slice "+_centerLocation);
        }
    }

    /**
     * Clears each flag that is set in the other instance and leaves the rest, and the center,
     * unchanged.
     */
    public void disableFrom(WindowSize windowSize) {
        for(WindowLocation loc:WindowLocation.values()) {
            if (windowSize.get(loc)) {
                _locations[loc.ordinal()] = false;
            }
        }
    }

    /**
     * Throws NullPointerException for a null location, because its ordinal is read.
     */
    public boolean get(WindowLocation location) {
        return _locations[location.ordinal()];
    }
}
