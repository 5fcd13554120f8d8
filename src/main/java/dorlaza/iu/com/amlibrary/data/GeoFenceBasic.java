/*
 * Holds one geofence record as a serializable bean: an ad id, its own id, a radius, a multiDisplay
 * flag and a list of GeoFenceLocation points. Setters store what they are given and getters return
 * the same references. A caller that changes the list returned by getLocations therefore changes
 * this object's list too.
 */
package dorlaza.iu.com.amlibrary.data;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for GeoFence related data coming from backend
 */
public class GeoFenceBasic implements Serializable {

    private long adId;
    private long id;

    private int radius;

    private boolean multiDisplay;

    // Contains collection of Geo-fence coordinates
    private List<GeoFenceLocation> locations;

    public long getAdId() {
        return adId;
    }

    public long getId() {
        return id;
    }

    public List<GeoFenceLocation> getLocations() {
        return locations;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isMultiDisplay() {
        return multiDisplay;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocations(List<GeoFenceLocation> locations) {
        this.locations = locations;
    }

    public void setMultiDisplay(boolean multiDisplay) {
        this.multiDisplay = multiDisplay;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
