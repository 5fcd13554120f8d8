/*
 * Plain serializable value object holding one article's metadata: identity and server version,
 * section and download priority, per-orientation page counts, tiles and layout, display text and
 * media flags, thumbnails, tags, sizes and checksum. Every field is public and starts out null, so
 * null stands for "not provided". Readers must check the Boolean, Integer and Long fields for null
 * before unboxing them.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.foliomodel.Tile;
import tv.telnotec.tim.banca.virtual.utils.Version;

public class ArticleDescriptor implements Serializable {

	public String id = null;
	public String serverId = null;
	public Integer serverVersion = null;
	public String section = null;
	public DownloadPriority downloadPriority = null;
	
    /**
     * Portrait and landscape values are held as separate fields, so each orientation can be filled
     * or left null independently.
     */
    public Integer portraitPages = null;
    public Integer landscapePages = null;
    public List<Tile> portraitTiles = null;
    public List<Tile> landscapeTiles = null;
    public LayoutType portraitLayoutPolicy = null;
    public SupportedOrientations orientations = null;
    public Boolean isPortraitSmoothscrolling = null;
    public LayoutType landscapeLayoutPolicy = null;
    public Boolean isLandscapeSmoothscrolling = null;
    
    public String title = null;
    public String description = null;
    public String author = null;
    public String kicker = null;
    public Boolean hasPhoto = null;
    public Boolean hasVideo = null;
    public Boolean hasAudio = null;
    public Boolean hasSlideshow = null;
    public Boolean isAdvertisement = null;
    public Boolean hideFromToc = null;
    
    public TargetDimension targetDimensions = null;
 	public Version formatVersion = null;
 	public Version targetViewerVersion = null;
 	
    public String portraitThumbnail = null;
    public String landscapeThumbnail = null;
    public String tocThumbnail = null;
    public Date lastUpdated = null;
    
    public Boolean alwaysDisplayOverlays = null;
	public Boolean enableZooming = null;
	
	public ArrayList<String> tags = null;
	public ArrayList<String> intents = null;
	public HashMap<String, String> otherMetadata = null;
	
	/**
	 * Directory or file on disk for the article; a File serializes as its path, not as its
	 * contents.
	 */
	public File root = null;

	public Long downloadSize = null;
	public Long uncompressedSize = null;
	public String md5 = null;
	/**
	 * Unlike its neighbours it has no initializer, but as an object reference it still starts as
	 * null.
	 */
	public Integer index;
	
	public Boolean isTrustedContent = null;
}
