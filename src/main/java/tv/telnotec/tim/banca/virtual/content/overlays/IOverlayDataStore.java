/*
 * Declares a store that saves and retrieves an arbitrary data object for each overlay.
 */
package tv.telnotec.tim.banca.virtual.content.overlays;

import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;

public interface IOverlayDataStore {
    Object retrieveDataForOverlay(Overlay overlay);
    void storeDataForOverlay(Overlay overlay, Object data);
}
