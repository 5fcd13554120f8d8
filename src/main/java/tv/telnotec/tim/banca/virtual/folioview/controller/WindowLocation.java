/*
 * Nine positions around the in-view page, each paired with an initial lifecycle state, a signed
 * distance from the in-view page, a sub-priority and an enabled flag. Distances are positive for
 * right and down and negative for left and up, with magnitude 1 for near and 2 for far. The
 * sub-priority is 0 for right, 1 for down, 2 for left and 3 for up. WindowSize indexes arrays by
 * ordinal, so the order of the constants matters.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;
import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle.LifecycleState;

public enum WindowLocation {
    IN_VIEW(LifecycleState.IN_VIEW, 0, 0, true),

    NEAR_RIGHT(LifecycleState.NEAR, 1, 0, true),
    NEAR_DOWN(LifecycleState.NEAR, 1, 1, true),
    NEAR_LEFT(LifecycleState.NEAR, -1, 2, true),
    NEAR_UP(LifecycleState.NEAR, -1, 3, true),

    FAR_RIGHT(LifecycleState.FAR, 2, 0, true),
    FAR_DOWN(LifecycleState.FAR, 2, 1, true),
    FAR_LEFT(LifecycleState.FAR, -2, 2, true),
    FAR_UP(LifecycleState.FAR, -2, 3, true);


    WindowLocation(IContentLifecycle.LifecycleState initialState, int distanceFromCenter,
                   int priority, boolean enabled) {
        _initialState = initialState;
        _state = initialState;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = priority;
        _enabled = enabled;
    }

    /**
     * Kept so reset can restore _state after it has been changed.
     */
    private final LifecycleState _initialState;
    //a location state can change depending on the situation
    private LifecycleState _state;
    private final int _distanceFromCenter;
    private final int _subPriorityWithinWindow;
    private final boolean _enabled;

    public LifecycleState getLifecycleState() {
        return _state;
    }

    /**
     * Enum constants exist once per class loader, so this change is seen by every user of the
     * constant until reset is called.
     */
    public void setLifecycleState(LifecycleState state) {
        _state = state;
    }

    /**
     * Returns the signed offset passed to the constructor, for example -2 for FAR_UP.
     */
    public int getDistanceFromInView() {
        return _distanceFromCenter;
    }

    public int getSubPriorityWithinWindow() {
        return _subPriorityWithinWindow;
    }

    /**
     * True for every constant as declared, so setLocationsToInitialValues in WindowSize enables
     * all nine locations.
     */
    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * Restores only the lifecycle state; the other fields are final and never change.
     */
    public void reset() {
        _state = _initialState;
    }
};
