/*
 * Maps each overlay kind to its text label and back.
 */
package tv.telnotec.tim.banca.virtual.foliomodel.parser;

/**
 * Type of an overlay.
 */
public enum OverlayType {
	AD("ad"),
	APPLICATION("application"),
	AUDIO("audio"),
	BUTTON("button"),
	CONTAINER("container"),
	HYPERLINK("hyperlink"),
	IMAGE("image"),
	IMAGE_PAN("imagepan"),
	/**
	 * Labels need not match constant names: IMAGE_SEQUENCE is "360" and SCROLLABLE_FRAME contains
	 * a space.
	 */
	IMAGE_SEQUENCE("360"),
	PANORAMA("panorama"),
	SCROLLABLE_FRAME("scrollable frame"),
	SLIDESHOW("slideshow"),
	VIDEO("video"),
	WEBVIEW("webview");
	
	private String _name;
	
	private OverlayType(String name) {
		_name = name;
	}
	
	@Override
	public String toString() {
		return _name;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "Video" fails. Null and unknown text both throw
	 * IllegalArgumentException rather than returning null.
	 */
	public static OverlayType fromString(String overlayTypeStr) {
		if (overlayTypeStr != null) {
			for (OverlayType val : OverlayType.values()) {
				if (overlayTypeStr.equals(val.toString())) {
					return val;
				}
			}
		}
		
		throw new IllegalArgumentException("Unknown overlay type");
	}
}
