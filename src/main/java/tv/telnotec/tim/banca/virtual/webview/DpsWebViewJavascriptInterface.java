/*
 * Bridge object exposed to page JavaScript. Scripts call openInNewWindow to route a link, jsEvent
 * to forward touch events and api15CanScroll to ask whether a scroll may proceed. navto and goto
 * links go to the navigation controller, file and http links are handled in the app, and anything
 * else goes to an external intent. Event calls go straight to the JavascriptEventHandler supplied
 * at construction.
 */
package tv.telnotec.tim.banca.virtual.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.common.base.Strings;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class DpsWebViewJavascriptInterface {

  @Inject
  ExternalIntentHandler _externalIntentHandler;

  @Inject
  NavigationController _navigationController;

  @Inject
  ThreadUtils _threadUtils;

  /**
   * Never null, because the constructor rejects a null handler.
   */
  private JavascriptEventHandler _handler;
  /**
   * Not checked by the constructor, so it may be null. It is used only when a link is handed to an
   * external handler with analytics.
   */
  private String _webOverlayId;


  public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String webOverlayId) {
    MainApplication.getApplication().getApplicationGraph().inject(this);
    if (handler == null) {
      throw new IllegalArgumentException("Handler cannot be null.");
    }
    _handler = handler;
    _webOverlayId = webOverlayId;
  }


  @JavascriptInterface
  public void openInNewWindow(String urlString) {
    // Null or empty input is ignored without logging.
    if (!Strings.isNullOrEmpty(urlString)) {
      DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", urlString);
      final Uri uri = Uri.parse(urlString);
      // Only handle as internal link if it's actually an http, file or navigation link
      if ("navto".equalsIgnoreCase(uri.getScheme())) {
        // The navigation call is posted to the UI thread because this method runs on a WebView
        // background thread.
        Runnable uiAction = new Runnable() {
          @Override
          public void run() {
            _navigationController.handleNavToUri(uri);
          }
        };
        _threadUtils.runOnUiThread(uiAction);
      } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
        Runnable uiAction = new Runnable() {
          @Override
          public void run() {
            _navigationController.handleGoToUri(uri);
          }
        };
        _threadUtils.runOnUiThread(uiAction);
      } else if (UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri)) {
        // Unlike the navto and goto branches, this call is made directly on the bridge thread.
        _navigationController.handleUri(uri, true);
      } else {
        // A false return means no activity took the URI, for example a scheme with no installed
        // handler; that case is only logged.
        if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
          DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", urlString);
        }
      }
    }
  }


  @JavascriptInterface
  public void jsEvent(String eventType, int posX, int posY, int scrollX, int scrollY, boolean webViewConsumed) {
    DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", eventType, posX, posY, webViewConsumed);
    // All arguments are forwarded unchanged, though the log line omits the scroll offsets.
    _handler.onJSEvent(eventType, posX, posY, scrollX, scrollY, webViewConsumed);
  }

  @JavascriptInterface
  public boolean api15CanScroll(int direction, int posX, int posY, int startY) {
    // The handler's answer is returned synchronously to the calling script.
    return _handler.canScroll(direction, posX, posY, startY);
  }

}
