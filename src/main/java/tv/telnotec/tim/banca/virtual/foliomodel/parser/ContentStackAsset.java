package tv.telnotec.tim.banca.virtual.foliomodel.parser;

/**
 * A class which describes a card to be parsed. The card may include assets to
 * display and overlays to present on top of those assets.
 */
class ContentStackAsset {
	/** Information about this item's content asset. */
	public AssetRendition content;
	
	/** Information about this item's scrubber element. */
	public AssetRendition scrubber;
	
	/** Information about this item's thumbnail element. */
	public AssetRendition thumbnail;
}
