/*
 * Holds one survey question: an int localId and a string id, the question text, answer type and
 * subtype as strings, and answer options both as a list and as a single string. It also holds a
 * unit, a value list, the selected answers as one string, and the id of the owning ad. Setters
 * store references unchanged, and no method checks values or links fields together.
 */
package dorlaza.iu.com.amlibrary.data;

import java.util.List;

/**
 * Contains the question for displaying the survey.
 */
public class QuestionData {

    private int localId;
    private String id;
    private String question;
    /**
     * The answer type and subtype are kept as free strings, not as Survey.AnswerTypes or
     * AnswerSubType values. Any text is accepted, and nothing in this class converts them to those
     * enums.
     */
    private String answerType;
    private String answerSubType;
    private List<String> answerOptions;
    /**
     * This string is kept apart from answerOptions, and setting one never updates the other. Code
     * that changes the list must also set this string if both are read.
     */
    private String answerOptionsListStr;
    private String unit;
    private List<String> values;
    private String selectedAnswers;
    private long adId;

    public long getAdId() {
        return adId;
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }

    public String getAnswerOptionsListStr() {
        return answerOptionsListStr;
    }

    public String getAnswerSubType() {
        return answerSubType;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }

    public String getQuestion() {
        return question;
    }

    public String getSelectedAnswers() {
        return selectedAnswers;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getValues() {
        return values;
    }


    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAnswerOptions(List<String> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public void setAnswerOptionsListStr(String answerOptionsListStr) {
        this.answerOptionsListStr = answerOptionsListStr;
    }

    public void setAnswerSubType(String answerSubType) {
        this.answerSubType = answerSubType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSelectedAnswers(String selectedAnswers) {
        this.selectedAnswers = selectedAnswers;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
