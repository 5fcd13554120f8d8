package tv.telnotec.tim.banca.virtual.foliomodel;

/**
 * Enumeration for vertical justification.
 */
public enum VerticalJustification {
	TOP("top"),
	BOTTOM("bottom"),
	CENTER("center");
	
	private String _name;
	
	private VerticalJustification(String name) {
		_name = name;
	}
	
	@Override
	public String toString() {
		return _name;
	}
	
	/**
	 * Convert a string value to vertical justification enumeration.
	 * @param verticalJustification The string to be converted.
	 * @return The converted string value.
	 */
	public static VerticalJustification fromString(CharSequence verticalJustification) {
		// The match is exact and case-sensitive. Null or an unknown value throws instead of
		// falling back to a default.
		if (verticalJustification != null) {
			for (VerticalJustification val : VerticalJustification.values()) {
				if (val.toString().contentEquals(verticalJustification)) {
					return val;
				}
			}
		}
		
		throw new IllegalArgumentException("Unknown justification value");
	}
}
