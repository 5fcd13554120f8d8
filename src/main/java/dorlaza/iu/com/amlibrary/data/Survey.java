/*
 * Models a survey shown for an ad: title, description, terms, rewards, background image URL, page
 * state and close method as strings, the list of QuestionData, and start and submission times as
 * longs. The nested enums name call-to-action kinds, poll states, answer types and answer
 * subtypes, but the fields hold plain strings. Nothing in the class ties a field value to these
 * enums. Accessors store and return references with no checks.
 */
package dorlaza.iu.com.amlibrary.data;

import java.util.List;

/**
 * Model class for containing the Survey data.
 */
public class Survey {

    // Defines the type of call to action elements to show inside the survey
    public enum StartSTA {
        LIKE,
        DISLIKE,
        PRIMARY,
        INTERSTITIAL,
        NOTIFICATION
    }

    // Defines the status of the survey poll data
    public enum PollStatus {
        /**
         * No field of Survey has this type.
         */
        POLL_INITIAL,
        POLL_READY,
        POLL_INVOKED,
        POLL_FINISHED,
    }

    // Represents the answer types for display
    public enum AnswerTypes {
        SLIDER,
        CHECKBOX,
        RADIOBUTTON,
        DROPDOWN,
        FREETEXT
    }

    // Represents the types of answers corresponding to the answer types above
    public enum AnswerSubType {
        /**
         * These constants pair with AnswerTypes but hold no link to it, so which subtype goes with
         * which answer type is not enforced here.
         */
        VALUES,
        RANGE_INTEGER,
        RANGE_DECIMAL
    }

    private int localId;
    private String id;
    private String title;
    private String description;
    private String surveyPageState;
    private String bgImageUrl;
    /**
     * Holds a string, while StartSTA is an enum, and no method here converts between them. A value
     * that matches none of the StartSTA names is still accepted.
     */
    private String startCTA;
    private String termsAndConditions;
    private String rewardsDetails;

    /**
     * Reached through getQuestionData and setQuestionData, whose names differ from the field name.
     * The list is stored as passed, so later changes by the caller show up here.
     */
    private List<QuestionData> questions;
    private String additionalDetails;
    private String closeMethod;

    private long adId;
    private long startTime;
    private long submissionTime;

    public Survey() {
        // Sets submissionTime to 0, which is already the default for a long field. It stays 0
        // until setSubmissionTime is called.
        submissionTime = 0;
    }

    public long getAdId() {
        return adId;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getCloseMethod() {
        return closeMethod;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }

    public List<QuestionData> getQuestionData() {
        return questions;
    }

    public String getRewardsDetails() {
        return rewardsDetails;
    }

    public String getStartCTA() {
        return startCTA;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSubmissionTime() {
        return submissionTime;
    }

    public String getSurveyPageState() {
        return surveyPageState;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public String getTitle() {
        return title;
    }


    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setCloseMethod(String closeMethod) {
        this.closeMethod = closeMethod;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setQuestionData(List<QuestionData> mQuestions) {
        this.questions = mQuestions;
    }

    public void setRewardsDetails(String rewardsDetails) {
        this.rewardsDetails = rewardsDetails;
    }

    public void setStartCTA(String startCTA) {
        this.startCTA = startCTA;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubmissionTime(long submissionTime) {
        this.submissionTime = submissionTime;
    }

    public void setSurveyPageState(String surveyPageState) {
        this.surveyPageState = surveyPageState;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
