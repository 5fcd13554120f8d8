/*
 * Collects host app details: package and name, SDK and app version strings, a source tag, an
 * fcmToken string, and flags for permissions, accepted disclosure, enabled notifications and
 * supported ad kinds. Only optIn has a getter; every other field is written through a setter and
 * has no read accessor in this class. Unlike the geofence models, it does not implement
 * Serializable.
 */
package dorlaza.iu.com.amlibrary.data;

public class HostAppInfo {

    /**
     * Defaults to the string "1", so an object on which setOptIn is never called still reports "1"
     * from getOptIn. Every other string field starts as null.
     */
    private String optIn = "1";
    private String srcPkg;
    private String srcName;
    private String sdkVersion;
    private String apkVersion;
    private String apkVersionCode;
    private String source;
    private String fcmToken;

    /**
     * All seven flags start false and stay false until their setters run.
     */
    private boolean phonePermission;
    private boolean storagePermission;
    private boolean locationPermission;
    private boolean disclosureAccepted;
    private boolean notificationEnabled;
    private boolean targetAdSupported;
    private boolean interstitialAdSupported;


    public String getOptIn() {
        return optIn;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setApkVersionCode(String apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public void setDisclosureAccepted(boolean disclosureAccepted) {
        this.disclosureAccepted = disclosureAccepted;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setInterstitialAdSupported(boolean interstitialAdSupported) {
        this.interstitialAdSupported = interstitialAdSupported;
    }

    public void setLocationPermission(boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setOptIn(String optIn) {
        this.optIn = optIn;
    }

    public void setPhonePermission(boolean phonePermission) {
        this.phonePermission = phonePermission;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSrcPkg(String srcPkg) {
        this.srcPkg = srcPkg;
    }

    public void setStoragePermission(boolean storagePermission) {
        this.storagePermission = storagePermission;
    }

    public void setTargetAdSupported(boolean targetAdSupported) {
        this.targetAdSupported = targetAdSupported;
    }
}
