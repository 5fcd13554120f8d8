/*
 * Holds the library's client settings as plain mutable fields with getters and setters, and no
 * value is checked when it is set. Three settings are kept as strings. The trigger and the preload
 * install mode are turned into enums through Enum.valueOf each time they are read, while the
 * opt-in type is returned as the raw string and never mapped to OptInType. Some fields are reached
 * through more than one accessor pair, so a write through either name is seen by every getter of
 * that field.
 */
package dorlaza.iu.com.amlibrary.client;

public class IUConfig {

    /**
     * Names must match the stored trigger string exactly, because getTrigger resolves it with
     * valueOf, which is case-sensitive.
     */
    public enum TriggerType {
        UNLOCK,
        TIMER,
        BOTH
    }

    /**
     * The opt-in setting is kept as a String, and nothing in this class converts it to these
     * constants, so callers that want an OptInType must map the result of getOptInType themselves.
     */
    public enum OptInType {
        U,
        I,
        TP
    }

    /**
     * Constants are lower-case because getPreloadInstallMode passes the stored string straight to
     * valueOf, so "su" resolves but "SU" throws IllegalArgumentException; none is also returned
     * when no mode is stored.
     */
    public enum PreloadInstallModeType {
        su,
        pm,
        pi,
        none
    }

    /**
     * Shared by two accessor pairs, isNeedToCallPhoneNumberApi/setNeedToCallPhoneNumberApi and
     * getCallPhoneNUmberApiRequired/setCallPhoneNUmberApiRequired, which read and write this same
     * value.
     */
    private boolean needToCallPhoneNumberApi;
    private boolean linkOptInToDisclosure;
    private int dormantTimerSeconds;
    private int registrationDelay;
    private int triggerTimerSeconds;
    private int triggerUnlockCount;
    private int oreoTriggerTimerSeconds;
    /**
     * Read by both getShouldAskPhonePermission and isShouldAskPhonePermission, and written only by
     * setShouldAskPhonePermission.
     */
    private boolean shouldAskPhonePermission;
    private boolean shouldAskStoragePermission;
    private boolean shouldAskAppPermission;
    private boolean directOptOut;
    private boolean waitForPermissionsFlowToRegister;
    private String optInType;
    private boolean autoGrantPermission;
    /**
     * Stored unparsed, and getTrigger converts it on every read, so a bad value fails when it is
     * read rather than in setTrigger.
     */
    private String trigger;
    /**
     * Starts as the empty string, unlike the other String fields, which start null, so
     * getOrganization returns an empty string until a value is set.
     */
    private String organization = "";
    private String display_name;
    private boolean googleCompliant;
    private boolean showPreambleForPreload;
    /**
     * Unparsed string read through getPreloadInstallMode, where null stands for none.
     */
    private String preloadInstallMode;
    private boolean shouldAskLocationPermission;
    private boolean showTargetedAds;
    private boolean showAdsOnUnlock;
    private boolean showAdsOnInterstitial;
    private boolean showAdsOnNotification;
    private boolean sdk_build;
    private int deviceProfileSyncFactor;
    private String tnc_url;
    /**
     * Backs getCustomSettingsDialogValue and setShouldSetCustomSettingsDialog, whose names differ
     * from the field's name.
     */
    private boolean useAlternateSettingsDialog;
    /**
     * Base URL of the ad server, e.g. "http://127.0.0.1:8380".
     */
    private String server_url;

    /**
     * The getter's name differs from the field and from the setter, but it returns
     * shouldAskLocationPermission.
     */
    public boolean getValueForLocationPermission() {
        return shouldAskLocationPermission;
    }

    public void setShouldAskLocationPermission(boolean shouldAskLocationPermission) {
        this.shouldAskLocationPermission = shouldAskLocationPermission;
    }

    public boolean getValueToShowPreambleForPreload() {
        return showPreambleForPreload;
    }

    public void setValueToShowPreambleForPreload(boolean showPreambleForPreload) {
        this.showPreambleForPreload = showPreambleForPreload;
    }

    public PreloadInstallModeType getPreloadInstallMode() {
        // An unset mode maps to none instead of reaching valueOf, which throws
        // NullPointerException on a null name.
        if (preloadInstallMode == null) {
            return PreloadInstallModeType.none;
        }
        // Any other string must equal a constant name exactly: "pm" gives pm, while "PM" throws
        // IllegalArgumentException.
        return PreloadInstallModeType.valueOf(preloadInstallMode);
    }

    public void setPreloadInstallMode(String preloadInstallMode) {
        this.preloadInstallMode = preloadInstallMode;
    }

    public String getTncUrl() {
        return tnc_url;
    }

    public void setTncUrl(String tnc_url) {
        this.tnc_url = tnc_url;
    }

    public int getDeviceProfileSyncFactor() {
        return deviceProfileSyncFactor;
    }

    /**
     * The value is stored as given, with no range check on dps.
     */
    public void setDeviceProfileSyncFactor(int dps) {
        this.deviceProfileSyncFactor = dps;
    }

    public boolean isSdkBuild() {
        return sdk_build;
    }

    public void setSdkBuild(boolean sdkBuild) {
        this.sdk_build = sdkBuild;
    }

    public boolean isNeedToCallPhoneNumberApi() {
        return needToCallPhoneNumberApi;
    }

    public void setNeedToCallPhoneNumberApi(boolean needToCallPhoneNumberApi) {
        this.needToCallPhoneNumberApi = needToCallPhoneNumberApi;
    }

    public boolean isShowAdsOnNotification() {
        return showAdsOnNotification;
    }

    public void setShowAdsOnNotification(boolean showAdsOnNotification) {
        this.showAdsOnNotification = showAdsOnNotification;
    }

    public String getDisplayName() {
        return display_name;
    }

    public void setDisplayName(String display_name) {
        this.display_name = display_name;
    }

    public boolean isGoogleCompliant() {
        return googleCompliant;
    }

    public void setGoogleCompliant(boolean googleCompliant) {
        this.googleCompliant = googleCompliant;
    }

    public boolean isDirectOptOut() {
        return directOptOut;
    }

    public void setDirectOptOut(boolean directOptOut) {
        this.directOptOut = directOptOut;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public int getDormantTimerSeconds() {
        return dormantTimerSeconds;
    }

    public void setDormantTimerSeconds(int dormantTimerSeconds) {
        this.dormantTimerSeconds = dormantTimerSeconds;
    }

    public int getTriggerTimerSeconds() {
        return triggerTimerSeconds;
    }

    public void setTriggerTimerSeconds(int triggerTimerSeconds) {
        this.triggerTimerSeconds = triggerTimerSeconds;
    }

    public int getTriggerUnlockCount() {
        return triggerUnlockCount;
    }

    public void setTriggerUnlockCount(int triggerUnlockCount) {
        this.triggerUnlockCount = triggerUnlockCount;
    }

    public void setShouldAskPhonePermission(boolean shouldAskPhonePermission) {
        this.shouldAskPhonePermission = shouldAskPhonePermission;
    }

    public boolean getShouldAskPhonePermission() {
        return shouldAskPhonePermission;
    }

    public TriggerType getTrigger() {
        // There is no fallback here, unlike getPreloadInstallMode: the trigger must first be set
        // to UNLOCK, TIMER or BOTH, because valueOf throws IllegalArgumentException on any other
        // name and NullPointerException when nothing was set.
        return TriggerType.valueOf(this.trigger);
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    /**
     * Returns the stored string unchanged, which is null until setOptInType is called.
     */
    public String getOptInType() {
        return optInType;
    }

    public void setOptInType(String optInType) {
        this.optInType = optInType;
    }

    public int getOreoTriggerTimerSeconds() {
        return oreoTriggerTimerSeconds;
    }

    public void setOreoTriggerTimerSeconds(int oreoTriggerTimerSeconds) {
        this.oreoTriggerTimerSeconds = oreoTriggerTimerSeconds;
    }

    public boolean isLinkOptInToDisclosure() {
        return linkOptInToDisclosure;
    }

    public void setLinkOptInToDisclosure(boolean linkOptInToDisclosure) {
        this.linkOptInToDisclosure = linkOptInToDisclosure;
    }

    public void setShouldAskStoragePermission(boolean showStoragePAPermission) {
        this.shouldAskStoragePermission = showStoragePAPermission;
    }

    /**
     * Returns shouldAskStoragePermission, the field written by setShouldAskStoragePermission.
     */
    public boolean getValueForStoragePermission() {
        return shouldAskStoragePermission;
    }

    /**
     * Reads the same field as getShouldAskPhonePermission.
     */
    public boolean isShouldAskPhonePermission() {
        return shouldAskPhonePermission;
    }

    public boolean isShouldAskAppPermission() {
        return shouldAskAppPermission;
    }

    public void setShouldAskAppPermission(boolean showAppPA) {
        this.shouldAskAppPermission = showAppPA;
    }

    public boolean isAutoGrantPermission() {
        return autoGrantPermission;
    }

    /**
     * Alias of isNeedToCallPhoneNumberApi over the same field.
     */
    public boolean getCallPhoneNUmberApiRequired() {
        return this.needToCallPhoneNumberApi;
    }

    /**
     * Alias of setNeedToCallPhoneNumberApi, so writing through either pair changes what both
     * getters return.
     */
    public void setCallPhoneNUmberApiRequired(boolean needToCallPhoneNumberApi) {
        this.needToCallPhoneNumberApi = needToCallPhoneNumberApi;
    }

    public void setAutoGrantPermission(boolean autoGrantPermission) {
        this.autoGrantPermission = autoGrantPermission;
    }

    public int getRegistrationDelay() {
        return registrationDelay;
    }

    public void setRegistrationDelay(int registrationDelay) {
        this.registrationDelay = registrationDelay;
    }

    public boolean isWaitForPermissionsFlowToRegister() {
        return waitForPermissionsFlowToRegister;
    }

    public void setWaitForPermissionsFlowToRegister(boolean waitForPermissionsFlowToRegister) {
        this.waitForPermissionsFlowToRegister = waitForPermissionsFlowToRegister;
    }

    public boolean isShowTargetedAds() {
        return showTargetedAds;
    }

    public void setShowTargetedAds(boolean showTargetedAds) {
        this.showTargetedAds = showTargetedAds;
    }

    public boolean isShowAdsOnUnlock() {
        return showAdsOnUnlock;
    }

    public void setShowAdsOnUnlock(boolean showAdsOnUnlock) {
        this.showAdsOnUnlock = showAdsOnUnlock;
    }

    public boolean isShowAdsOnInterstitial() {
        return showAdsOnInterstitial;
    }

    public void setShowAdsOnInterstitial(boolean showAdsOnInterstitial) {
        this.showAdsOnInterstitial = showAdsOnInterstitial;
    }

    public boolean getCustomSettingsDialogValue() {
        return useAlternateSettingsDialog;
    }

    public void setShouldSetCustomSettingsDialog(boolean value) {
        useAlternateSettingsDialog = value;
    }

    public String getServerUrl() {
        return server_url;
    }
}
