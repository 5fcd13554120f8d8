/*
 * Configures a WebView for viewing content by enabling DOM storage, a database and JavaScript. In
 * debuggable builds it also turns on remote debugging of web contents.
 */
package tv.telnotec.tim.banca.virtual.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

  @Inject
  public WebViewUtils() {
  }


  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  public void applyViewerConfig(WebView webView) {
    // DomStorage (localStorage, sessionStorage, Web SQL) is always on.
    webView.getSettings().setDomStorageEnabled(true);
    // Deprecated Web SQL DB.
    if (Build.VERSION.SDK_INT < 19) {
      // Requires DOM storage being enabled.
      File databaseFileLocation = webView.getContext().getDir("webdb", Context.MODE_PRIVATE);
      // Below API 19 the Web SQL files are given an explicit path, a private app directory named
      // webdb.
      webView.getSettings().setDatabasePath(databaseFileLocation.getPath());
    }
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setJavaScriptEnabled(true);
    // The debugging switch is static, so it applies to every WebView in the process. It is set
    // only when the manifest marks the app debuggable.
    if (Build.VERSION.SDK_INT >= 19
        && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
  }
}
