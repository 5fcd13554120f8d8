/*
 * Gesture callbacks for a DpsAbstractWebView. A touch-down starts overlay tracking and is refused
 * when the visible view disallows interaction. A confirmed single tap on a hidden view loads its
 * content and records the click for an http overlay. Scroll velocity passes through unchanged. The
 * constructor injects TrackerService from the application graph.
 */
package tv.telnotec.tim.banca.virtual.webview;

import android.view.MotionEvent;
import android.view.View;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.analytics.UrlDestination;
import tv.telnotec.tim.banca.virtual.content.overlays.web.WebOverlayView;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.WebviewOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.gesture.OnGestureListener;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

  @Inject
  TrackerService _trackerService;

  /**
   * The view whose gestures this listener judges; it is fixed for the listener's life.
   */
  private final DpsAbstractWebView _dpsWebView;

  DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {
    _dpsWebView = dpsWebView;
    MainApplication.getApplication().getApplicationGraph().inject(this);
  }


  @Override
  public boolean onDown(MotionEvent e) {
    boolean doHandleEvent = true;
    // Overlay views start their tracker on every touch-down, whatever their visibility.
    if (_dpsWebView instanceof WebOverlayView) {
      ((WebOverlayView) _dpsWebView).getTracker().trackStart(false);
    }
    // Only a visible view with interaction disabled refuses the down event. A hidden view accepts
    // it, so a later tap can reach onSingleTapConfirmed.
    if (_dpsWebView.getVisibility() == View.VISIBLE) {
      if (!_dpsWebView.isUserInteractionEnabled()) {
        doHandleEvent = false;
      }
    }
    return doHandleEvent;
  }


  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    boolean doHandleEvent = false;

    // Interstitial behavior. If webview not visible, src is loaded when tapped.
    if (_dpsWebView.getVisibility() != View.VISIBLE) {
      // The click is tracked only when loadContent reports success and the overlay URI passes
      // isHttpUri.
      if (_dpsWebView.loadContent()) {
        if (_dpsWebView instanceof WebOverlayView) {
          WebviewOverlay webOverlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
          if (UriUtils.isHttpUri(webOverlay.uri)) {
            // Track the Interstitial
            _trackerService.trackURLClicks(
              webOverlay.uri.toString(),
              UrlDestination.IN_WEB_VIEWER,
              webOverlay.id,
              OverlayType.WEBVIEW);
          }
        }
      }
      // A tap on a hidden view is consumed even if loading failed. A tap on a visible view returns
      // false and passes through.
      doHandleEvent = true;
    }

    return doHandleEvent;
  }


  @Override
  public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D vel) {
    DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", vel.x, vel.y);
    // The velocity is returned unchanged, so scrolling is never limited here.
    return vel;
  }

}
