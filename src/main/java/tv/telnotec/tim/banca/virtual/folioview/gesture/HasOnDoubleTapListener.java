package tv.telnotec.tim.banca.virtual.folioview.gesture;

import android.view.GestureDetector;

/**
 * A view that takes confirmed single taps and double taps from the central
 * FolioViewGestureDetector.
 */
public interface HasOnDoubleTapListener {
	/**
	 * Implementers may return one shared listener, as ScrollView2D does.
	 */
	GestureDetector.OnDoubleTapListener getOnDoubleTapListener();
}
