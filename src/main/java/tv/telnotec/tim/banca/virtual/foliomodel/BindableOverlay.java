/*
 * Overlay that carries bindings; the final list starts empty, so bindings are added to it rather
 * than replacing it.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import java.util.ArrayList;
import java.util.List;

public abstract class BindableOverlay extends Overlay
{
    public final List<IOverlayBinding> bindings = new ArrayList<>();

    public BindableOverlay(String id)
    {
        super(id);
    }
}
