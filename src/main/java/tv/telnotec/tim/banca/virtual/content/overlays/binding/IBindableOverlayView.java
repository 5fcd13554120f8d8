/*
 * Declares an overlay view with two Signals: one carries a binding event type and one carries a
 * property name with its new string value, and each record also names a view; the view also
 * handles match bindings and registers or unregisters its children with an
 * OverlayBindingActionService.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.foliomodel.MatchOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.signal.Signal;

public interface IBindableOverlayView extends IOverlayView {

	public static final class Event {
		public IBindableOverlayView view;
		public OnEventOverlayBinding.Type type;
	}

	public static final class PropertyChange {
		public IBindableOverlayView view;
		public String name;
		public String value;
	}

	Signal<Event> getEventSignal();

	Signal<PropertyChange> getPropertyChangeSignal();

	void handleMatch(MatchOverlayBinding binding, boolean isAnyEvent);

	void registerChildrenForBinding(OverlayBindingActionService service);

	void unregisterChildrenForBinding(OverlayBindingActionService service);

}
