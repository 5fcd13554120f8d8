/*
 * Ad is a serializable data holder for one advertisement. It carries server-supplied attributes,
 * per-asset download flags, a lifecycle status, and notification and feedback settings, plus the
 * nested enums that type them. Most members are plain accessors, but a few derive state. setId
 * also writes notificationId. initVasInfo turns vasObjectString into a VasInfo, so the string must
 * be set first. isFirstParty lazily reads AD_SOURCE_TYPE out of additionalAdValuesLocal and caches
 * it in adSourceType. toString renders the whole object as JSON through Gson.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.vas.VasInfo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/*
 * Model class that contains the advertisement info, along with local state tracked at runtime.
 */

public class Ad implements Serializable {

    /* Notification display states */

    public static final int NOTIFICATION_COMPLETED = 2;
    /**
     * Notification display stages are kept as plain int constants rather than an enum, ordered
     * from initial at 0 up to completed at 2.
     */
    public static final int NOTIFICATION_DISPLAYED = 1;
    public static final int NOTIFICATION_INITIAL = 0;

    /* Advertisement specific attributes */

    private VasInfo vasInfo;
    /**
     * Numeric row id; setId also copies it into notificationId, so the two start equal unless
     * notificationId is set later.
     */
    private long id;
    private String adId;
    private boolean showAdOnUnlock;
    private String timeBehaviour;
    private String campaignId;
    private String adBundleId;
    private int assetDownloadCount;					                    // assets downloaded counter
    private long adExpiryEpoch;							                // expiration epoch time
    private int skipTime;
    /**
     * Public even though getSurvey and setSurvey exist, so callers can read or replace it directly
     * without going through the accessors.
     */
    public  Survey survey;
    private AdMediaType mediaType;
    private AdImageType imageContentType;
    private String fullScreenImageUrl;
    private String partialScreenImageUrl;
    private String entryAnimation;
    private String exitAnimation;
    private String videoURL;
    private boolean containsVideo;
    /**
     * Raw JSON for the VAS payload; it stays a string until initVasInfo parses it, and isVasAd
     * only checks this field for null.
     */
    private String vasObjectString;
    private int slotNum;												// slot number
    private int totalSlots;												// total number of slots
    private AdStatus adStatus;													// advertisement status
    private boolean fullScreenDownloaded;                               // tracks if the full image has been successfully downloaded
    private boolean partialScreenDownloaded;                            // tracks if the partial image has been successfully downloaded
    private boolean videoDownloaded;
    private boolean nofificationDownloaded;
    private String  additionalAdValuesLocal;                            // JSON with extra local values such as AD_SOURCE_TYPE
    /**
     * Cached first-party or third-party marker; isFirstParty fills it from additionalAdValuesLocal
     * only while it is null, so later changes to that JSON are not re-read once this is set.
     */
    private String adSourceType;
    private long adScheduledEpoch;

    public String  getAdBundleId() {
        return adBundleId;
    }

    public long getAdScheduledEpoch() {
        return adScheduledEpoch;
    }

    public void setAdScheduledEpoch(long adScheduledEpoch) {
        this.adScheduledEpoch = adScheduledEpoch;
    }

    public void setAdBundleId(String adBundleId) {
        this.adBundleId = adBundleId;
    }

    /* Cache info */

    private BaseStorageCache.CacheStrategy cacheStrategy;
    /**
     * Cache flags are stored as given; nothing in this class relates them to cacheStrategy.
     */
    private boolean appCache;
    private boolean videoCache;

    /* Geofence specific attributes */

    private GeoFenceBasic geoFence;

    /* Notification specific attributes */

    private int notificationId;
    /**
     * Stays null until setAdActionType is called; the constructor gives it no default.
     */
    private AdActionType adActionType;
    private boolean showNotification;
    private String notificationImageUrl;
    private String richNotificationThemeName;
    private AdRichNotificationType richNotificationType;
    private String appDownloadURL;
    private boolean appDownloaded;

    /**
     * The four feedback fields are public and also have getters and setters, so both access paths
     * hit the same storage.
     */
    public String actionForPositiveFeedback;
    public String actionForNegativeFeedback;
    public boolean showPositiveFeedback;
    public boolean showNegativeFeedback;
    /**
     * Public single tracker, separate from the eventListToTrack list declared further down.
     */
    public EventTracker customAdTracker;


    private AdType adType;

    /**
     * Each constant carries an explicit numeric code and a label; getType returns the code, so
     * GEOFENCE.getType() gives 2.
     */
    public enum AdType
    {
        NORMAL(0,"Normal"),
        INTERSTITIAL(1,"Interstitial"),
        GEOFENCE(2,"GeoFence");

        private final int type;
        private final String desc;

        AdType(int type,String desc)
        {
            this.type=type;
            this.desc=desc;
        }

        public int getType(){
            return type;
        }
    }

    /**
     * Codes are written explicitly from 0 to 9. Reordering the constants leaves getType values
     * unchanged, while ordinal() would shift, so code that persists the number should use getType.
     */
    public enum AdMediaType
    {
        FULL_SCREEN(0,"Full"),
        PARTIAL_SCREEN(1,"Partial"),
        NOTIFICATION(2,"Notification"),
        FULL_SCREEN_ONLY(3,"Full_Screen_Only"),
        PARTIAL_SCREEN_ONLY(4,"Partial_Screen_Only"),
        SILENT(5,"SILENT"),
        FLEX(6,"Flex"),
        RICH_NOTIFICATION(7,"Rich_Notification"),
        HTML5_FULL_SCREEN(8,"html5_full"),
        HTML5_PARTIAL_SCREEN(9,"html5_partial");


        private final int type;
        private final String desc;

        AdMediaType(int type,String desc)
        {
            this.type=type;
            this.desc=desc;
        }

        public int getType(){
            return type;
        }
    }

    /**
     * Explicit codes 0 to 6. For example, OPEN_SURVEY.getType() returns 6 wherever the constant
     * sits in the list.
     */
    public enum AdActionType
    {
        DISPLAY(0,"Display"),
        INSTALL_APPSTORE(1,"Install Appstore"),
        INSTALL_SERVER(2,"Install Server"),
        OPEN_APP(3,"Open App"),
        CALL_PHONE(4,"Call Phone"),
        DISPLAY_ONLY_AD(5, "Display Only"),
        OPEN_SURVEY(6,"Open Survey");


        private final int type;
        private final String desc;

        AdActionType(int type,String desc)
        {
            this.type=type;
            this.desc=desc;
        }

        public int getType(){
            return type;
        }
    }


    /**
     * NONE, FULL and PARTIAL map to 0, 1 and 2; the constructor defaults imageContentType to
     * PARTIAL.
     */
    public enum AdImageType
    {
        NONE(0,"None"),
        FULL(1,"Full"),
        PARTIAL(2,"Partial");

        private final int type;
        private final String desc;

        AdImageType(int type,String desc)
        {
            this.type=type;
            this.desc=desc;
        }

        public int getType(){
            return type;
        }
    }

    /**
     * Plain enum without numeric codes, so only its name or ordinal can identify a value.
     */
    public enum AdOpenFeedback
    {
        PRIMARY,
        SURVEY
    }

    /**
     * Codes 0 to 2. isRichNotification does not look at this type; it checks mediaType instead.
     */
    public enum AdRichNotificationType
    {
        STANDARD_TEXT(0,"STANDARD_TEXT"),
        STANDARD_IMAGE(1,"STANDARD_IMAGE"),
        CUSTOM(2,"CUSTOM");

        private final int type;
        private final String desc;

        AdRichNotificationType(int type,String desc)
        {
            this.type=type;
            this.desc=desc;
        }

        public int getType(){
            return type;
        }
    }

    public enum AdTimerBehavior
    {
        NONE,
        MINIMUM_REQUIRED,
        SHOW_FULL
    }

    /**
     * isFirstParty compares against FP.toString(), which is the constant name "FP", and it ignores
     * case, so a stored "fp" also counts as first party.
     */
    public enum SourceType
    {
        FP,
        TP;
    }

    public enum ActionForPoll
    {
        UP,
        DOWN,
        BOTH,
        NONE;
    }

    /**
     * The constructor starts every ad at INITIAL. setAdStatus assigns any value without checking
     * transitions, so callers are responsible for a sensible order.
     */
    public enum AdStatus
    {
        INITIAL,
        PENDING_ASSETS,
        PENDING_APP_ASSETS,
        ASSETS_ERROR,
        READY,
        FINISHED,
        GEOFENCE_ACTIVE,
        PURGED,
        PENDING_APP_INSTALL,
        POLL_PENDING,
        PRELOAD_FINISH
    }

    public enum DistributionNetwork
    {
        WIFI,
        CELLULAR,
        BOTH,
        NONE;
    }

    /**
     * Defaults to BOTH until setDistributionNetwork is called; the constructor assigns the same
     * value again.
     */
    private DistributionNetwork distributionNetwork = DistributionNetwork.BOTH;


    private boolean preloadFlag;

    /**
     * Fixes the starting state: INITIAL status, BOTH networks, PARTIAL_SCREEN media and PARTIAL
     * image type. Every other field keeps the Java default of null, 0 or false until a setter
     * runs.
     */
    public Ad()
    {
        adStatus = AdStatus.INITIAL;
        distributionNetwork = DistributionNetwork.BOTH;
        mediaType = AdMediaType.PARTIAL_SCREEN;
        imageContentType = AdImageType.PARTIAL;
    }

    /**
     * Parses vasObjectString with a fresh Gson each call and replaces vasInfo. Gson returns null
     * for a null string, so calling this before setVasObjectString clears vasInfo. Malformed JSON
     * makes Gson throw, and nothing here catches it.
     */
    public void initVasInfo()
    {
        Gson vasParser = new Gson();
        vasInfo = vasParser.fromJson(this.getVasObjectString(),VasInfo.class);

    }

    /**
     * Decides first-party status from adSourceType, parsing it out of additionalAdValuesLocal on
     * first use. For example, with {"AD_SOURCE_TYPE":"fp"} the field becomes "fp" and the result
     * is true, while "TP" gives false. It has the side effect of caching the parsed value.
     */
    public boolean isFirstParty()
    {

        // A value supplied through setAdSourceType wins; the JSON is consulted only while the
        // cache is empty.
        if (this.adSourceType == null)
        {
            // No JSON and no cached value means the ad is treated as not first party.
            if(this.getAdditionalAdValuesLocal()==null)
                return false;
            try
            {
                JSONObject addnalValues=new JSONObject(getAdditionalAdValuesLocal());
                // getString throws when the key is missing, and the JSONObject constructor throws
                // on bad JSON. Both land in the catch below, leaving adSourceType null, so a later
                // call tries the parse again.
                this.adSourceType=addnalValues.getString("AD_SOURCE_TYPE");
            }
            catch (Exception JsonExp)
            {
                // Any parse failure is reported as not first party rather than propagated.
                return false;
            }
        }

        // Reached only with a non-null adSourceType, either cached earlier or just parsed, so
        // equalsIgnoreCase cannot hit a null receiver here.
        return adSourceType.equalsIgnoreCase(SourceType.FP.toString());
    }

    /* Getters */

    public long getId() {
        return id;
    }

    public String getExitAnimation()
    {
        return  exitAnimation;
    }

    public String getEntryAnimation()
    {
        return  entryAnimation;
    }

    public AdActionType getAdActionType()
    {
        return  adActionType;
    }

    public String getAdSourceType() {
        return adSourceType;
    }

    public String getAdId()
    {
        return adId;
    }

    public boolean isShowAdOnUnlock() {
        return showAdOnUnlock;
    }

    public String getCampaignId()
    {
        return campaignId;
    }

    public long getAdExpiryEpoch() {
        return adExpiryEpoch;
    }

    public BaseStorageCache.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public boolean isVideoCache() {
        return videoCache;
    }

    public boolean isAppCache() {
        return appCache;
    }

    public int getSlotNum() {
        return slotNum;
    }

    public int getTotalSlots() {
        return totalSlots;
    }

    public int getAssetDownloadCount() {
        return assetDownloadCount;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public boolean isFullScreenDownloaded() {
        return fullScreenDownloaded;
    }

    public boolean isPartialScreenDownloaded() {
        return partialScreenDownloaded;
    }

    public boolean isNofificationDownloaded() {
        return nofificationDownloaded;
    }

    public int getSkipTime()
    {
        return skipTime;
    }

    public boolean isVideoDownloaded() {
        return videoDownloaded;
    }

    public boolean isPreloadFlag() {
        return preloadFlag;
    }

    /* Geofence getters */

    public GeoFenceBasic getGeoFence() {
        return geoFence;
    }

    /* Notification getters */

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DistributionNetwork getDistributionNetwork() {
        return distributionNetwork;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public AdImageType getImageContentType() {
        return imageContentType;
    }

    public AdMediaType getMediaType() {
        return mediaType;
    }

    public boolean isRichNotification() {
        // Derived from mediaType alone, so an ad whose richNotificationType is set but whose
        // mediaType is not RICH_NOTIFICATION reports false.
        return mediaType == AdMediaType.RICH_NOTIFICATION;
    }

    public String getTimeBehaviour() {
        return timeBehaviour;
    }

    public String getFullScreenImageUrl() {
        return fullScreenImageUrl;
    }

    public String getPartialScreenImageUrl() {
        return partialScreenImageUrl;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public boolean isContainsVideo() {
        return containsVideo;
    }

    public String getAdditionalAdValuesLocal() {
        return additionalAdValuesLocal;
    }

    public String getAdActionText() {
        return adActionText;
    }

    public String getActionData() {
        return actionData;
    }

    public String getActionData1() {
        return actionData1;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getRichNotificationThemeName() {
        return richNotificationThemeName;
    }

    public AdRichNotificationType getRichNotificationType() {
        return richNotificationType;
    }

    public VasInfo getVasInfo() {
        return vasInfo;
    }

    /* Setters */

    public void setId(long id) {
        this.id = id;
        // Narrowing cast keeps only the low 32 bits; an id of 4294967297L gives notificationId 1.
        // Calling setId after setNotificationId overwrites the explicit value, so the order of
        // these two setters matters.
        this.notificationId=(int) id;
    }

    public void setAdId(String adId){
        this.adId = adId;
    }

    public void setShowAdOnUnlock(boolean showAdOnUnlock) {
        this.showAdOnUnlock = showAdOnUnlock;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setAdExpiryEpoch(long adExpiryEpoch) {
        this.adExpiryEpoch = adExpiryEpoch;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setCacheStrategy(BaseStorageCache.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void setSlotNum(int slotNum) {
        this.slotNum = slotNum;
    }

    public void setTotalSlots(int totalSlots) {
        this.totalSlots = totalSlots;
    }

    public void setVideoCache(boolean videoCache) {
        this.videoCache = videoCache;
    }

    public void setAppCache(boolean appCache) {
        this.appCache = appCache;
    }

    public void setAssetDownloadCount(int assetDownloadCount) {
        this.assetDownloadCount = assetDownloadCount;
    }

    public void setAdStatus(AdStatus adStatus) {
        this.adStatus = adStatus;
    }

    public void setFullScreenDownloaded(boolean fullScreenDownloaded) {
        this.fullScreenDownloaded = fullScreenDownloaded;
    }

    public void setPartialScreenDownloaded(boolean partialScreenDownloaded) {
        this.partialScreenDownloaded = partialScreenDownloaded;
    }

    public void setVideoDownloaded(boolean videoDownloaded) {
        this.videoDownloaded = videoDownloaded;
    }

    public void setNofificationDownloaded(boolean nofificationDownloaded) {
        this.nofificationDownloaded = nofificationDownloaded;
    }

    public void setPreloadFlag(boolean preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public void setFullScreenImageUrl(String fullScreenImageUrl) {
        this.fullScreenImageUrl = fullScreenImageUrl;
    }

    public void setPartialScreenImageUrl(String partialScreenImageUrl) {
        this.partialScreenImageUrl = partialScreenImageUrl;
    }

    public void setVasInfo(VasInfo vasInfo) {
        this.vasInfo = vasInfo;
    }

    /* Geofence setters */

    public void setGeoFence(GeoFenceBasic geoFence) {
        this.geoFence = geoFence;
    }

    /* Notification setters */

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void setDistributionNetwork(DistributionNetwork distributionNetwork) {
        this.distributionNetwork = distributionNetwork;
    }

    /**
     * Overrides the value copied by setId, but only if it is called after setId.
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setMediaType(AdMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setImageContentType(AdImageType imageContentType) {
        this.imageContentType = imageContentType;
    }

    public void setTimeBehaviour(String timeBehaviour) {
        this.timeBehaviour = timeBehaviour;
    }

    public void setAdSourceType(String adSourceType) {
        this.adSourceType = adSourceType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    private boolean isSurveyEnabled;
    private String surveyId;

    /**
     * Public although setAdActionText and getAdActionText also exist.
     */
    public String adActionText;
    private String actionData;
    private String actionData1;
    /**
     * Stored as a plain int with no range check against the NOTIFICATION_ constants.
     */
    private int notificationShown;

    public boolean isSurveyEnabled() {
        return isSurveyEnabled;
    }

    public void setSurveyEnabled(boolean surveyEnabled) {
        isSurveyEnabled = surveyEnabled;
    }


    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyId() {

        return surveyId;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public int getNotificationShown() {
        return notificationShown;
    }

    public void setNotificationShown(int notificationShown) {
        this.notificationShown = notificationShown;
    }

    public void setRichNotificationActionLabel(String richNotificationActionLabel) {
        this.richNotificationActionLabel = richNotificationActionLabel;
    }

    public void setRichNotificationDescription(String richNotificationDescription) {
        this.richNotificationDescription = richNotificationDescription;
    }

    public String getRichNotificationLargeImageUrl() {

        return richNotificationLargeImageUrl;
    }

    public void setRichNotificationLargeImageUrl(String richNotificationLargeImageUrl) {
        this.richNotificationLargeImageUrl = richNotificationLargeImageUrl;
    }

    public String getRichNotificationDescription() {
        return richNotificationDescription;
    }

    public String getRichNotificationActionLabel() {
        return richNotificationActionLabel;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public boolean isAppDownloaded() {
        return appDownloaded;
    }

    public boolean isPerformActionOnNotification() {
        return performActionOnNotification;
    }

    public void setPerformActionOnNotification(boolean performActionOnNotification) {
        this.performActionOnNotification = performActionOnNotification;
    }

    public String getActionForPositiveFeedback() {
        return actionForPositiveFeedback;
    }

    public void setActionForPositiveFeedback(String actionForPositiveFeedback) {
        this.actionForPositiveFeedback = actionForPositiveFeedback;
    }

    public String getActionForNegativeFeedback() {
        return actionForNegativeFeedback;
    }

    public void setActionForNegativeFeedback(String actionForNegativeFeedback) {
        this.actionForNegativeFeedback = actionForNegativeFeedback;
    }

    public boolean isShowPositiveFeedback() {
        return showPositiveFeedback;
    }

    public void setShowPositiveFeedback(boolean showPositiveFeedback) {
        this.showPositiveFeedback = showPositiveFeedback;
    }

    public boolean isShowNegativeFeedback() {
        return showNegativeFeedback;
    }

    public void setShowNegativeFeedback(boolean showNegativeFeedback) {
        this.showNegativeFeedback = showNegativeFeedback;
    }

    public boolean isRnImageDownloaded() {
        return rnImageDownloaded;
    }

    public void setRnImageDownloaded(boolean rnImageDownloaded) {
        this.rnImageDownloaded = rnImageDownloaded;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public void setAppDownloaded(boolean appDownloaded) {
        this.appDownloaded = appDownloaded;
    }

    public void setAdActionType(AdActionType adActionType) {
        this.adActionType = adActionType;
    }

    public void setEntryAnimation(String entryAnimation) {
        this.entryAnimation = entryAnimation;
    }

    public void setExitAnimation(String exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setContainsVideo(boolean containsVideo) {
        this.containsVideo = containsVideo;
    }

    public void setRichNotificationThemeName(String richNotificationThemeName) {
        this.richNotificationThemeName = richNotificationThemeName;
    }

    public void setRichNotificationType(AdRichNotificationType richNotificationType) {
        this.richNotificationType = richNotificationType;
    }

    public void setAdActionText(String adActionText) {
        this.adActionText = adActionText;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionData1(String actionData1) {
        this.actionData1 = actionData1;
    }

    public void setAdditionalAdValuesLocal(String additionalAdValuesLocal) {
        this.additionalAdValuesLocal = additionalAdValuesLocal;
    }

    @Override
    public String toString() {
        // Builds a new Gson each call and serializes every non-static, non-transient field,
        // including nested objects such as vasInfo, survey and the trackers. Default Gson leaves
        // out null fields, so unset attributes do not appear in the output.
        Gson gson = new Gson();

        return gson.toJson(this);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Declared after its accessors, which Java allows; it stays null until setCreatedDate is
     * called.
     */
    private Date createdDate;

    private String notificationText;
    private String notificationTitle;
    private String richNotificationActionLabel;
    private  String richNotificationDescription;
    private  String richNotificationLargeImageUrl;
    private boolean performActionOnNotification;
    private boolean rnImageDownloaded;
    /**
     * Public list field; setEventListToTrack stores the caller's list reference as is, so later
     * changes to that list show through here.
     */
    public List<EventTracker> eventListToTrack;
    public EventTracker getCustomAdTracker() {
        return customAdTracker;
    }
    public void setCustomAdTracker(EventTracker customAdTracker) {
        this.customAdTracker = customAdTracker;
    }
    /**
     * Assigns the given reference without copying, and accepts null.
     */
    public void setEventListToTrack(List<EventTracker> eventListToTracker){
        this.eventListToTrack = eventListToTracker;

    }
    public List<EventTracker> getEventListToTrack(){
        return eventListToTrack;

    }
    public String  getVasObjectString()
    {
        return vasObjectString;
    }

    public void setVasObjectString(String vasObjectString) {
        this.vasObjectString = vasObjectString;
    }

    public Survey getSurvey() {

        return survey;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    /**
     * True for any non-null vasObjectString. It does not require initVasInfo to have run, so
     * getVasInfo may still return null for an ad that reports true here.
     */
    public boolean isVasAd()
    {
        return vasObjectString!=null;
    }

}
