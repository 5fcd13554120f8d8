package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;

/**
 * Define the attributes of the ContentStack, with its assets, overlays and metadata.
 */
class ContentStack extends FolioDescriptor {
	/**
	 * Serializable through FolioDescriptor. Changing the fields without bumping this value breaks
	 * reading previously stored instances.
	 */
	private static final long serialVersionUID = 1L;

	public String subFolio;
	public Uri toc;

	/** The orientations in which smooth scrolling is used. */
	public SupportedOrientations smoothScrolling = SupportedOrientations.NONE;

	/** The layout of the content. */
	public LayoutType layout = LayoutType.VERTICAL;
	
	/** Whether to always display overlays, or hide them when a tap is received. */
	public boolean alwaysDisplayOverlays = true;

	/** Whether the content can be zoomed. */
	public boolean enableZooming = false;
	
	/** The landscape assets of the entries. */
	public List<ContentStackAsset> landscapeAssets;
	
	/** The portrait assets of the entries. */
	public List<ContentStackAsset> portraitAssets;
	
	/** Overlays that go at the top of each asset in portrait mode. */
	public List<Overlay> portraitOverlays;
	
	/** Overlays that go at the top of each asset in landscape mode. */
	public List<Overlay> landscapeOverlays;

	/** The content id of the issue. */
	public String contentId;
	public Date lastUpdated;

	/**
	 * The metadata strings and collections start non-null, so code reading them needs no null
	 * checks unless a caller assigns null. The asset and overlay lists, by contrast, start null.
	 */
	public String title = "";  //never null by default
	public String description = "";
	public String author = "";
	public String kicker = "";
	public ArrayList<String> tags = new ArrayList<String>();
	public ArrayList<String> intents = new ArrayList<String>();
	public boolean hasPhoto = false;
	public boolean hasVideo = false;
	public boolean hasAudio = false;
	public boolean hasSlideshow = false;

	public boolean isAdvertisement = false;
	public boolean hideFromToc = false;
	public HashMap <String, String> otherMetadata = new HashMap<String, String>();
	public String section = "";

	/** Whether this content is trusted. */
	public boolean isTrustedContent = false;
}
