package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.QuestionData;

import java.util.List;

/**
 * Data access for the questions of an ad's survey.
 */
public interface QuestionDao {
    /**
     * Returns the row id of the stored question.
     */
    long insert(QuestionData questionData);

    List<QuestionData> getByAdId(long adId);

    void update(QuestionData questionData);
}
