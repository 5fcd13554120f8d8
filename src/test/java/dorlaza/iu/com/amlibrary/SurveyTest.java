package dorlaza.iu.com.amlibrary;

import dorlaza.iu.com.amlibrary.activities.SurveyActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.survey2.EditTextHolder;
import lib.iu.com.survey2.RadioButtonHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SurveyTest extends AdSdkTestBase {

    @Test
    public void answeredSurveyIsStoredAndEndsTheAd() throws Exception {
        registerAndFetch("/standin/actions.json");
        long adId = ads().stream().filter(ad -> ad.getAdId().equals("B5")).findFirst().get().getId();
        tapNotification(adId);
        Intent open = awaitStarted(SurveyActivity.class);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, open).setup().get();
        await(() -> survey.adapter != null);
        RecyclerView questions = survey.findViewById(R.id.recyclerViewSurvey);

        RadioButtonHolder rating = (RadioButtonHolder) questions.findViewHolderForAdapterPosition(1);
        await(() -> rating.answerList.getChildCount() == 2);
        ((RadioButton) rating.answerList.getChildAt(0)).setChecked(true);
        ((EditTextHolder) questions.findViewHolderForAdapterPosition(2)).answerEdit.setText("Great");
        survey.findViewById(R.id.linearLayoutSubmit).performClick();

        await(() -> ads().stream().anyMatch(ad -> ad.getId() == adId && ad.getAdStatus() == Ad.AdStatus.FINISHED));
        Survey stored = inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).surveyDao().getSurveyForAd(adId));
        List<QuestionData> answers = inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).questionDataDao().getByAdId(adId));
        assertTrue(stored.getSubmissionTime() > 0);
        assertEquals("NOTIFICATION", stored.getStartCTA());
        assertEquals("Good", answers.get(0).getSelectedAnswers());
        assertEquals("Great", answers.get(1).getSelectedAnswers());
    }

    /** A ticked answer is shown again when its question is bound again. */
    @Test
    public void aTickedAnswerStaysShownWhenItsQuestionIsBoundAgain() throws Exception {
        registerAndFetch("/standin/actions.json");
        long adId = ads().stream().filter(ad -> ad.getAdId().equals("B5")).findFirst().get().getId();
        tapNotification(adId);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, awaitStarted(SurveyActivity.class)).setup().get();
        await(() -> survey.adapter != null);
        RecyclerView questions = survey.findViewById(R.id.recyclerViewSurvey);
        RadioButtonHolder rating = (RadioButtonHolder) questions.findViewHolderForAdapterPosition(1);
        await(() -> rating.answerList.getChildCount() == 2);
        ((RadioButton) rating.answerList.getChildAt(0)).setChecked(true);
        ShadowLooper.idleMainLooper();

        survey.adapter.notifyItemChanged(1);
        ShadowLooper.idleMainLooper();
        RadioButtonHolder rebound = (RadioButtonHolder) questions.findViewHolderForAdapterPosition(1);
        await(() -> rebound.answerList.getChildCount() == 2);
        assertTrue(((RadioButton) rebound.answerList.getChildAt(0)).isChecked());
    }

    /** A turned survey stays open as it was, keeping the time it was opened. */
    @Test
    public void aTurnedSurveyKeepsItsStartTime() throws Exception {
        registerAndFetch("/standin/actions.json");
        long adId = ads().stream().filter(ad -> ad.getAdId().equals("B5")).findFirst().get().getId();
        tapNotification(adId);
        ActivityController<SurveyActivity> controller = Robolectric.buildActivity(SurveyActivity.class, awaitStarted(SurveyActivity.class)).setup();
        await(() -> controller.get().adapter != null);
        long opened = inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).surveyDao().getSurveyForAd(adId)).getStartTime();

        Thread.sleep(1100);
        controller.recreate();
        await(() -> controller.get().adapter != null);
        assertEquals(opened, inBackground(() -> DatabaseProvider.INSTANCE.getDatabase(app).surveyDao().getSurveyForAd(adId)).getStartTime());
    }
}
