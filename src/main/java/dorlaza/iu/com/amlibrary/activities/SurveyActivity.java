package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.EventTracker;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import lib.iu.com.ad.AdAnalyticsHelper;
import lib.iu.com.ad.AdLifecycleManager;
import lib.iu.com.ad.QuestionLoader;
import lib.iu.com.dao.DatabaseProvider;
import lib.iu.com.dialog.SurveyCloseListener;
import lib.iu.com.dialog.SurveyDialogCancelListener;
import lib.iu.com.dialog.SurveyWebViewClient;
import lib.iu.com.identity.AdMessageHelper;
import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Shows the survey of an ad (extra ADID) as one page of questions; SURVEY_INVOCATION_FROM says
 * what opened it. The answers are stored with the survey and sent home with the ad's analytics.
 */
public class SurveyActivity extends AppCompatActivity {

    public Ad ad;
    public AdAnalytics analytics;
    public Survey survey;
    public List<QuestionData> questions;
    public SurveyQuestionAdapter adapter;
    public ProgressBar termsProgressBar;
    public boolean submitted = false;
    /** Recreated, as after a rotation: the survey is already open and timed. */
    public boolean restored = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        restored = savedInstanceState != null;
        findViewById(R.id.imageViewClose).setOnClickListener(v -> confirmClose());
        new LoadTask(this, getIntent().getLongExtra("ADID", -1L), getIntent().getStringExtra("SURVEY_INVOCATION_FROM")).execute();
    }

    /**
     * Called with the loaded survey: the first row is its description, then one row a question.
     */
    public void showSurvey() {
        if (ad == null || survey == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.textViewSurveyTitle)).setText(survey.getTitle());
        List<QuestionData> rows = new ArrayList<>();
        QuestionData description = new QuestionData();
        description.setQuestion(survey.getDescription());
        rows.add(description);
        rows.addAll(questions);
        LinearLayout submitLayout = findViewById(R.id.linearLayoutSubmit);
        adapter = new SurveyQuestionAdapter(this, rows, submitLayout, (TextView) findViewById(R.id.textViewSubmit));
        RecyclerView recyclerView = findViewById(R.id.recyclerViewSurvey);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.updateSubmitState();
        submitLayout.setOnClickListener(v -> {
            submitted = true;
            new SubmitTask(this).execute();
        });
        View terms = findViewById(R.id.textViewTerms);
        terms.setVisibility(survey.getTermsAndConditions() == null ? View.GONE : View.VISIBLE);
        terms.setOnClickListener(v -> showTerms());
        if (!restored) {
            AdMessageHelper.triggerAdEvent(getApplicationContext(), ad.getId(), EventTracker.EVENT.SURVEY_OPEN.toString());
        }
    }

    public void showTerms() {
        View view = getLayoutInflater().inflate(R.layout.survey_terms_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        termsProgressBar = view.findViewById(R.id.progressBarTerms);
        WebView webView = view.findViewById(R.id.webViewTerms);
        webView.setWebViewClient(new SurveyWebViewClient(this, dialog));
        view.findViewById(R.id.buttonCloseTerms).setOnClickListener(new SurveyDialogCancelListener(this, dialog));
        webView.loadUrl(survey.getTermsAndConditions());
        dialog.show();
    }

    public void confirmClose() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.survey_close_message)
                .setPositiveButton(R.string.button_yes, new SurveyCloseListener(this))
                .setNegativeButton(R.string.button_no, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        confirmClose();
    }

    @Override
    public void onDestroy() {
        if (ad != null && !submitted && isFinishing()) {
            AdMessageHelper.triggerAdEvent(getApplicationContext(), ad.getId(), EventTracker.EVENT.SURVEY_CLOSED.toString());
        }
        super.onDestroy();
    }

    public static class LoadTask extends AsyncTask<Void, Void, Void> {
        public final SoftReference<SurveyActivity> activityRef;
        public final long adId;
        public final String invokedFrom;

        public LoadTask(SurveyActivity activity, long adId, String invokedFrom) {
            this.activityRef = new SoftReference<>(activity);
            this.adId = adId;
            this.invokedFrom = invokedFrom;
        }

        @Override
        public Void doInBackground(Void... params) {
            SurveyActivity activity = activityRef.get();
            DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(activity);
            activity.ad = db.adDao().getById(adId);
            activity.survey = db.surveyDao().getSurveyForAd(adId);
            activity.questions = QuestionLoader.loadQuestions(activity, adId);
            if (activity.ad != null && activity.survey != null) {
                activity.analytics = AdAnalyticsHelper.findOrCreateAnalytics(activity, activity.ad);
                activity.analytics.setSurveyInvoked(true);
                AdAnalyticsHelper.saveAnalytics(activity, activity.analytics);
                if (!activity.restored) {
                    activity.survey.setStartTime(System.currentTimeMillis() / 1000L);
                    activity.survey.setStartCTA(invokedFrom);
                    activity.survey.setSurveyPageState(Survey.PollStatus.POLL_INVOKED.toString());
                    db.surveyDao().updateSurvey(activity.survey);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            SurveyActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showSurvey();
            }
        }
    }

    /**
     * Stores the answers and finishes the ad, whose analytics then carry the survey home.
     */
    public static class SubmitTask extends AsyncTask<Void, Void, Void> {
        public final SoftReference<SurveyActivity> activityRef;

        public SubmitTask(SurveyActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            SurveyActivity activity = activityRef.get();
            DorlazaDB db = DatabaseProvider.INSTANCE.getDatabase(activity);
            for (QuestionData question : activity.questions) {
                db.questionDataDao().update(question);
            }
            activity.survey.setSubmissionTime(System.currentTimeMillis() / 1000L);
            activity.survey.setCloseMethod(AdAnalytics.SurveyCloseMethod.SUBMIT.toString());
            activity.survey.setSurveyPageState(Survey.PollStatus.POLL_FINISHED.toString());
            db.surveyDao().updateSurvey(activity.survey);
            AdMessageHelper.triggerAdEvent(activity.getApplicationContext(), activity.ad.getId(), EventTracker.EVENT.SURVEY_COMPLETED.toString());
            AdLifecycleManager.completeAdDisplay(activity, activity.ad, activity.analytics);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            SurveyActivity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
