package tv.telnotec.tim.banca.virtual.analytics.overlays;

/**
 * Trackable overlay interface.
 *
 */
public interface ITrackableOverlay {
    /**
     * Gets the tracker object of the overlay
     * @return Returns the tracker object
     */
    OverlayTracker getTracker();
}
