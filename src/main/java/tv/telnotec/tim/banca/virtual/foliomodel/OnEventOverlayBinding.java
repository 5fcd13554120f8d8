/*
 * Binding that ties an event type to an action on a target. It is both a binding and an action
 * container, since the action may be a single action or a group.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public class OnEventOverlayBinding implements IOverlayActionContainer, IOverlayBinding
{
    public Type type;
    public String target;
    public BaseOverlayAction action;

    public OnEventOverlayBinding(Type type)
    {
        this.type = type;
    }

    public enum Type
    {
        CLICK("click"),
        DOUBLECLICK("doubleclick"),
        ENTERVIEW("enterview");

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

        /**
         * Lookup ignores case against the lowercase names, so "DoubleClick" gives DOUBLECLICK;
         * null or an unknown name throws IllegalArgumentException.
         */
        static public Type fromString(String name) {
            if (name != null) {
                for (Type value : Type.values()) {
                    if (name.equalsIgnoreCase(value.toString())) {
                        return value;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown event type value");
        }
    }
}
