/*
 * Describes one geofence point: its own id, the parent geofence id, an ad id, a tag, float
 * latitude and longitude, an int notificationShown value and an entry or exit status. All state is
 * set and read through plain accessors with no checks or links between fields.
 */
package dorlaza.iu.com.amlibrary.data;

import java.io.Serializable;

/**
 * Model class for geo-fence location details
 */
public class GeoFenceLocation implements Serializable {

    private long id;

    private long geoFenceId;

    private float latitude;
    private float longitude;

    private int notificationShown;

    /**
     * The status starts as null, not INITIAL, until setStatus is called.
     * IUTypeConverters.locationStatusToString calls toString on the value, so converting a null
     * status throws NullPointerException.
     */
    private GeoFenceLocation.GeofenceStatus status;

    private long adId;
    private String geoFenceTag;

    public long getAdId() {
        return adId;
    }

    public long getGeoFenceId() {
        return geoFenceId;
    }

    public String getGeoFenceTag() {
        return geoFenceTag;
    }

    public long getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getNotificationShown() {
        return notificationShown;
    }

    public GeoFenceLocation.GeofenceStatus getStatus() {
        return status;
    }


    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setGeoFenceId(long geoFenceId) {
        this.geoFenceId = geoFenceId;
    }

    public void setGeoFenceTag(String geoFenceTag) {
        this.geoFenceTag = geoFenceTag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setNotificationShown(int notificationShown) {
        this.notificationShown = notificationShown;
    }

    public void setStatus(GeoFenceLocation.GeofenceStatus status) {
        this.status = status;
    }


    /**
     * Geofence status to show if the user already entered or exited the fence
     */
    public enum GeofenceStatus {
        /**
         * Stored forms are read back with valueOf. Renaming or removing a constant therefore makes
         * earlier stored strings fail with IllegalArgumentException.
         */
        INITIAL,
        ENTERED,
        EXITED,
        UNKNOWN
    }
}
