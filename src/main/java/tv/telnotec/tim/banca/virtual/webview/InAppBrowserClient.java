/*
 * Keeps every link navigation inside the same WebView by loading the requested URL itself and
 * reporting it as handled.
 */
package tv.telnotec.tim.banca.virtual.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowserClient extends WebViewClient {

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    webView.loadUrl(url);
    return true;
  }

}
