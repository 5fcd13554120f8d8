/*
 * Sends analytics events for one overlay: its view, its starts and its stops. Each event is tagged
 * with the overlay id, the overlay type, the article index and the screen that holds the overlay's
 * center. The constructor injects TrackerService and FolioViewUtils from the application graph
 * before computing the screen index, because that computation calls FolioViewUtils. Trackers can
 * be chained with setParent, so a user-initiated start of an inner overlay also reports a start on
 * each ancestor, with the inner overlay named as trigger. setOwnTrackingEnabled(false) silences a
 * tracker's own start and stop events but still lets it forward triggers up the chain.
 */
package tv.telnotec.tim.banca.virtual.analytics.overlays;

import android.graphics.Rect;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.AnalyticsEventHelper;
import tv.telnotec.tim.banca.virtual.analytics.EngagementType;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.model.Article;

/**
 * Base class for trackers that track the viewing and/or interaction with an overlay
 *
 */
public class OverlayTracker {
    @Inject
    protected TrackerService _trackerService;

    @Inject
    FolioViewUtils _folioViewUtils;


    protected String _overlayName;
    protected OverlayType _overlayType;
    protected int _stackIndex;
    protected int _screenIndex;
    protected OverlayTracker _parent;
    protected boolean _ownTrackingEnabled;

    public OverlayTracker(Overlay overlayModel, Article article, OverlayType type) {
        _overlayName = overlayModel.id;
        _overlayType = type;
        _ownTrackingEnabled = true;
        _stackIndex = article.getIndex();

        MainApplication mainApp = MainApplication.getApplication();
        mainApp.getApplicationGraph().inject(this);

        _screenIndex = computeScreenIndex(overlayModel, article);
        // Right-binding folios get the index remapped by AnalyticsEventHelper using the article's
        // orientation. A null folio skips this step.
        if (article.getFolio() != null && article.getFolio().isRightBinding()) {
            _screenIndex = AnalyticsEventHelper.adjustScreenIndexForRightBinding(
                    _screenIndex, article, _folioViewUtils.articleIsPortrait(article));
        }
    }

    /**
     * Returns 0 for smooth-scrolling articles and -1 when overlay bounds are unavailable.
     * Otherwise it divides the overlay center by the screen size along the layout axis, using
     * integer division. Example: in a vertical layout, center y 2500 with folio height 1024 gives
     * 2500/1024 = 2, the third screen.
     */
    protected int computeScreenIndex(Overlay overlayModel, Article article) {
        int screenIndex = 0;
        if (!_folioViewUtils.isCurrentArticleSmoothscrolling(article)) {
            Rect overlayBounds = _folioViewUtils.getCurrentOverlayBounds(overlayModel, article);
            Dimension folioDimensions = _folioViewUtils.getCurrentFolioDimensions(article.getFolio());

            if (overlayBounds == null) {
                DpsLog.w(DpsLogCategory.ANALYTICS, "overlayBounds is null");
                screenIndex = -1;
            } else {
                if (_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.VERTICAL) {
                    screenIndex = overlayBounds.centerY() / folioDimensions.height;
                } else {
                    // Every layout other than VERTICAL is treated as horizontal paging, so the x
                    // center and the width are used.
                    screenIndex = overlayBounds.centerX() / folioDimensions.width;
                }
            }
        }
        return screenIndex;
    }

    public void trackView() {
        // Track overlay view
        _trackerService.trackFolioOverlayView(_overlayName, _overlayType, _stackIndex, _screenIndex);
    }

    protected void trackUserInitiatedStartTriggeredByInnerOverlay(String overlayId, OverlayType overlayType) {
        // The parent records its own start as USER_INITIATED, carrying the inner overlay's id and
        // type as the trigger.
        doOwnTrackStart(false, overlayId, overlayType);
        if (_parent != null) {
            // The recursion passes the original inner overlay's id and type unchanged, so every
            // ancestor names the same trigger, not its direct child.
            _parent.trackUserInitiatedStartTriggeredByInnerOverlay(overlayId, overlayType);
        }
    }

    public void trackStart(boolean isProgrammaticallyViewed) {
        // This handles the case when an overlay is viewed by the user clicking on some other regular overlay
        // a click-to-overlay case. If its a programmatic viewed overlay then just track start of it.
        doOwnTrackStart(isProgrammaticallyViewed, null, null);
        // Programmatic starts are not propagated, so parents only hear of starts the user caused.
        // Here the trigger is this overlay itself.
        if (_parent != null && !isProgrammaticallyViewed) {
            _parent.trackUserInitiatedStartTriggeredByInnerOverlay(_overlayName, _overlayType);
        }
    }

    protected void doOwnTrackStart(boolean isProgrammaticallyViewed, String triggerOverlayId, OverlayType triggerOverlayType) {
        // When disabled, no start event is sent, but propagation to the parent still happens in
        // the callers.
        if (_ownTrackingEnabled) {
            // Track overlay start
            EngagementType type = isProgrammaticallyViewed ? EngagementType.AUTO_STARTED : EngagementType.USER_INITIATED;
            // The trigger id and type are null for a tracker's own direct start and set only when
            // an inner overlay caused it.
            _trackerService.trackFolioOverlayStarted(_overlayName, _overlayType, _stackIndex, _screenIndex, type, triggerOverlayId, triggerOverlayType);
        }
    }

    public void trackStop() {
        // When own tracking is disabled, this sends no stop event, matching the suppressed start.
        if (_ownTrackingEnabled) {
            // Track overlay stop
            _trackerService.trackFolioOverlayStopped(_overlayName, _overlayType);
        }
    }

    // Used for overlays that contain other tracked overlays
    public void setParent(OverlayTracker parent) {
        _parent = parent;
    }

    // Enables or disables the start/stop tracking done by this tracker itself.
    public void setOwnTrackingEnabled(boolean value) {
        _ownTrackingEnabled = value;
    }
}
