package tv.telnotec.tim.banca.virtual.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.jsapi.LibraryApiMediator;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.web.DpsWebChromeClient;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

public class HtmlLibraryView extends WebView {

	@Inject
	WebViewUtils _webViewUtils;
	
	@Inject
	ExternalIntentHandler _externalIntentHandler;
	
	/**
	 * Inflates an instance of this class.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public HtmlLibraryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		((MainApplication) context.getApplicationContext())
				.getApplicationGraph().inject(this);
		
		_webViewUtils.applyViewerConfig(this);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Pages loaded from file URLs may not read content from other origins
			getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		
		// zoomable, without on-screen zoom controls
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onFinishInflate() {
		// Publicly accessible methods in LibraryApiMediator are available to the page's JavaScript.
		String nativeBridgeName = "_adobedps_native_bridge";
		addJavascriptInterface(new LibraryApiMediator(this), nativeBridgeName);
		
		// Display the library page from the assets folder.
		String htmlLibraryFileName = "library/index.html";
		loadUrl("file:///android_asset/" + htmlLibraryFileName);

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		setLongClickable(false);

		// URIs that are not file URIs are offered to the external intent handler.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				DpsLog.e(DpsLogCategory.WEBVIEW, "%s, %d, %s",
						description, errorCode, failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urlString) {
				Uri uri = Uri.parse(urlString);
				
				// file urls are loaded by the WebView itself; http(s) urls are never loaded here
				if(!UriUtils.isFileUri(uri)
						&& (_externalIntentHandler.handleUri(uri)
						|| UriUtils.isHttpUri(uri))) {
					DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", urlString);
					return true;
				} else {
					DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", urlString);
				}

				return false;
			}

		});

		DpsWebChromeClient dpsChromeClient = new DpsWebChromeClient();
		dpsChromeClient.setJsAlertsEnabled(true);
		setWebChromeClient(dpsChromeClient);
	}
}
