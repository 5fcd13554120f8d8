/*
 * Overlay with named states. Each state owns its own portrait and landscape child lists and a
 * back-reference to the overlay that holds it. Swiping is off by default, and state transitions
 * default to a duration of 500.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiStateOverlay extends BindableOverlay
{
    public SwipeBehavior swipeBehavior = SwipeBehavior.NONE;
    public State defaultState;
    public boolean hiddenUntilTriggered = false;
    public boolean circularViewEnabled = false;
    public int stateTransitionDuration = 500;
    /**
     * Keyed by state id with insertion order kept, so iteration follows the order states were
     * added, and putting an existing id replaces that state.
     */
    public final Map<String, State> states = new LinkedHashMap<>();

    public MultiStateOverlay(String id)
    {
        super(id);
    }

    public enum SwipeBehavior
    {
        NONE,
        VERTICAL,
        VERTICAL_REVERSE,
        HORIZONTAL,
        HORIZONTAL_REVERSE
    }

    /**
     * A state's child lists are final and start empty, so children are added in place; toString
     * returns the id.
     */
    public static class State
    {
        public final String id;
        public final List<Overlay> landscapeChildren;
        public final List<Overlay> portraitChildren;
        public final MultiStateOverlay parent;

        public State(String id, MultiStateOverlay parent)
        {
            this.id = id;
            this.parent = parent;

            this.portraitChildren = new ArrayList<>();
            this.landscapeChildren = new ArrayList<>();
        }

        public String toString()
        {
            return id;
        }
    }
}
