/*
 * Contract for storing Survey records, fetching one per ad, and updating them.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.Survey;

/**
 * DAO for Survey table
 */
public interface SurveyDao {
    long insert(Survey survey);

    Survey getSurveyForAd(long adId);

    void updateSurvey(Survey survey);
}
