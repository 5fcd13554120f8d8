package tv.telnotec.tim.banca.virtual.folioview.gesture;

/**
 * A view that takes part in the folio's gestures. The central FolioViewGestureDetector asks every
 * such view under the pointer for its listener.
 */
public interface HasOnGestureListener {
	/**
	 * ScrollView2D returns the same listener object from both interfaces.
	 */
	OnGestureListener getOnGestureListener();
}
