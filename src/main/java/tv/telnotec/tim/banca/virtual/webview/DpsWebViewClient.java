package tv.telnotec.tim.banca.virtual.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;

/**
 * Routes navto and goto links to the navigation controller and injects the bridge scripts into
 * every page except about:blank.
 */
public class DpsWebViewClient extends WebViewClient {

  @Inject
  NetworkUtils _networkUtils;

  @Inject
  NavigationController _navigationController;

  /**
   * Fields come from the application graph here, so a plain new DpsWebViewClient() is ready to
   * use.
   */
  public DpsWebViewClient() {
    ((MainApplication) MainApplication.getAppContext()).getApplicationGraph().inject(this);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Provides an opportunity for the host to take actions prior to a link being followed. Returns
    // true if the embedded application wants to handle the URL itself (and not the WebView). This
    // callback defaults to returning false and can be overridden to return true if a link is loaded
    // or created that has a non-http or https scheme which the embedded application wants to handle
    // itself. Links with a non-http or https scheme opened in a WebView element will not be
    // followed otherwise.
    boolean overrideUrlLoading = true;

    Uri uri = Uri.parse(url);
    // A URI that cannot be resolved is blocked: true stops the load and only a debug line is
    // written.
    if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
      DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", url);
    } else if ("navto".equalsIgnoreCase(uri.getScheme())) {
      _navigationController.handleNavToUri(uri);
    } else if ("goto".equalsIgnoreCase(uri.getScheme())) {
      _navigationController.handleGoToUri(uri);
    } else {
      DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", url);
      // Only resolvable URIs with other schemes are left for the WebView to load.
      overrideUrlLoading = false;
    }

    return overrideUrlLoading;
  }


  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    DpsLog.e(
        DpsLogCategory.WEBVIEW,
        "Received Error [\"%d: %s\"] for url: %s",
        errorCode,
        description,
        failingUrl);
    super.onReceivedError(view, errorCode, description, failingUrl);
  }


  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // No script goes into about:blank, and onPageFinished skips it the same way.
    if (!url.equals("about:blank")) {
      DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
      // The early bridge runs at page start, before the full bridge is injected in onPageFinished.
      String js = readFile(view, "webview/adobe_event_bridge_early.js");
      injectJavascript(view, js);
    }
  }


  /**
   * The view is cast to DpsAbstractWebView, so this client may only be set on such views.
   */
  @Override
  public void onPageFinished(final WebView view, final String url) {
    DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);

    if (!url.equals("about:blank")) {
      String js = readFile(view, "webview/adobe_event_bridge.js");
      // Pass the API level flag from Java into the script by text replacement.
      js = js.replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(Build.VERSION.SDK_INT < 16));
      // The three scripts go in this order, and the view hears of the finished page only after all
      // of them.
      injectJavascript(view, js);

      js = readFile(view, "webview/adobedps_walk_dom_elements.js");
      injectJavascript(view, js);

      js = readFile(view, "webview/adobedps_new_windows.js");
      injectJavascript(view, js);

      ((DpsAbstractWebView) view).onPageFinished();
    }
  }

  /**
   * JS functionality.
   */


  @SuppressLint("NewApi")
  private void injectJavascript(WebView view, String js) {
    // evaluateJavascript exists from KitKat; older versions run the script through a javascript:
    // URL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      view.evaluateJavascript(js, null);
    } else {
      view.loadUrl("javascript:" + js);
    }
  }


  /**
   * JS file reading method. Takes the assets view and the path to the js file to be injected.
   */
  private String readFile(WebView view, String path) {
    InputStream input;
    // The Closer shuts the registered stream in finally, even when reading throws.
    Closer closer = Closer.create();
    Reader reader;
    String fileJS = null;

    try {
      // Read the .js file that will be injected.
      input = closer.register(view.getContext().getAssets().open(path));
      reader = new InputStreamReader(input, Charsets.UTF_8);
      fileJS = CharStreams.toString(reader);
    } catch (IOException e) {
      DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", path);
    } finally {
      try {
        closer.close();
      } catch (IOException e) {
        // Ignored.
      }
    }

    // Null when the asset cannot be opened or read; the error is logged.
    return fileJS;
  }

}
