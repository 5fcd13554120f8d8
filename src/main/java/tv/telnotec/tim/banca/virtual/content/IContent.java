/*
 * Contract for displayable content: a lifecycle delegate, a memory estimate per lifecycle state, a
 * backing view and a layer-type request.
 */
package tv.telnotec.tim.banca.virtual.content;

import android.view.View;

import tv.telnotec.tim.banca.virtual.content.delegates.IContentLifecycle;

public interface IContent {
    IContentLifecycle getLifecycleDelegate();
    int getMemoryEstimate(IContentLifecycle.LifecycleState lifecycleState);
    View getView();
    boolean setLayerType(int layerType);
}
