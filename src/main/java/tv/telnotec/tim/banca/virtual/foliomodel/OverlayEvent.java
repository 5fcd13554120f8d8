/*
 * Describes a swipe event, vertical or horizontal, paired with a handler that either scrolls or
 * changes state. A reverse-direction flag is off by default.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public class OverlayEvent
{
    public Type type;
    public Handler handler;
    public boolean reverseDirection = false;

    public enum Type {
        VERTICAL_SWIPE("verticalSwipe"),
        HORIZONTAL_SWIPE("horizontalSwipe");

        private String _name;

        Type(String name)
        {
            _name = name;
        }

        @Override
        public String toString()
        {
            return _name;
        }

        static public Type fromString(String name) {
            if (name != null) {
                for (Type value : Type.values()) {
                    // Matching is exact and case-sensitive against camel-case names, so
                    // "verticalSwipe" gives VERTICAL_SWIPE, while "verticalswipe" or null throws
                    // IllegalArgumentException.
                    if (name.equals(value.toString())) {
                        return value;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown container event type");
        }
    }

    public enum Handler {
        SCROLL("scroll"),
        CHANGE_STATE("changeState");

        private String _name;

        Handler(String name)
        {
            _name = name;
        }

        @Override
        public String toString()
        {
            return _name;
        }

        static public Handler fromString(String name) {
            if (name != null) {
                for (Handler value : Handler.values()) {
                    // Matching works as in Type: only "scroll" and "changeState" succeed, spelled
                    // exactly.
                    if (name.equals(value.toString())) {
                        return value;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown container event handler");
        }
    }
}
