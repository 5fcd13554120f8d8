package dorlaza.iu.com.amlibrary.data;

/**
 * FCM token and the package it belongs to
 */
public class FCMTokenInfo {

    /**
     * No-argument constructor for reflection-based serialisers.
     */
    public FCMTokenInfo() {

    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    private String fcmToken;

    /**
     * The setter name differs from the field. The value is stored in srcPkg, and that is the name
     * used on serialisation.
     */
    public void setPackageName(String packageName) {
        this.srcPkg = packageName;
    }

    private String srcPkg;
}
