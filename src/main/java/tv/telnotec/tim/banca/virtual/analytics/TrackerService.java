/*
 * Records analytics events and hands them, on a dedicated background thread, to a signal that has
 * the injected default tracker added as a listener. Each public track method runs
 * checkAnalyticsEnabledAndInitIfNeeded, directly or through a delegate, before building an event.
 * On the first allowed call, that check starts the HandlerThread, creates the event signal and
 * fills the shared tracker fields from settings and device data. getBasicEvent builds each event
 * from those fields, plus folio state set by setFolio, setArticleInformation and
 * trackFolioContentView. The event is posted as message 1 and dispatched in handleMessage.
 * Activity lifecycle callbacks and changes to the opt-in preference feed into the same path.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.ConfigurationUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.Version;

@Singleton
public class TrackerService implements Application.ActivityLifecycleCallbacks, SharedPreferences.OnSharedPreferenceChangeListener, Handler.Callback {

    /**
     * True between onActivityStopped and onActivityResumed of folioview.FolioActivity when that
     * stop was part of a configuration change.
     */
    private boolean _folioActivityChangingConfiguration;
    /**
     * _thread and _handler are created together, lazily, by checkAnalyticsEnabledAndInitIfNeeded.
     * A non-null _handler marks that this one-time setup has already run.
     */
    private HandlerThread _thread;
    private Handler _handler;
    /**
     * Created at first initialisation with the default tracker added. handleMessage dispatches
     * each event through it on the handler thread.
     */
    private SignalFactory.SignalImpl<TrackEvent> _eventSignal;
    /**
     * Created in the constructor rather than lazily, so listeners can subscribe before tracking
     * starts. onSharedPreferenceChanged fires it.
     */
    private SignalFactory.SignalImpl<Boolean> _trackerEnabledStatusSignal;

    //Tracker fields
    private String _publicationId;
    /**
     * These tracker fields, together with _publicationId, are written through the public setters,
     * mostly from initTrackerServiceProperties. getBasicEvent copies them into every event. They
     * stay null until initialisation.
     */
    private String _segmentId;
    private String _visitorId;
    private String _appVersion;
    private String _osVersions;
    private AnalyticsMarketPlace _distributionChannel;
    private AnalyticsMarketPlace _marketplace;
    private ViewerType _viewerType;
    private String _viewerVersion;
    private String _currencyCode;
    private String _charSet;
    private String _reportSuiteId;
    private String _trackerServer;

    //Folio fields
    private String _folioId;
    /**
     * Folio state shared across calls. setFolio and setArticleInformation fill it, and
     * trackFolioContentView updates _screenIndex. getBasicEvent copies it only into folio-related
     * events.
     */
    private String _folioName;
    private PurchaseType _entitlementCategory;
    private int _stackIndex;
    private int _screenIndex;
    private String _contentTitle;
    private String _subscriberId;
    private String _subscriberType;
    private LayoutType _folioLayoutType;
    private boolean _isStackAd;
    private SupportedOrientations _folioSupportedOrientations;

    /**
     * Cached result of checkAnalyticsEnabled. null means it has not been computed yet or was reset
     * by setTrackerEnabled, so the next check reads preferences and settings again.
     */
    private Boolean _analyticsEnabled = null;

    @Inject
    OmnitureTracker _defaultTracker;
    @Inject
    SettingsService _settingsService;
    @Inject
    PreferencesService _preferenceService;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    NetworkUtils _networkUtils;
 
    @Inject
    public TrackerService(PreferencesService preferenceService, SignalFactory signalFactory) {
        // Registers for every activity's lifecycle events and for preference changes as soon as
        // the singleton is built. Track calls made while tracking is disabled return false without
        // sending anything.
        MainApplication.getApplication().registerActivityLifecycleCallbacks(this);
        _preferenceService = preferenceService;
        _preferenceService.registerOnChangedListener(this);
        _signalFactory = signalFactory;
        // Created eagerly so getTrackerEnabledSignal returns the same signal before and after
        // initialisation.
        _trackerEnabledStatusSignal = _signalFactory.createSignal();
    }

    /**
     * Computes the enablement once while the cache is null, then runs the one-time setup if
     * tracking is enabled and no handler exists yet. If a later recheck returns disabled, calls
     * return false, but the existing thread and handler are kept.
     */
    private boolean checkAnalyticsEnabledAndInitIfNeeded() {
        if (_analyticsEnabled == null)
            _analyticsEnabled = checkAnalyticsEnabled();
        if (!_analyticsEnabled)
            return false;
        // Without this check, each call would start another HandlerThread.
        if (_handler != null)
            return true;

        DpsLog.d(DpsLogCategory.ANALYTICS, "Tracking event: Starting, thread loop created.");
        _thread = new HandlerThread("TrackerService Thread");
        _thread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler can be
        // built right after start.
        Looper looper = _thread.getLooper();
        // Passing this as the callback routes every message posted to _handler into handleMessage
        // on the new thread.
        _handler = new Handler(looper, this);
        _eventSignal = _signalFactory.createSignal();
        _eventSignal.add(_defaultTracker);
        // Fills the shared fields before returning true, so the caller's next getBasicEvent
        // already sees them.
        initTrackerServiceProperties();
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // 2131296256: string resource holding the analytics opt-in preference key
        final String enabledAnalyticsKey =  MainApplication.getAppContext().getString(2131296256);
        // The key is matched with contains, so any changed key that includes the opt-in key as a
        // substring also triggers this.
        if (s.contains(enabledAnalyticsKey)) {
            // The value read here only decides whether an ANALYTICS_ENABLED event is sent. The
            // enabled state itself is recomputed from preferences and settings by
            // getTrackerEnabled on the next line.
            setTrackerEnabled(sharedPreferences.getBoolean(enabledAnalyticsKey, false));
            _trackerEnabledStatusSignal.dispatch(getTrackerEnabled());
        }

    }

    /**
     * Listeners receive the recomputed enabled state after each change to the opt-in preference.
     */
    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledStatusSignal;
    }


    /**
     * Tracking is allowed unless the opt-in dialog is configured on while the user's opt-in
     * preference is missing or false; an account ID must also be set. Example: ShowOptInDialog
     * true with the preference null gives false. ShowOptInDialog null, the preference null and an
     * account ID present gives true.
     */
    private Boolean checkAnalyticsEnabled() {
        Boolean enabled = _preferenceService.getBoolean(2131296256);
        Boolean optInEnabled = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        return !(optInEnabled != null && optInEnabled && (enabled == null || !enabled))
                && _settingsService.getString("Analytics/AccountId") != null;
    }

    protected void setTrackerEnabled(boolean isAnalyticsEnabled) {
        // Clears the cache so the next check re-reads preferences and settings instead of keeping
        // the value from before the change. This is also what lets trackAnalyticsEnabled pass its
        // check.
        _analyticsEnabled = null;
        if (isAnalyticsEnabled) {
            trackAnalyticsEnabled();
        }
    }

    public boolean getTrackerEnabled() {
        // Called for its side effect of filling _analyticsEnabled, which may also start the
        // tracking thread.
        checkAnalyticsEnabledAndInitIfNeeded();
        return _analyticsEnabled;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler thread. Any what other than 1 returns false and is left unhandled.
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        // Every sender in this class posts what 1 with a TrackEvent as obj.
        if(msg.what == 1){
            _eventSignal.dispatch((TrackEvent) msg.obj);
            return true;
        }

        return false;
   }

    /**
     * Runs once per initialisation. The marketplace comes from settings, and the distribution
     * channel from the package that installed the app.
     */
    private void initTrackerServiceProperties(){
        // Tracking account ID comes from the settings, else it is left empty
        AnalyticsMarketPlace marketPlace = AnalyticsMarketPlace.getAnalyticsMarketplace(_settingsService.getMarketplace());

        String accountId = _settingsService.getString("Analytics/AccountId");
        if (accountId != null)
                setReportSuiteId(accountId.trim());
        else setReportSuiteId("");

        String segmentId = _settingsService.getString("Analytics/SegmentId");
        if (segmentId != null)
            setSegmentId(segmentId.trim());

        String publicationId = null;
        Context ctx = MainApplication.getAppContext();
        publicationId = _settingsService.getString("Analytics/PublicationId");
        // Falls back to the package name when no publication ID is configured, so trim never
        // receives null.
        if (publicationId == null) {
            publicationId = ctx.getPackageName();
        }

        setPublicationId(publicationId.trim());
        AnalyticsMarketPlace distributionChannel = AnalyticsMarketPlace.getDistributionChannel(ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName()));

        // Development builds are reported as DEVELOPMENT, and every other build as DISTRIBUTION.
        if (ConfigurationUtils.isDevelopmentBuild(ctx)) {
            setViewerType(ViewerType.DEVELOPMENT);
        } else {
            setViewerType(ViewerType.DISTRIBUTION);
        }

        setAppVersion(_deviceUtils.getMarketingVersion());
        // Concatenating with an empty string turns a null release value into the text null instead
        // of a null field.
        setOsVersion("" + Build.VERSION.RELEASE);
        setDistributionChannel(distributionChannel);
        setMarketplace(marketPlace);
        setViewerVersion(MainApplication.VIEWER_VERSION);
        setVisitorId(_deviceUtils.getDeviceId());
        // Charset, currency code and server are fixed here. Purchase and custom events replace the
        // currency code with their own value.
        setCharSet("UTF-8");
        setCurrencyCode("USD");
        setTrackerServer("dps.sc.omtrdc.net");
    }

    /**
     * Sends an ANALYTICS_ENABLED event for the current activity taken from MainApplication, after
     * refreshing network info.
     */
    private boolean trackAnalyticsEnabled() {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        // Refreshes network info so the event built next reports the current online status.
        _networkUtils.updateNetworkInfo();
        TrackEvent trackEvent = getBasicEvent(TrackEventType.ANALYTICS_ENABLED);
        trackEvent.activity = MainApplication.getCurrentActivity();
        trackEvent.activityClassName = trackEvent.activity.getLocalClassName();
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    private boolean trackActivityStarted(Activity activity) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        _networkUtils.updateNetworkInfo();
        // A null activity sends nothing and returns false.
        if (activity != null) {
            TrackEvent trackEvent = getBasicEvent(TrackEventType.ACTIVITY_START);
            trackEvent.activity = activity;
            trackEvent.activityClassName = activity.getLocalClassName();
            Message eventMsg = _handler.obtainMessage(1, trackEvent);
            return _handler.sendMessage(eventMsg);
        }
        return false;
    }

    private boolean trackActivityPaused(Activity activity) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.ACTIVITY_PAUSE);
        trackEvent.activity = activity;
        trackEvent.activityClassName = activity.getLocalClassName();
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    private boolean trackActivityResumed(Activity activity) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.ACTIVITY_RESUME);
        trackEvent.activity = activity;
        trackEvent.activityClassName = activity.getLocalClassName();
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    /**
     * Stop and destroy events carry only the class name and the configuration-change flag, not the
     * activity object.
     */
    private boolean trackActivityStopped(String activity, boolean isChangingConfigurations) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.ACTIVITY_STOP);
        trackEvent.activityClassName = activity;
        trackEvent.isChangingConfigurations = isChangingConfigurations;
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    private boolean trackActivityDestroyed(String activity, boolean isChangingConfigurations) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.ACTIVITY_DESTROYED);
        trackEvent.activityClassName = activity;
        trackEvent.isChangingConfigurations = isChangingConfigurations;
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    /**
     * Combines the rotation index (0 to 3, steps of 90 degrees) with the device's natural
     * orientation. Any other rotation value, or a natural orientation that is neither portrait nor
     * landscape, stays OTHER. Example: natural landscape with rotation 1 gives PORTRAIT.
     */
    private AnalyticsOrientation getOrientation(Boolean addFolioTag) {
        int currentRotation = _deviceUtils.getCurrentRotation();
        Orientation defaultOrientation = _deviceUtils.getDefaultOrientation();
        AnalyticsOrientation orientation = AnalyticsOrientation.OTHER;

        boolean isAmazonFireOSDevice = false;
        // On devices whose Build.MANUFACTURER equals this string, other than the two listed
        // models, the two landscape results are swapped when the natural orientation is portrait.
        if (Build.MANUFACTURER.equals("Amazon") && !Build.MODEL.equals("Kindle Fire") && !Build.MODEL.equals("KFOT")) {
            isAmazonFireOSDevice = true;
        }

        if (defaultOrientation == Orientation.PORTRAIT) {
            switch (currentRotation) {
                case 0: // 0 degree
                    orientation = AnalyticsOrientation.PORTRAIT;
                    break;
                case 1: // 90 degree
                    // Example: a portrait-natural device at rotation 1 yields LANDSCAPE, or
                    // LANDSCAPE_FLIPPED on devices flagged above.
                    if (isAmazonFireOSDevice)
                        orientation = AnalyticsOrientation.LANDSCAPE_FLIPPED;
                    else
                        orientation = AnalyticsOrientation.LANDSCAPE;
                    break;
                case 2: // 180 degree
                    orientation = AnalyticsOrientation.PORTRAIT_FLIPPED;
                    break;
                case 3: // 270 degree
                    if (isAmazonFireOSDevice)
                        orientation = AnalyticsOrientation.LANDSCAPE;
                    else
                        orientation = AnalyticsOrientation.LANDSCAPE_FLIPPED;
                    break;
            }
        } else if (defaultOrientation == Orientation.LANDSCAPE) {
            switch (currentRotation) {
                case 0: // 0 degree
                    orientation = AnalyticsOrientation.LANDSCAPE;
                    break;
                case 1: // 90 degree
                    orientation = AnalyticsOrientation.PORTRAIT;
                    break;
                case 2: // 180 degree
                    orientation = AnalyticsOrientation.LANDSCAPE_FLIPPED;
                    break;
                case 3: // 270 degree
                    orientation = AnalyticsOrientation.PORTRAIT_FLIPPED;
                    break;
            }
        }
        // If needed, add the folio tag to the orientation tag
        if (addFolioTag) {
            // Merges the folio's supported orientations into the result. getBasicEvent requests
            // this only for folio-related event types.
            orientation = AnalyticsEventHelper.getOrientationForFolio(_folioSupportedOrientations, orientation);
        }
        return orientation;
    }

    /**
     * Shared last step of most track methods. The recheck also guarantees _handler is non-null
     * before obtainMessage.
     */
    private boolean sendTrackEvent(TrackEvent trackEvent) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        Message eventMsg = _handler.obtainMessage(1, trackEvent);
        return _handler.sendMessage(eventMsg);
    }

    /**
     * Orientation and network status are read when the event is built, so they reflect that moment
     * rather than the time of dispatch.
     */
    TrackEvent getBasicEvent(TrackEventType eventType) {
        TrackEvent event = new TrackEvent(eventType);
        Boolean isFolioRelatedEvent = TrackEventType.isFolioRelatedEvent(eventType);

        event.publicationId = _publicationId;
        event.segmentId = _segmentId;
        event.visitorId = _visitorId;
        event.viewerVersion = _viewerVersion;
        event.applicationVersion = _appVersion;
        event.osVersion = _osVersions;
        event.marketplace = _marketplace;
        event.distributionChannel = _distributionChannel;
        event.viewerType = _viewerType;
        event.currencyCode = _currencyCode;
        event.charSet = _charSet;
        event.reportSuiteId = _reportSuiteId;
        event.trackerServer = _trackerServer;
        // Only some callers refresh network info before this call, so the status can be as old as
        // the last refresh.
        event.networkStatus = _networkUtils.isOnline() ? NetworkStatus.ONLINE : NetworkStatus.OFFLINE;
        event.orientation = getOrientation(isFolioRelatedEvent);

        // Folio fields are copied only for folio-related event types, so other events leave them
        // unset.
        if (isFolioRelatedEvent) {
            // Indexes become strings, so stack 0 gives "0". An index that was never set is also
            // "0".
            event.stackId = String.valueOf(_stackIndex);
            event.folioFulfillmentId = _folioId;
            event.folioName = _folioName;
            event.screenId = String.valueOf(_screenIndex);
            event.purchaseType = _entitlementCategory;
            event.subscriberId = _subscriberId;
            event.subscriberType = _subscriberType;
            event.contentTitle = _contentTitle;
            event.folioLayoutType = _folioLayoutType;
            event.folioSupportedOrientations = _folioSupportedOrientations;
            // The content title goes to adTitle for ads and to stackTitle otherwise, never to
            // both.
            if (_isStackAd)
                event.adTitle = _contentTitle;
            else
                event.stackTitle = _contentTitle;
        }
        return event;
    }

    TrackEvent getBasicOverlayEvent(TrackEventType trackEventType, String name, OverlayType overlayType) {
        TrackEvent event = getBasicEvent(trackEventType);
        event.overlayName = name;
        event.overlayType = overlayType;
        // Defaults to user-initiated engagement. trackFolioOverlayStarted overwrites this with its
        // own argument.
        event.engagementType = EngagementType.USER_INITIATED;
        return event;
    }

    public void setPublicationId(String publicationId) {
        _publicationId = publicationId;
    }

    public void setSegmentId(String segmentId) {
        _segmentId = segmentId;
    }

    public void setVisitorId(String deviceId) {
        _visitorId = deviceId;
    }

    public void setViewerVersion(Version versionNumber) {
        // toString is called directly, so a null Version throws here.
        _viewerVersion = versionNumber.toString();
    }

    public void setAppVersion(String versionNumber) {
        _appVersion = versionNumber;
    }

    public void setOsVersion(String osVersions) {
        _osVersions = osVersions;
    }

    public void setDistributionChannel(AnalyticsMarketPlace distributionChannel) {
        _distributionChannel = distributionChannel;
    }

    public void setMarketplace(AnalyticsMarketPlace marketPlace) {
        _marketplace = marketPlace;
    }

    public void setViewerType(ViewerType viewerType) {
        _viewerType = viewerType;
    }

    public void setCharSet(String charSet) {
        _charSet = charSet;
    }

    public void setCurrencyCode(String currencyCode) {
        _currencyCode = currencyCode;
    }

    /**
     * @param reportSuiteId The account ID
     *                      Always reports to the fixed account adp.sj.sec and,
     *                      when non-empty, also to the given account.
     */
    public void setReportSuiteId(String reportSuiteId) {
        // Example: "abc" gives "adp.sj.sec,abc", while null or "" leaves "adp.sj.sec" alone.
        _reportSuiteId = "adp.sj.sec";
        if(reportSuiteId != null && reportSuiteId.length() > 0){
            _reportSuiteId += "," + reportSuiteId;
        }
    }

    public void setTrackerServer(String trackerServer) {
        _trackerServer = trackerServer;
    }

    /**
     * Leaves the stack, screen and article fields as they are; those come from
     * setArticleInformation and trackFolioContentView.
     */
    public void setFolio(String folioId, String folioName, PurchaseType entitlementCategory, String subscriberId, String subscriberType, SupportedOrientations supportedOrientations) {
        _folioId = folioId;
        _folioName = folioName;
        _entitlementCategory = entitlementCategory;
        _subscriberId = subscriberId;
        _subscriberType = subscriberType;
        _folioSupportedOrientations = supportedOrientations;
    }

    public void setArticleInformation(String title, Boolean isArticleAd, int stackIndex, LayoutType layoutType) {
        // Ad titles get an "AD: " prefix, so "Cover" becomes "AD: Cover". getBasicEvent later
        // sends that stored title as adTitle.
        if (isArticleAd)
            _contentTitle = "AD: " + title;
        else
            _contentTitle = title;
        _isStackAd = isArticleAd;
        _stackIndex = stackIndex;
        _folioLayoutType = layoutType;
    }

    /*
     * ---------- Folio Content Events ----------
     */
    public boolean trackFolioContentView(int index) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        // Stored before the event is built so getBasicEvent copies the new index.
        // trackFolioOverlayStartedAtCurrentPosition also reuses it later.
        _screenIndex = index;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_CONTENT_VIEW);
        // Adds a second event type, chosen by whether the current article was set as an ad.
        if (_isStackAd) {
            trackEvent.eventTypes.add(TrackEventType.FOLIO_AD_VIEW);
        } else {
            trackEvent.eventTypes.add(TrackEventType.FOLIO_EDIT_VIEW);
        }
        return sendTrackEvent(trackEvent);
    }

    /*
    * ---------- Folio Purchase Events ----------
    */
    public boolean trackFolioPurchase(TrackEventType eventType, PurchaseType purchaseType, String productId, String folioFulfillmentId, String folioName, String formattedPrice, String priceAmountMicros, String currencyCode) {
        // Delegates with every extra field set to null.
        return trackFolioPurchaseExtra(eventType, purchaseType, productId, folioFulfillmentId, folioName, formattedPrice, priceAmountMicros, currencyCode, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public boolean trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId, String folioFulfillmentId, String folioName, String formattedPrice, String priceAmountMicros, String currencyCode, String screenId, String stackId, String stackTitle, String custom1, String custom2, String custom3, String custom4, String custom5, String custom6, String custom7, String custom8, String custom9, String custom10) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;

        TrackEvent trackEvent = getBasicEvent(eventType);
        trackEvent.purchaseType = purchaseType;
        trackEvent.productId = productId;
        // These values replace the folio values that getBasicEvent copied, even with null when the
        // caller passes null.
        trackEvent.screenId = screenId;
        trackEvent.stackId = stackId;
        trackEvent.stackTitle = stackTitle;
        trackEvent.folioFulfillmentId = folioFulfillmentId;
        trackEvent.folioName = folioName;
        // Uses the micros amount only when both it and the currency code are non-empty. Otherwise
        // both price and currency are parsed from the formatted price string. Either way, the
        // fixed currency code from getBasicEvent is replaced.
        if (Strings.isNullOrEmpty(priceAmountMicros) || Strings.isNullOrEmpty(currencyCode)) {
            trackEvent.price = AnalyticsEventHelper.getPriceFromFormattedPrice(formattedPrice);
            trackEvent.currencyCode = AnalyticsEventHelper.getCurrencyCodeFromFormattedPrice(formattedPrice);
        } else {
            trackEvent.price = AnalyticsEventHelper.getPriceFromPriceAmountMicros(priceAmountMicros);
            trackEvent.currencyCode = currencyCode;
        }
        trackEvent.custom1 = custom1;
        trackEvent.custom2 = custom2;
        trackEvent.custom3 = custom3;
        trackEvent.custom4 = custom4;
        trackEvent.custom5 = custom5;
        trackEvent.custom6 = custom6;
        trackEvent.custom7 = custom7;
        trackEvent.custom8 = custom8;
        trackEvent.custom9 = custom9;
        trackEvent.custom10 = custom10;

        return sendTrackEvent(trackEvent);
    }

    /*
    * ---------- Custom Events ----------
    */
    public boolean trackCustom(TrackEventType eventType, String productId, String folioName, String formattedPrice, String screenId, String stackId, String stackTitle, String custom1, String custom2, String custom3, String custom4, String custom5, String custom6, String custom7, String custom8, String custom9, String custom10) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;

        TrackEvent trackEvent = getBasicEvent(eventType);
        trackEvent.productId = productId;
        trackEvent.screenId = screenId;
        trackEvent.stackId = stackId;
        trackEvent.stackTitle = stackTitle;
        trackEvent.folioName = folioName;
        // Price and currency always come from the formatted price here, unlike
        // trackFolioPurchaseExtra, which can use the micros amount.
        trackEvent.price = AnalyticsEventHelper.getPriceFromFormattedPrice(formattedPrice);
        trackEvent.currencyCode = AnalyticsEventHelper.getCurrencyCodeFromFormattedPrice(formattedPrice);
        trackEvent.custom1 = custom1;
        trackEvent.custom2 = custom2;
        trackEvent.custom3 = custom3;
        trackEvent.custom4 = custom4;
        trackEvent.custom5 = custom5;
        trackEvent.custom6 = custom6;
        trackEvent.custom7 = custom7;
        trackEvent.custom8 = custom8;
        trackEvent.custom9 = custom9;
        trackEvent.custom10 = custom10;

        return sendTrackEvent(trackEvent);
    }

    /*
    * ---------- Folio Download Events ----------
    */
    public boolean trackFolioDownloadStarted(String fulfillmentId, String folioName, PurchaseType entitlementCategory, String subscriberId, String subscriberType) {
        // The enablement check runs first, so it can start the tracking thread even when an empty
        // or null fulfillment ID then makes this return false without sending.
        if (!checkAnalyticsEnabledAndInitIfNeeded() || fulfillmentId == null || fulfillmentId.isEmpty())
            return false;

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_START);
        trackEvent.folioFulfillmentId = fulfillmentId;
        trackEvent.folioName = folioName;
        trackEvent.purchaseType = entitlementCategory;
        trackEvent.subscriberId = subscriberId;
        trackEvent.subscriberType = subscriberType;
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioDownloadFailed(Folio folio, AnalyticsFolioDownloadErrorType errorType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded() || folio == null || errorType == null) {
            return false;
        }

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_FAIL);
        // Folio fields come from the given Folio, not the shared folio state. folioName is filled
        // with the issue ID.
        trackEvent.folioFulfillmentId = folio.getId();
        trackEvent.folioName = folio.getIssueId();
        trackEvent.errorType = errorType;
        trackEvent.purchaseType = PurchaseType.getPurchaseType(folio.getDownloadEntitlementType());
        trackEvent.subscriberId = folio.getSubscriberId();
        trackEvent.subscriberType = folio.getSubscriberType();
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioDownloadRecoverableError(Folio folio, AnalyticsFolioDownloadErrorType errorType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded() || folio == null || errorType == null) {
            return false;
        }

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_RECOVERABLE_ERROR);
        trackEvent.folioFulfillmentId = folio.getId();
        trackEvent.folioName = folio.getIssueId();
        trackEvent.errorType = errorType;
        trackEvent.purchaseType = PurchaseType.getPurchaseType(folio.getDownloadEntitlementType());
        trackEvent.subscriberId = folio.getSubscriberId();
        trackEvent.subscriberType = folio.getSubscriberType();
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioDownloadResume(String fulfillmentId) {
        if (!checkAnalyticsEnabledAndInitIfNeeded() || fulfillmentId == null || fulfillmentId.isEmpty()) {
            return false;
        }

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_RESUME);
        trackEvent.folioFulfillmentId = fulfillmentId;
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioDownloadCancelled(Folio folio) {
        if (!checkAnalyticsEnabledAndInitIfNeeded() || folio == null ) {
            return false;
        }

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_CANCEL);
        trackEvent.folioFulfillmentId = folio.getId();
        trackEvent.folioName = folio.getIssueId();
        trackEvent.purchaseType = PurchaseType.getPurchaseType(folio.getDownloadEntitlementType());
        trackEvent.subscriberId = folio.getSubscriberId();
        trackEvent.subscriberType = folio.getSubscriberType();
        return sendTrackEvent(trackEvent);
    }
    public boolean trackFolioDownloadPause(Folio folio, AnalyticsFolioDownloadPathingState analyticsFolioDownloadPathingState) {
        // Only the folio is checked; the pathing state is copied as given, null included.
        if (!checkAnalyticsEnabledAndInitIfNeeded() || folio == null) {
            return false;
        }

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_PAUSE);
        trackEvent.folioFulfillmentId = folio.getId();
        trackEvent.folioName = folio.getIssueId();
        trackEvent.downloadState = analyticsFolioDownloadPathingState;
        trackEvent.purchaseType = PurchaseType.getPurchaseType(folio.getDownloadEntitlementType());
        trackEvent.subscriberId = folio.getSubscriberId();
        trackEvent.subscriberType = folio.getSubscriberType();
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioDownloadCompleted(String fulfillmentId, String folioName, PurchaseType entitlementCategory, String subscriberId, String subscriberType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded() || fulfillmentId == null || fulfillmentId.isEmpty())
            return false;

        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_DOWNLOAD_COMPLETE);
        trackEvent.folioFulfillmentId = fulfillmentId;
        trackEvent.folioName = folioName;
        trackEvent.purchaseType = entitlementCategory;
        trackEvent.subscriberId = subscriberId;
        trackEvent.subscriberType = subscriberType;
        return sendTrackEvent(trackEvent);
    }

    /*
    * ---------- Folio Overlay Events ----------
    */
    public boolean trackFolioOverlayView(String overlayName, OverlayType overlayType, int stackIndex, int screenIndex) {
        // Initializes tracking if needed, but no event is sent
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        return false;
    }

    public boolean trackFolioOverlayStartedAtCurrentPosition(String overlayName, OverlayType overlayType) {
        // Uses the stored stack and screen indexes, user-initiated engagement and no triggering
        // overlay.
        return trackFolioOverlayStarted(overlayName, overlayType, _stackIndex, _screenIndex, EngagementType.USER_INITIATED, null, null);
    }

    public boolean trackFolioOverlayStarted(String overlayName, OverlayType overlayType, int stackIndex, int screenIndex, EngagementType engagementType, String triggeringOverlayId, OverlayType triggeringOverlayType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_OVERLAY_START, overlayName, overlayType);
        // These explicit indexes replace any that getBasicEvent copied from the shared state.
        trackEvent.stackId = String.valueOf(stackIndex);
        trackEvent.screenId = String.valueOf(screenIndex);
        trackEvent.engagementType = engagementType;
        trackEvent.triggeringOverlayId = triggeringOverlayId;
        trackEvent.triggeringOverlayType = triggeringOverlayType;

        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioOverlayStopped(String overlayName, OverlayType overlayType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_OVERLAY_STOP, overlayName, overlayType);
        return sendTrackEvent(trackEvent);
    }

    /**
     * Returns nothing, so callers cannot see whether the event was sent.
     */
    public void trackFolioVideoOverlayStarted(String overlayName, int stackIndex, int screenIndex, int videoLength, int videoOffset) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_VIDEO_START, overlayName, OverlayType.VIDEO);
        trackEvent.stackId = String.valueOf(stackIndex);
        trackEvent.screenId = String.valueOf(screenIndex);
        // Integer division truncates, so 12999 becomes 12 and any value below 1000 becomes 0.
        trackEvent.videoLength = videoLength / 1000;
        trackEvent.videoOffset = videoOffset / 1000;

        sendTrackEvent(trackEvent);
    }

    public void trackFolioVideoOverlayStopped(String overlayName, int stackIndex, int screenIndex, int videoOffset) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_VIDEO_STOP, overlayName, OverlayType.VIDEO);
        trackEvent.stackId = String.valueOf(stackIndex);
        trackEvent.screenId = String.valueOf(screenIndex);
        trackEvent.videoOffset = videoOffset / 1000;

        sendTrackEvent(trackEvent);
    }

    public void trackFolioVideoOverlayPaused(String overlayName, int stackIndex, int screenIndex, int videoOffset) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_VIDEO_PAUSE, overlayName, OverlayType.VIDEO);
        trackEvent.stackId = String.valueOf(stackIndex);
        trackEvent.screenId = String.valueOf(screenIndex);
        trackEvent.videoOffset = videoOffset / 1000;

        sendTrackEvent(trackEvent);
    }

    public void trackFolioVideoOverlayResumed(String overlayName, int stackIndex, int screenIndex, int videoOffset) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return;
        TrackEvent trackEvent = getBasicOverlayEvent(TrackEventType.FOLIO_VIDEO_RESUME, overlayName, OverlayType.VIDEO);
        trackEvent.stackId = String.valueOf(stackIndex);
        trackEvent.screenId = String.valueOf(screenIndex);
        trackEvent.videoOffset = videoOffset / 1000;

        sendTrackEvent(trackEvent);
    }

    /*
    * ---------- URL Events ----------
    */
    public boolean trackURLClicks(String url, UrlDestination urlDestination, String overlayId, OverlayType overlayType) {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        // An APPLICATION overlay counts as an app URL click. Any other type, null included, counts
        // as a folio URL click.
        TrackEvent trackEvent = getBasicEvent(overlayType == OverlayType.APPLICATION ? TrackEventType.APP_URL_CLICK : TrackEventType.FOLIO_URL_CLICK);
        trackEvent.url = url;
        trackEvent.urlDestination = urlDestination;
        trackEvent.overlayName = overlayId;
        trackEvent.overlayType = overlayType;
        return sendTrackEvent(trackEvent);
    }

    public boolean trackFolioEndOfArticleReached() {
        if (!checkAnalyticsEnabledAndInitIfNeeded())
            return false;
        TrackEvent trackEvent = getBasicEvent(TrackEventType.FOLIO_ARTICLE_END_REACHED);
        return sendTrackEvent(trackEvent);
    }

    public boolean isFolioActivityRecreatedDueToChangingConfiguration() {
        return _folioActivityChangingConfiguration;
    }

    /*
    * ---------- Activity Lifecycle callbacks ----------
    */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the class name and the configuration-change flag are passed on, read here on the
        // calling thread.
        trackActivityDestroyed(activity.getLocalClassName(), activity.isChangingConfigurations());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        trackActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trackActivityResumed(activity);
        // Resuming the folio activity closes any configuration-change window recorded in
        // onActivityStopped.
        if (activity.getLocalClassName().equals("folioview.FolioActivity")) {
            _folioActivityChangingConfiguration = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        trackActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The stop event is sent first. The flag below is updated whether or not tracking is
        // enabled.
        trackActivityStopped(activity.getLocalClassName(), activity.isChangingConfigurations());
        if (activity.getLocalClassName().equals("folioview.FolioActivity")) {
            // Keeps the stop's configuration-change state so
            // isFolioActivityRecreatedDueToChangingConfiguration can tell a recreation after a
            // configuration change from a fresh open.
            _folioActivityChangingConfiguration = activity.isChangingConfigurations();
        }
    }
}
