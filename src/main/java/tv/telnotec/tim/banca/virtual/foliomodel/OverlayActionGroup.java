/*
 * Action that groups child actions, marked as a sequence or parallel by its type. Children are
 * base actions, so groups can nest. The list is not created here and stays null until assigned.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import java.util.List;

public class OverlayActionGroup extends BaseOverlayAction implements IOverlayActionContainer
{
    public Type type;
    public List<BaseOverlayAction> actions;

    public OverlayActionGroup(Type type)
    {
        this.type = type;
    }

    public enum Type
    {
        SEQUENCE("sequence"),
        PARALLEL("parallel");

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
                    // Matching is case-sensitive, so only "sequence" and "parallel" succeed;
                    // anything else, or null, throws.
                    if (name.equals(value.toString())) {
                        return value;
                    }
                }
            }

            throw new IllegalArgumentException("Unknown group type");
        }
    }
}
