/*
 * Contract a content delegate implements to receive window-position and focus events, report its
 * stage and focus, publish ready-to-display changes, and hide its view while visibility blockers
 * are registered.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import tv.telnotec.tim.banca.virtual.content.IContent;
import tv.telnotec.tim.banca.virtual.folioview.controller.WindowLocation;
import tv.telnotec.tim.banca.virtual.signal.Signal;

/**
 * This interface handles dps events and bubbles them down to content so that they can act
 * accordingly.
 */
public interface IContentLifecycle {
    /**
     * Declared in range order from leaving the far range to in view. Delegates compare ordinals,
     * so inserting or reordering values changes their load and unload decisions.
     */
    public enum LifecycleState {
        EXIT_FAR, OUTSIDE, FAR, NEAR, IN_VIEW;
    }

    /**
     * The delegate signals only when this value actually changes.
     */
    public enum ReadyState {
        NONE, PARTIAL, FULL
    }

    public void onOutside();

    public void onFar(int subPriorityIndex, WindowLocation location);

    public void onNear(int subPriorityIndex, WindowLocation location);

    public void onInView();

    public void onExitFar();

    public void onFocus();

    public void onUnfocus();

    public LifecycleState getLifecycleState();

    public boolean isFocused();

    public void setReadyState(ReadyState readyState);

    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);

    public ReadyState getReadyState();

    public boolean addVisibilityBlocker(Object obj);

    public boolean removeVisibilityBlocker(Object obj);

    public Signal<Integer> getChangingVisibilitySignal();
}
