package tv.telnotec.tim.banca.virtual.webview;

/**
 * Simple interface to be defined to handle processing JS events and also performing some other checks.
 */
public interface JavascriptEventHandler 
{
	/**
	 * moveX and moveY are movement deltas. consumed tells whether the page handled the touch
	 * itself.
	 */
	public void onJSEvent(String eventName, int clientX, int clientY, int moveX, int moveY, boolean consumed);
	
	/**
	 * Returns true when the page, not the host, should take this movement as a scroll.
	 */
	public boolean canScroll(int clientX, int clientY, int moveX, int moveY);
}
