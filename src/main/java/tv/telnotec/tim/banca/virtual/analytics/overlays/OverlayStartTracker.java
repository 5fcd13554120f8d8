package tv.telnotec.tim.banca.virtual.analytics.overlays;

import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * Simple class that will track start of some type of overlay.
 * This class will help to make sure that the start of an overlay is tracked
 * only once, and that a stop is only tracked after a tracked start.
 */
public class OverlayStartTracker extends OverlayTracker {

    private boolean _isStartAlreadyTracked;

    public OverlayStartTracker(Overlay overlayModel, Article article, OverlayType type) {
        super(overlayModel, article, type);
    }

    @Override
    public void trackStart(boolean isProgrammaticallyViewed) {
        if (!_isStartAlreadyTracked) {
            // The flag is set before calling super so a repeated start, even one re-entering
            // through a parent, is dropped.
            _isStartAlreadyTracked = true;
            super.trackStart(isProgrammaticallyViewed);
        }
    }

    @Override
    public void trackStop() {
        if (_isStartAlreadyTracked) {
            // Clearing the flag lets the next start be tracked again; a stop with no tracked start
            // sends nothing.
            _isStartAlreadyTracked = false;
            super.trackStop();
        }
    }

    /**
     * Returns boolean value indicating whether or not the start of
     * the overlay was tracked
     */
    public boolean isStartAlreadyTracked() {
        return _isStartAlreadyTracked;
    }

    /**
     * Sets flag if the start of overlay is already tracked.
     */
    public void setStartAlreadyTracked(boolean isAlreadyTracked) {
        _isStartAlreadyTracked = isAlreadyTracked;
    }
}
