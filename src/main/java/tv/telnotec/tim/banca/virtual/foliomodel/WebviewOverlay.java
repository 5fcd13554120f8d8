package tv.telnotec.tim.banca.virtual.foliomodel;

import android.net.Uri;

/**
 * Information for a webview overlay.
 */
public class WebviewOverlay extends Overlay {
	/** The URI to the web content. */
	public Uri uri;

	/**
	 * Whether this overlay will leave an offset at the bottom to make room for
	 * soft keyboard interaction in a page's input.
	 */
	public boolean hasSoftBottom = false;
	
	/**
	 * Whether web view playback should start automatically, based on the value of
	 * {@link #autoStartDelay}.
	 */
	public boolean autoStart = false;
	
	/** The amount of delay to wait before automatically starting the web view playback. */
	public int autoStartDelay = 0;

	/**
	 * Whether the WebView should be rendered with a transparent background.
	 */
	public boolean useTransparentBackground = false;

	/**
	 * Whether the user can interact with the WebView content.
	 */
	public boolean userInteractionEnabled = true;

	/**
	 * Whether to scale the contents of the WebView to fit the view on load.
	 */
	public boolean scaleContentToFit = false;

	/**
	 * Whether the WebView content is trusted or not.
	 */
	public boolean isTrustedContent = false;
	
	/**
	 * Only interaction defaults to enabled. Auto start, transparency, scaling, the soft bottom
	 * offset and the trusted flag default to off and are set by the caller.
	 */
	public WebviewOverlay(String id) {
		super(id);
	}
}
