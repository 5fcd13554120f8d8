package tv.telnotec.tim.banca.virtual.foliomodel.parser;

/** The file type of an asset. */
enum AssetType {
	/** A raster file. */
	RASTER("raster"),
	
	/** A PDF file. */
	PDF("pdf"),
	
	/** An HTML file. */
	HTML("web");
	
	private String _name;
	
	private AssetType(String name) {
		_name = name;
	}
	
	@Override
	public String toString() {
		return _name;
	}
	
	/**
	 * The match ignores case, so "PDF" and "Pdf" both map to PDF. HTML is spelled "web". A null
	 * type throws NullPointerException.
	 */
	static AssetType fromString(String type) {
		for (AssetType val : AssetType.values()) {
			if (type.equalsIgnoreCase(val.toString())) {
				return val;
			}
		}
		
		throw new IllegalArgumentException("Unknown asset type");
	}
}
