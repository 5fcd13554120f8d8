/*
 * A WebView that shows a bundled banner page, exposes a native bridge object to its JavaScript and
 * ignores dragging so the banner stays still.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.jsapi.LibraryApiMediator;
import tv.telnotec.tim.banca.virtual.web.DpsWebChromeClient;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

public class EntitlementBannerView extends WebView {

	@Inject
	WebViewUtils _webViewUtils;
	

	public EntitlementBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		MainApplication myApp = (MainApplication) context	.getApplicationContext();
		// Injection must run before applyViewerConfig, which uses the injected field; the
		// application context must be a MainApplication or the cast fails.
		myApp.getApplicationGraph().inject(this);
		
		_webViewUtils.applyViewerConfig(this);
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void onFinishInflate() {
		// Any publicly accessible 
		// methods in LibraryApiMediator will be accessible to JavaScript calls in the banner page.  
		String nativeBridgeName = "_adobedps_native_bridge";
		// The bridge is added before loadUrl so it already exists when the page's scripts run.
		addJavascriptInterface(new LibraryApiMediator(this),
				nativeBridgeName);
		
		// Display the banner page from the assets folder.
		String htmlLibraryFileName = "banner/index.html";
		loadUrl("file:///android_asset/" + htmlLibraryFileName);

		setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);	        

        // Consuming long clicks and disabling them keeps text selection and context menus from
        // appearing on the banner.
        setOnLongClickListener(new OnLongClickListener() { 	            
        		@Override 
        		public boolean onLongClick(View arg0) { 	                
        			return true; 	            
        		}
        });
        setLongClickable(false);

		setWebChromeClient(new DpsWebChromeClient());
	}
	
	 // Move and scroll events are swallowed so the banner doesn't scroll.
	 @Override
	 public boolean onTouchEvent(MotionEvent event) { 		   
	     // Other actions such as down and up still reach the WebView so taps work; the result is
	     // always reported as handled.
	     if(event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_SCROLL) { 		        
	          super.onTouchEvent(event); 		    
	     }		   
	     return true; 
	 }
}
