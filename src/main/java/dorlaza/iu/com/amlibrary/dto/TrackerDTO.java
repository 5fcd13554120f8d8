/*
 * Flat record of one event tracker's outcome, built by CallHomeDTO.setTrackerDTOList from an
 * EventTracker row and serialized by Gson inside the call-home payload. Gson writes the Java field
 * names, so the success flag appears as isTrackingSuccessful, and trackerId carries the tracker's
 * local database key. setTrackingSuccessful writes that isTrackingSuccessful field.
 */
package dorlaza.iu.com.amlibrary.dto;

public class TrackerDTO {

    public long trackerId;
    public String adId;
    public String eventName;
    public boolean isTrackingSuccessful;
    public String errorMessage;
    public String campaignId;

    public String getAdId() {
        return adId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getEventName() {
        return eventName;
    }

    public long getTrackerId() {
        return trackerId;
    }

    public boolean isTrackingSuccessful() {
        return isTrackingSuccessful;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTrackerId(long trackerId) {
        this.trackerId = trackerId;
    }

    public void setTrackingSuccessful(boolean trackingSuccessful) {
        isTrackingSuccessful = trackingSuccessful;
    }
}
