package tv.telnotec.tim.banca.virtual.foliomodel;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about a tile in an entry.
 */
public class Tile {
	/** The overlays in this tile. */
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	
	/** The index of this tile inside its entry. */
	public final int index;
	
	/** The bounds that this tile occupies inside its entry. */
	public final Rect bounds;
	
	/** Information about the actual tile content. */
	public final Asset content;
	
	/** Information about the thumbnail used in the browse mode. */
	public final Asset browseThumbnail;
	
	/** Information about the thumbnail used in the scrubber. May be null. */
	public final Asset scrubberThumbnail;
	
	/**
	 * scrubberThumbnail may be null. The overlays list starts empty and is filled by the caller.
	 */
	public Tile(int index, Asset content, Rect bounds,
			Asset browseThumbnail, Asset scrubberThumbnail) {
		
		this.index = index;
		this.content = content;
		this.bounds = bounds;
		this.browseThumbnail = browseThumbnail;
		this.scrubberThumbnail = scrubberThumbnail;
	}
}
