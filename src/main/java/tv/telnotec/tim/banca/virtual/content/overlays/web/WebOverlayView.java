/*
 * Web view that shows a webview overlay inside an article, tracks it for analytics and keeps it
 * sized with the page zoom. The constructor copies the overlay's display settings into inherited
 * fields and builds a lifecycle delegate from the injected factory. unloadContent stops the
 * OverlayTracker after the base unload. setScalingFactor enlarges the view by the page zoom while
 * shrinking its layout by the same factor, and scrolling is ignored during a pinch.
 */
package tv.telnotec.tim.banca.virtual.content.overlays.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.analytics.overlays.ITrackableOverlay;
import tv.telnotec.tim.banca.virtual.analytics.overlays.OverlayTracker;
import tv.telnotec.tim.banca.virtual.content.IScalableContent;
import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayDataStore;
import tv.telnotec.tim.banca.virtual.content.overlays.IOverlayView;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.WebviewOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService;
import tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView;

@SuppressLint("SetJavaScriptEnabled")
public class WebOverlayView extends DpsAbstractWebView implements ITrackableOverlay, IScalableContent, IOverlayView {
	private final WebviewOverlay      _overlay;
	private final Article             _article;
	private final OverlayTracker      _tracker;
	@Inject ContentLifecycleDelegateFactory _contentLifecycleDelegateFactory;

	private float _localScalingFactor;
	private int _origWidth;
	private int _origHeight;

	public WebOverlayView(final Context context, final Article article,
			final WebviewOverlay overlay, final IOverlayDataStore overlayDataStore,
			final ActivityLifecycleService activityLifecycleService,
			final SignalFactory signalFactory) {
		super(context, overlay.id, activityLifecycleService);
		_tracker = new OverlayTracker(overlay, article, OverlayType.WEBVIEW);
		_overlay = overlay;
		_article = article;
		_uri     = _overlay.uri;
		_scaleContentToFit = _overlay.scaleContentToFit;
		_useTransparentBackground = _overlay.useTransparentBackground;

		_userInteractionEnabled = _overlay.userInteractionEnabled;
		// Automation
		if (_overlay.contentDescriptionForAutomation != null) {
			setContentDescription(_overlay.contentDescriptionForAutomation);
		}

		_lifecycleDelegate = _contentLifecycleDelegateFactory
                .createWebOverlayLifecycleDelegate(this,
                        overlay.autoStart, overlay.autoStartDelay,
                        _backgroundExecutor, activityLifecycleService, signalFactory);

		_lifecycleDelegate.addVisibilityBlocker(this);
		// The reading API is enabled only when the overlay is marked as trusted content.
		setReadingApiEnabled(_overlay.isTrustedContent);

		// Pivot at the top-left corner, so the setScaleX/Y calls in setScalingFactor grow the view
		// from its layout origin rather than its center.
		setPivotX(0);
		setPivotY(0);
	}


	public WebviewOverlay getFolioOverlay() {
        return _overlay;
    }

	@Override
	public OverlayTracker getTracker() {
		return _tracker;
	}

	@Override
	public void unloadContent() {
		super.unloadContent();
		_tracker.trackStop();
	}

	@Override
	public Overlay getData() {
		return _overlay;
	}

	@Override
	public Article getArticle() {
		return _article;
	}

	@Override
	public void scrollBy(int x, int y) {
		// While the gesture detector reports a pinch, scroll requests are dropped so the web
		// content does not move under the zoom.
		if (!_centralGestureDetector.isScaling()){
			super.scrollBy(x, y);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (!_centralGestureDetector.isScaling()){
			super.scrollTo(x, y);
		}
	}

	@Override
	public void setScalingFactor(float minScaleForViewport, float currentScale, Rect currentViewport, boolean isScaling) {
		super.setScalingFactor(minScaleForViewport, currentScale, currentViewport, isScaling);
		float oldLocalFactor = _localScalingFactor;
		// Zoom relative to the fit-to-viewport scale. For example, currentScale 1.0 with
		// minScaleForViewport 0.5 gives 2.0.
		_localScalingFactor = currentScale / minScaleForViewport;

		// An unchanged factor means there is nothing to resize, so the layout write-back is
		// skipped.
		if (Float.compare(_localScalingFactor, oldLocalFactor) == 0) {
			return;
		}

		setScaleX(_localScalingFactor);
		setScaleY(_localScalingFactor);

		if(getLayoutParams() != null) {

			// The first positive layout size is kept, so later zooms divide the original size
			// instead of compounding.
			if (_origHeight < 1)
				_origHeight = getLayoutParams().height;

			if (_origWidth < 1)
				_origWidth = getLayoutParams().width;

			// Dividing by the factor cancels the visual scale. A 400-wide layout at factor 2.0
			// becomes 200 wide and still draws 400 pixels.
			getLayoutParams().height =
					Math.round((_origHeight / _localScalingFactor));

			getLayoutParams().width =
					Math.round((_origWidth / _localScalingFactor));
		}
	}

	@Override
	public void setViewportWhenScaled(Rect currentViewport, boolean isScaling) {
	}
}
