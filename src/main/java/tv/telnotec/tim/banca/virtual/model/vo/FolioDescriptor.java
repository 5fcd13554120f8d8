/*
 * Serializable value object for one issue: format and viewer versions, orientation, binding,
 * dimensions, dates, titles, store price and entitlement data, plus its article and section
 * descriptor lists. Most fields are public and start out null, meaning "not provided". The two
 * lists start empty, so callers can add to them at once.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.TargetDimension;
import tv.telnotec.tim.banca.virtual.model.DistributionState;
import tv.telnotec.tim.banca.virtual.utils.Version;

public class FolioDescriptor implements Serializable {

	/**
	 * The only primitive flag here, so it defaults to false rather than null.
	 */
	public boolean updateOnly = false;
	public String id = null;
	public Version formatVersion = null;
	public Version targetViewerVersion = null;
	public SupportedOrientations orientation = null;
	public Boolean isRightBinding = null;
	public TargetDimension targetDimensions = null;
    public Date date = null;
    public Date lastUpdated = null;
    /**
     * Has no initializer, yet still starts as null because it is a Long.
     */
    public Long downloadSize;
    
	public File root = null;
    /**
     * Both lists are created per instance, so two new descriptors never share one list.
     */
    public List<ArticleDescriptor> articleDescriptors = new ArrayList<ArticleDescriptor>();
    public List<SectionDescriptor> sectionDescriptors = new ArrayList<SectionDescriptor>();
    public String magazineTitle = null;
    public String folioNumber = null;
    public String description = null;
    public String storeDescription = null;
    public String issueTitle = null;
    public String subpath = null;
    public String filter = null;
    public Date coverDate = null;
	public String productId = null;
	public Boolean isFree = null;
	public Integer serverVersion = null;
	public Boolean hasSections = null;
	public DistributionState distributionState = null;
	public Integer landscapePreviewVersion = null;
	public Integer portraitPreviewVersion = null;
	public String issueId = null;
	
	public String price = null;
	public String priceAmountMicros = null;
	public String priceCurrencyCode = null;
	public String entitlementType = null;
	public String subscriberId = null;
	public String subscriberType = null;
}
