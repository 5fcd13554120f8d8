/*
 * Holds the tracking record for one ad as a mutable, Serializable bean: identifiers, time values,
 * one boolean flag per delivery step or user interaction, error reasons, video progress and a
 * survey response. Every accessor reads or writes its field directly with no validation, so
 * callers choose which flags and times to set and in what order. toString turns the whole record
 * into JSON with Gson, giving a readable form of an instance.
 */
package dorlaza.iu.com.amlibrary.data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Ad Analytics instance for tracking a particular ad
 */

public class AdAnalytics implements Serializable {
    /**
     * Numeric id, separate from the String adId and campaignId; it stays 0 until setId is called.
     */
    private long id;
    private long updateTimeStamp;
    private String adId;
    private String campaignId;
    private String geofenceTag;
    private long aid;
    private boolean adNotificationShown;
    private boolean adIntermediate;
    private boolean adContainerShown;
    /**
     * The time fields are plain longs stored exactly as passed; the class applies no unit or
     * clock, and each stays 0 until set.
     */
    private long actionTime;
    private long displayTimeEpoch;
    private long adDeliveryTimeEpoch;
    /**
     * Error reasons are independent of their flags: setting adErrorReason does not set
     * adErrorOccurred, so the caller must update each pair together.
     */
    private boolean adErrorOccurred;
    private String adErrorReason;
    private boolean adDownloaded;
    /**
     * These four flags are set to false explicitly, the same value the other booleans get by Java
     * default, so every flag starts false.
     */
    private boolean geofenceExited = false;
    private boolean adContentDownloaded = false;
    private boolean adContentError = false;
    private boolean apkDownloadErrorOccurred = false;
    private String apkDownloadErrorReason;
    private String additionalAnalytics;
    /**
     * Held as a free String rather than as the nested closeMethod enum, so setCloseMethod accepts
     * any text, including null.
     */
    private String closeMethod;
    private boolean settingsPressed;
    private boolean actionComplete;
    private boolean notificationAction;
    private boolean optoutRequested;
    private boolean displayed;
    private boolean appInstalled;
    private boolean clicked;
    private boolean dragged;
    private boolean dismissed;
    private boolean videoWatched;
    /**
     * No range is enforced; setVideoPercentage stores any float, and the value is 0.0 until set.
     */
    private float videoPercentage;
    private boolean surveyInvoked;
    /**
     * Part of Java serialization of this object, so a non-null response must itself be
     * Serializable or writing the object throws NotSerializableException.
     */
    private Survey surveyResponse;

    /**
     * Both sync fields start at fixed defaults, toBeSynced false and status INITIAL; nothing in
     * this class changes them except their setters.
     */
    private boolean toBeSynced = false;
    private Status status = Status.INITIAL;


    public long getActionTime() {
        return actionTime;
    }

    public long getAdDeliveryTimeEpoch() {
        return adDeliveryTimeEpoch;
    }

    public String getAdErrorReason() {
        return adErrorReason;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdditionalAnalytics() {
        return additionalAnalytics;
    }

    public long getAid() {
        return aid;
    }

    public String getApkDownloadErrorReason() {
        return apkDownloadErrorReason;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCloseMethod() {
        return closeMethod;
    }

    public long getDisplayTimeEpoch() {
        return displayTimeEpoch;
    }

    public String getGeofenceTag() {
        return geofenceTag;
    }

    public long getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public Survey getSurveyResponse() {
        return surveyResponse;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public float getVideoPercentage() {
        return videoPercentage;
    }

    public boolean isActionComplete() {
        return actionComplete;
    }

    public boolean isAdContainerShown() {
        return adContainerShown;
    }

    public boolean isAdContentDownloaded() {
        return adContentDownloaded;
    }

    public boolean isAdContentError() {
        return adContentError;
    }

    public boolean isAdDownloaded() {
        return adDownloaded;
    }

    public boolean isAdErrorOccurred() {
        return adErrorOccurred;
    }

    public boolean isAdIntermediate() {
        return adIntermediate;
    }

    public boolean isAdNotificationShown() {
        return adNotificationShown;
    }

    public boolean isApkDownloadErrorOccurred() {
        return apkDownloadErrorOccurred;
    }

    public boolean isAppInstalled() {
        return appInstalled;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isDragged() {
        return dragged;
    }

    public boolean isGeofenceExited() {
        return geofenceExited;
    }

    public boolean isNotificationAction() {
        return notificationAction;
    }

    public boolean isOptoutRequested() {
        return optoutRequested;
    }

    public boolean isSettingsPressed() {
        return settingsPressed;
    }

    public boolean isSurveyInvoked() {
        return surveyInvoked;
    }

    public boolean isToBeSynced() {
        return toBeSynced;
    }

    public boolean isVideoWatched() {
        return videoWatched;
    }

    public void setActionComplete(boolean actionComplete) {
        this.actionComplete = actionComplete;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public void setAdContainerShown(boolean adContainerShown) {
        this.adContainerShown = adContainerShown;
    }

    public void setAdContentDownloaded(boolean adContentDownloaded) {
        this.adContentDownloaded = adContentDownloaded;
    }

    public void setAdContentError(boolean adContentError) {
        this.adContentError = adContentError;
    }

    public void setAdDeliveryTimeEpoch(long adDeliveryTimeEpoch) {
        this.adDeliveryTimeEpoch = adDeliveryTimeEpoch;
    }

    public void setAdDownloaded(boolean adDownloaded) {
        this.adDownloaded = adDownloaded;
    }

    public void setAdErrorOccurred(boolean adErrorOccurred) {
        this.adErrorOccurred = adErrorOccurred;
    }

    public void setAdErrorReason(String adErrorReason) {
        this.adErrorReason = adErrorReason;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdIntermediate(boolean adIntermediate) {
        this.adIntermediate = adIntermediate;
    }

    public void setAdNotificationShown(boolean adNotificationShown) {
        this.adNotificationShown = adNotificationShown;
    }

    public void setAdditionalAnalytics(String additionalAnalytics) {
        this.additionalAnalytics = additionalAnalytics;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setApkDownloadErrorOccurred(boolean apkDownloadErrorOccurred) {
        this.apkDownloadErrorOccurred = apkDownloadErrorOccurred;
    }

    public void setApkDownloadErrorReason(String apkDownloadErrorReason) {
        this.apkDownloadErrorReason = apkDownloadErrorReason;
    }

    public void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCloseMethod(String closeMethod) {
        this.closeMethod = closeMethod;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setDisplayTimeEpoch(long displayTimeEpoch) {
        this.displayTimeEpoch = displayTimeEpoch;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    public void setGeofenceExited(boolean geofenceExited) {
        this.geofenceExited = geofenceExited;
    }

    public void setGeofenceTag(String geofenceTag) {
        this.geofenceTag = geofenceTag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNotificationAction(boolean notificationAction) {
        this.notificationAction = notificationAction;
    }

    public void setOptoutRequested(boolean optoutRequested) {
        this.optoutRequested = optoutRequested;
    }

    public void setSettingsPressed(boolean settingsPressed) {
        this.settingsPressed = settingsPressed;
    }

    /**
     * Accepts any Status, including null, and does not stop a caller from skipping stages;
     * INITIAL, READY, PENDING, SYNCHED is only the enum's declaration order.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSurveyInvoked(boolean surveyInvoked) {
        this.surveyInvoked = surveyInvoked;
    }

    public void setSurveyResponse(Survey surveyResponse) {
        this.surveyResponse = surveyResponse;
    }

    public void setToBeSynced(boolean toBeSynced) {
        this.toBeSynced = toBeSynced;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public void setVideoPercentage(float videoPercentage) {
        this.videoPercentage = videoPercentage;
    }

    public void setVideoWatched(boolean videoWatched) {
        this.videoWatched = videoWatched;
    }

    /**
     * ordinal() follows the listed order, INITIAL as 0 up to SYNCHED as 3, so reordering the
     * constants changes each ordinal() value.
     */
    public enum Status {
        INITIAL,
        READY,
        PENDING,
        SYNCHED
    }

    /**
     * Shares its name with the closeMethod field; Java keeps type and field names apart, so both
     * compile, and the field never holds one of these constants directly because it is a String.
     */
    public enum closeMethod{
        X, BACK, TRASH, SETTINGS, SWIPE, UNKNOWN, LIKE, DISLIKE
    }

    /**
     * Close reasons for a survey, a separate set from closeMethod: SUBMIT, CANCEL and OTHER appear
     * only here, while X and BACK appear in both enums.
     */
    public enum SurveyCloseMethod {
        X, BACK, SUBMIT, CANCEL, OTHER
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; with its default settings, null fields such as an
        // unset adErrorReason are left out of the JSON, while primitives always appear with their
        // values, e.g. "videoPercentage":0.0.
        Gson gson = new com.google.gson.Gson();
        return gson.toJson(this);
    }
}
