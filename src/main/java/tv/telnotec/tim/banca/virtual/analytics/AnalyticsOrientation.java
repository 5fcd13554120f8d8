/*
 * Analytics labels for screen orientation, with toString giving the label and isFlipped marking
 * the two flipped variants.
 */
package tv.telnotec.tim.banca.virtual.analytics;

public enum AnalyticsOrientation {

	PORTRAIT("Portrait"),
	PORTRAIT_FLIPPED("PortraitFlipped"),
	LANDSCAPE("Landscape"),
	LANDSCAPE_FLIPPED("LandscapeFlipped"),
	/**
	 * OTHER has no label, so its toString returns null.
	 */
	OTHER(null);
	
	String _orientation;
	
	AnalyticsOrientation(String orientation) {
		_orientation = orientation;
	}
	
	@Override
	public String toString() {
		return _orientation;
	}
	
	public boolean isFlipped() {
		return this == PORTRAIT_FLIPPED || this == LANDSCAPE_FLIPPED;
	}
	
}
