/*
 * Fixed set of logging categories, each holding a display tag and an enabled flag that are read
 * through getTag and isEnabled. Categories are enabled by default; the two-argument constructor
 * overrides that, and here it turns PREVIEW_IMAGES and RENDERER off.
 */
package tv.telnotec.tim.banca.virtual.debug.log;

/**
 * All available log categories.
 */
public enum DpsLogCategory {

	ACTIVITY("ACTIVITY"),
	ANALYTICS("ANALYTICS"),
	AUDIO("AUDIO"),
	AUTHENTICATION("AUTHENTICATION"),
	AUTH_VIEW("AUTH VIEW"),
	BACKGROUND_SERVICE("BACKGROUND SERVICE"),
	BITMAP_POOLING("BITMAP POOLING", true),
	CONFIG("CONFIG"),
	CONTENT_LIFECYCLE("CONTENT LIFECYCLE"),
	DATABASE("DATABASE"),
	DISTRIBUTION("DISTRIBUTION"),
	DOWNLOAD("DOWNLOAD"),
	ENTITLEMENT("ENTITLEMENT"),
	EXTERNAL_INTENT_HANDLER("EXTERNAL INTENT HANDLER"),
	FOLIO_ARCHIVE("FOLIO ARCHIVE"),
	FOLIO_CACHE_STRATEGY("FOLIO CACHE STRATEGY"),
	FOLIO_CONTROLLER("FOLIO CONTROLLER"),
	FOLIO_PROCESSING("FOLIO PROCESSING"),
	FOLIO_VIEW("FOLIO VIEW"),
	FOLIO_VIEWMODEL("FOLIO VIEWMODEL"),
	GESTURE("GESTURE"),
	PURCHASING("PURCHASING"),
	HYPERLINKS("HYPERLINKS"),
	IMAGE_VIEW_LOADING("IMAGE VIEW LOADING"),
	JS_BRIDGE("JS BRIDGE"),
	LIBRARY_UPDATE("LIBRARY_UPDATE"),
	LIBRARY_VIEW("LIBRARY VIEW"),
	LOG_TEST("LOG TEST"),
	MEMORY("MEMORY"),
	MODEL("MODEL"),
	MSO("MSO"),
	NETWORK("NETWORK"),
	OPERATIONS("OPERATIONS"),
	OVERLAYS("OVERLAYS"),
	PDF("PDF"),
	PREVIEW_IMAGES("PREVIEW IMAGES", false),
	REMOTE_IMAGE_SERVICE("REMOTE IMAGE SERVICE"),
	RENDERER("RENDERER", false),
	SDK("SDK"),
	SETTINGS("SETTINGS"),
	TOC("TOC"),
	TEMPORARY("TEMPORARY"),
	PERFORMANCE("PERFORMANCE", true),
	UTILS("UTILS"),
	VIDEO("VIDEO"),
	WEBVIEW("WEBVIEW"),
	LOGGING("LOGGING"),
	HTML("HTML");

	/**
	 * Set only in the constructors; there is no setter.
	 */
	private boolean _isEnabled = true;
	private final String _tag;

	/**
	 * A null tag becomes "INVALIDTAG", though no listed constant passes null. Tags longer than 23
	 * characters are cut to their first 23. "EXTERNAL INTENT HANDLER" is exactly 23 characters and
	 * stays whole, because the check is strictly greater than 23.
	 */
	private DpsLogCategory(final String tag) {
		// Filter input
		String unfilteredTag = tag;
		if (unfilteredTag == null) {
			unfilteredTag = "INVALIDTAG";
		}

		// Limit tag to 23 characters
		_tag = (unfilteredTag.length() > 23) ? unfilteredTag.substring(0, 23) : unfilteredTag;
	}

	/**
	 * Chains to the one-argument constructor so tag filtering still applies, then replaces the
	 * default flag.
	 */
	private DpsLogCategory(final String tag, final boolean enabled) {
		this(tag);
		_isEnabled = enabled;
	}

	public boolean isEnabled() {
		return _isEnabled;
	}
	public String getTag() {
		return _tag;
	}
}
