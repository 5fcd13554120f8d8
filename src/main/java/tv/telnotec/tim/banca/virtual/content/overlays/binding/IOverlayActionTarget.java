/*
 * Declares a target that executes an overlay action for a given binding event type, with a
 * delegate offering done and cancel callbacks to report the outcome.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.binding;

import tv.telnotec.tim.banca.virtual.foliomodel.OnEventOverlayBinding;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayAction;

public interface IOverlayActionTarget {

	public interface ExecutionDelegate {
		void done();

		void cancel();
	}

	void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type overlayBindingEvent);

}
