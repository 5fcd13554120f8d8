/*
 * Sends page console output to the app log at a level matched to the console level, suppresses
 * JavaScript alert dialogs unless they are enabled, and grants Web SQL quota requests. The alert
 * flag is read on each alert, so setJsAlertsEnabled takes effect for the next alert.
 */
package tv.telnotec.tim.banca.virtual.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {

  /**
   * Defaults to false, so alerts are suppressed until setJsAlertsEnabled(true) is called.
   */
  private boolean _jsAlertsEnabled;


  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    // ERROR, LOG and WARNING map to error, info and warn, and every other level falls through to
    // debug. Each entry carries message, source and line, for example "x is undefined\n    at
    // page.js:12".
    if (ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
      DpsLog.e(DpsLogCategory.WEBVIEW,
          "%s\n    at %s:%s",
          consoleMessage.message(),
          consoleMessage.sourceId(),
          consoleMessage.lineNumber());
    }
    else if (ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
      DpsLog.i(DpsLogCategory.WEBVIEW,
          "%s\n    at %s:%s",
          consoleMessage.message(),
          consoleMessage.sourceId(),
          consoleMessage.lineNumber());
    }
    else if (ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
      DpsLog.w(DpsLogCategory.WEBVIEW,
          "%s\n    at %s:%s",
          consoleMessage.message(),
          consoleMessage.sourceId(),
          consoleMessage.lineNumber());
    }
    else {
      DpsLog.d(DpsLogCategory.WEBVIEW,
          "%s\n    at %s:%s",
          consoleMessage.message(),
          consoleMessage.sourceId(),
          consoleMessage.lineNumber());
    }
    // Returning true marks the message as handled, so WebView does not log it again itself.
    return true;
  }


  /**
   * Method to prevent JS alert dialogs from displaying in the web view.
   */
  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);
    // A JsResult is not a dialog, we have to tell the result we performed the requested action.
    boolean didHandle = false;
    // With alerts disabled, confirming the result releases the waiting script as if OK were
    // pressed, and returning true keeps WebView from showing its own dialog. With alerts enabled,
    // returning false lets the default dialog appear.
    if (!_jsAlertsEnabled) {
      result.confirm();
      didHandle = true;
    }
    return didHandle;
  }


  @Override
  public void onExceededDatabaseQuota(
      String url, String databaseIdentifier, long currentQuota, long estimatedSize,
      long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
    // Grants twice the estimate, so a 5 MB estimate yields a 10 MB quota. currentQuota and
    // totalUsedQuota are not consulted.
    quotaUpdater.updateQuota(2 * estimatedSize);
  }


  public void setJsAlertsEnabled(boolean jsAlertsEnabled) {
    _jsAlertsEnabled = jsAlertsEnabled;
  }
}
