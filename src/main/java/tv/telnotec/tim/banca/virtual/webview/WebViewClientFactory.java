/*
 * Singleton factory that returns a new InAppBrowserClient on each createInAppBrowserClient call.
 */
package tv.telnotec.tim.banca.virtual.webview;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewClientFactory {
	
	@Inject
	public WebViewClientFactory() {}

	public InAppBrowserClient createInAppBrowserClient()
	{
		return new InAppBrowserClient();
	}	

}
