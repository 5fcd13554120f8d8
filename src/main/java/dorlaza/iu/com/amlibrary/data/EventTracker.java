/*
 * Records one tracking event for an ad: its name, the URL it reports to, campaign and ad ids,
 * whether it was tracked or triggered, timing, retries and accumulated error text. Fields are
 * public and also have getters and setters, so they can be read or written either way. The only
 * methods with logic are appendError, which joins a new reason onto the stored one, and
 * incrementRetry, which adds one to retryCount.
 */
package dorlaza.iu.com.amlibrary.data;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Recording all the events that have been occurring + recording all the
 * error info that may have occurred along the way
 */

public class EventTracker {
    public long localEventId;
    public String eventName;
    public String eventTrackURL;
    public String campaignId;
    public String adId;
    public boolean tracked;
    public long timeStamp;
    /**
     * url is a separate field from eventTrackURL; setting one leaves the other unchanged.
     */
    public String url;
    public String errorReason;
    public boolean toBeSynced;
    public long adLocalId;
    /**
     * retryCount and lastAttempt start at 0; incrementRetry raises the count but does not touch
     * lastAttempt.
     */
    public long retryCount;
    public long lastAttempt;
    public boolean commonURL;
    /**
     * eventList and eventListURL have no initializers, so both are null until set; the setters
     * store the caller's collections, not copies.
     */
    public List<String> eventList;
    public HashMap<String,String> eventListURL;
    public boolean eventTriggered;

    public String getAdId() {
        return adId;
    }

    public long getAdLocalId() {
        return adLocalId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public List<String> getEventList() {
        return eventList;
    }

    public HashMap<String, String> getEventListURL() {
        return eventListURL;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventTrackURL() {
        return eventTrackURL;
    }

    public long getLastAttempt() {
        return lastAttempt;
    }

    public long getLocalEventId() {
        return localEventId;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCommonURL() {
        return commonURL;
    }

    public boolean isEventTriggered() {
        return eventTriggered;
    }

    public boolean isToBeSynced() {
        return toBeSynced;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLocalId(long adLocalId) {
        this.adLocalId = adLocalId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setCommonURL(boolean commonURL) {
        this.commonURL = commonURL;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setEventList(List<String> eventList) {
        this.eventList = eventList;
    }

    public void setEventListURL(HashMap<String, String> eventListURL) {
        this.eventListURL = eventListURL;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTrackURL(String eventTrackURL) {
        this.eventTrackURL = eventTrackURL;
    }

    public void setEventTriggered(boolean eventTriggered) {
        this.eventTriggered = eventTriggered;
    }

    public void setLastAttempt(long lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    public void setLocalEventId(long localEventId) {
        this.localEventId = localEventId;
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToBeSynced(boolean toBeSynced) {
        this.toBeSynced = toBeSynced;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Joins the stored reason and the new one with ", "; for example "timeout" followed by
     * appendError("bad url") gives "timeout, bad url". If no reason was stored yet, String.format
     * writes null as the text "null", giving "null, bad url".
     */
    public void appendError(String errorReason) {
        this.setErrorReason(String.format(Locale.ENGLISH, "%s, %s", this.getErrorReason(), errorReason));
    }

    /**
     * Event names as constants; eventName is a String field, so this enum is not tied to it in
     * this class.
     */
    public enum EVENT {
        NOTIFICATION, NOTIFICATION_CLICK, AD_CONTAINER, CTA, VAS_DOUBLE_OPT, SURVEY_OPEN, VAS_RESULT_DISPLAY, ACTION_COMPLETE, FEEDBACK_EVENT,SURVEY_CLOSED, SURVEY_COMPLETED, PRELOAD_BUNDLE_COMPLETE
    }

    /**
     * Adds one with no upper bound; the class sets no limit on retries.
     */
    public void incrementRetry() {
        retryCount++;
    }
}
