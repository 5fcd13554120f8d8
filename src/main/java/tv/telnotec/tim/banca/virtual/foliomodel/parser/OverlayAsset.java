package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;

/**
 * Information about an asset to be used by a button overlay.
 */
class OverlayAsset {
	/** The ID of this overlay asset. */
	public String id;
	
	/** The tag for the overlay asset. */
	public String tag;
	
	/** The size of the asset in pixels. */
	public Dimension size;
	
	/** Whether this asset should be used in landscape. */
	public boolean isLandscape;
	
	/** The type of asset. */
	public AssetType type = AssetType.RASTER;
	
	/** The file path to the asset. */
	public String source;
}
