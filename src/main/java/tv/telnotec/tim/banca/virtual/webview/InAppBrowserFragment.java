/*
 * Shows a URL, read from the hosting activity's intent, in an embedded WebView, with back,
 * forward, stop/refresh and open-externally buttons in a custom action bar view. Dependencies are
 * injected when the fragment is constructed. onCreateView builds the view tree once and hands back
 * the same container on later calls, so the WebView and its history survive. A WebChromeClient
 * reports load progress, which switches the progress bar and the stop/refresh icon and updates
 * which navigation buttons are enabled.
 */
package tv.telnotec.tim.banca.virtual.webview;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.adobe.widget.ProgressBar;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

public class InAppBrowserFragment extends Fragment 
{
	@Inject WebViewUtils _webViewUtils;
	@Inject ExternalIntentHandler _externalIntentHandler;
	@Inject WebViewClientFactory _webViewClientFactory;
	
	/**
	 * Kept across onCreateView calls so the same WebView instance is reused rather than rebuilt.
	 */
	private ViewGroup _containerView = null;
	private WebView _webView = null;
	private ProgressBar _progressBar = null;
	
	private ImageButton _backButton = null;
	private ImageButton _forwardButton = null;
	private ImageButton _cancelRefreshButton = null;
	private ImageButton _externalButton = null;
	
	private String _url = null;
	
	private final OnClickListener _cancelRefreshClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A progress of 100 means the page has finished loading, so the button reloads; at any
			// lower value it stops the load. This matches the icon that updateProgress shows.
			if (_webView.getProgress() == 100) {
				_webView.reload();
			} else {
				_webView.stopLoading();
			}
		}
		
	};
	
	private final OnClickListener _goBackClickListener = new OnClickListener(){
		@Override
		public void onClick(final View v) {
			_webView.goBack();
			// The history has changed, so the back and forward buttons are re-enabled or disabled
			// to match it.
			updateNavigationButtons();
		}
		
	};
	
	private final OnClickListener _goForwardClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			_webView.goForward();
			updateNavigationButtons();
		}
		
	};
	
	private final OnClickListener _openExternalClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Uses the page currently shown, which may differ from _url after the user has
			// navigated.
			_externalIntentHandler.handleUri( Uri.parse(_webView.getUrl()) );
		}
		
	};
	
	
	public InAppBrowserFragment() 
	{
		// Injecting in the constructor means the injected fields are ready before any lifecycle
		// callback. It requires the application graph to exist when the fragment is created.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}
	
    @Override
    public void onDestroy() 
    {
        // Unload the current page
        if ( _webView != null )
        {
        	// Loading a blank page unloads the current content. The null check covers a fragment
        	// whose view was never created.
        	_webView.loadUrl("about:blank");
        }
               
        super.onDestroy();
    }
    
    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	
    	if ( _containerView != null ) 
		{
    		//detach the existing view from its current parent before handing it out again
    		if ( _containerView.getParent() instanceof ViewGroup  )
    		{
    			((ViewGroup)_containerView.getParent()).removeView(_containerView);
    		}

	    	// The action bar is rebuilt on every call, so the button fields point at the current
	    	// custom view.
	    	updateActionBar(inflater);
			return _containerView;
		}	    			
		          
		// Inflated with no parent; the caller attaches the returned view. The WebView and progress
		// bar are looked up before updateActionBar, which reads both.
		_containerView = (ViewGroup)inflater.inflate(R.layout.fragment_inappbrowser, null);
		_webView = (WebView) _containerView.findViewById(R.id.inapp_webview);
		_progressBar = (ProgressBar) _containerView.findViewById(R.id.progress_inapp);		    
		
		updateActionBar(inflater);
		
		_webViewUtils.applyViewerConfig(_webView);
		// Overview mode with a wide viewport shows pages zoomed out to fit. Pinch zoom is enabled,
		// but the on-screen zoom controls are hidden.
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setSupportZoom(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.getSettings().setDisplayZoomControls(false);
		_webView.setWebViewClient(_webViewClientFactory.createInAppBrowserClient());
		_webView.setWebChromeClient(_webChromeClient);
		
		// Requires the activity's intent to carry extras with a "url" string.
		_url = getActivity().getIntent().getExtras().getString("url");
		_webView.loadUrl(_url);
		
		return _containerView;
	}

	private void updateActionBar(final LayoutInflater inflater) {
		ActionBar actionBar = getActivity().getActionBar();		
		// Passing 0 with a mask clears only that option, so home and title are hidden and other
		// display options are left as they were.
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// Inflates a new custom navigation view on each call and rebinds every button field to it.
		View customNav = inflater.inflate(R.layout.view_webview_custom_nav, null);
		actionBar.setCustomView(customNav);
		
		_backButton = (ImageButton)customNav.findViewById(R.id.button_go_back);
		_backButton.setOnClickListener(_goBackClickListener);
		
		_forwardButton = (ImageButton)customNav.findViewById(R.id.button_go_forward);
		_forwardButton.setOnClickListener(_goForwardClickListener);
		
		// This must come after the back and forward buttons are assigned, because
		// updateNavigationButtons dereferences both.
		updateNavigationButtons();
	
		_cancelRefreshButton = (ImageButton)customNav.findViewById(R.id.button_cancel_refresh);
		_cancelRefreshButton.setOnClickListener(_cancelRefreshClickListener);
		
		// Brings the icon and progress bar in line with the current load. For example, a reused
		// view whose page is already at 100 shows the refresh icon. This must follow the
		// assignment of _cancelRefreshButton.
		updateProgress( _webView.getProgress() );
		
		_externalButton = (ImageButton)customNav.findViewById(R.id.button_open_external);
		_externalButton.setOnClickListener(_openExternalClickListener);
	}	
	
	private void updateNavigationButtons() {
		_backButton.setEnabled( _webView.canGoBack() );
		_forwardButton.setEnabled( _webView.canGoForward() );		
	}

	private void updateProgress(final int newProgress) 
	{
	    // Progress callbacks can arrive while the fragment is detached, and getResources would
	    // then throw, so such updates are ignored.
	    if ( isAdded() )
	    {
		    // The switch to the loading state happens only while the bar is hidden. For example,
		    // progress 10 shows the bar and the stop icon, 50 only moves the bar, and 100 hides it
		    // and shows refresh.
		    if ( newProgress < 100 && _progressBar.getVisibility() == ViewGroup.GONE )
		    {
		    	_progressBar.setVisibility(ViewGroup.VISIBLE);
		    	_cancelRefreshButton.setImageResource(R.drawable.ic_stop_inverse);
		    	_cancelRefreshButton.setContentDescription(getResources().getString(R.string.webview_cancel));	    	
		    }
		    
		    _progressBar.setProgress( newProgress );
		    
		    if ( newProgress == 100 )
		    {
		    	_progressBar.setVisibility(ViewGroup.GONE);
		    	_cancelRefreshButton.setImageResource(R.drawable.ic_refresh_inverse);
		    	_cancelRefreshButton.setContentDescription(getResources().getString(R.string.webview_refresh));	    	
		    }
	    }
	}
	
	private final WebChromeClient _webChromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			// Each progress change can follow a new page entering the history, so the navigation
			// buttons are refreshed as well.
			updateProgress(newProgress);
			updateNavigationButtons();
		}			
	};
	
    
    @Override
    public void onPause() 
    {
        super.onPause();
        if ( _webView != null )
        {
        	// Pauses WebView processing together with the fragment; onResume restarts it.
        	_webView.onPause();
        }
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        if ( _webView != null )
        {
        	_webView.onResume();
        }
    }
}
