package dorlaza.iu.com.amlibrary.data;

/**
 * A location sample of the device, kept until it is sent home; serverAdId names the ad that
 * asked for it.
 */
public class AddressInfo {

    /**
     * postData sends the samples with status NEW and sets them SYNCHED after the server replies.
     */
    public enum AddressStatus {
        NEW,
        SYNCHED
    }

    /**
     * The local row id, distinct from serverAdId.
     */
    private long id;
    private double latitude;
    private double longitude;
    private AddressStatus status;
    private String countryName;
    private String countryCode;
    private String postalCode;
    private String locality;
    private String mainArea;
    private String subLocality;
    private String featureName;
    private long sampleCollectionTime;
    /**
     * The server's ad id as a string, not the local row id of the ad.
     */
    private String serverAdId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public AddressStatus getStatus() {
        return status;
    }

    public void setStatus(AddressStatus status) {
        this.status = status;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getMainArea() {
        return mainArea;
    }

    public void setMainArea(String mainArea) {
        this.mainArea = mainArea;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public long getSampleCollectionTime() {
        return sampleCollectionTime;
    }

    public void setSampleCollectionTime(long sampleCollectionTime) {
        this.sampleCollectionTime = sampleCollectionTime;
    }

    public String getServerAdId() {
        return serverAdId;
    }

    public void setServerAdId(String serverAdId) {
        this.serverAdId = serverAdId;
    }
}
