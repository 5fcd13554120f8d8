package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import android.net.Uri;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;

/**
 * A base class for asset and scrubber definitions. It represents a piece of
 * asset and the display for it.
 */
class AssetRendition {
	/** The type of the asset. */
	public AssetType type;
	
	/** The URI to the asset location. */
	public Uri source;
	
	/** Whether this asset includes overlays. */
	public boolean includesOverlays = false;
	
	/** Whether this asset should be paginated. */
	public boolean paginated = false;
	
	/** The size of the asset in pixels. */
	public Dimension size;
}
