package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Records a spinner question's answer: checkedStates[position] is true exactly when a real option,
 * not the prompt, is chosen.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public int defaultTextColor;
    public final SpinnerHolder holder;
    public final SurveyQuestionAdapter answers;
    public final int position;
    public final Context context;
    public final QuestionData question;

    /**
     * The default colour is read once here, so every selection reuses the same value.
     */
    public SpinnerSelectionListener(SpinnerHolder holder, SurveyQuestionAdapter answers, int position, QuestionData question, Context context) {
        this.holder = holder;
        this.answers = answers;
        this.position = position;
        this.question = question;
        this.context = context;
        defaultTextColor = ContextCompat.getColor(this.context, R.color.survey_default_text_color);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        //assigning to string/ selected item
        String selected = (String) adapterView.getItemAtPosition(itemPosition);
        //check if the user hasn't selected any option
        if (selected.equalsIgnoreCase(holder.prompt)) {
            // add the false value to checked..
            answers.checkedStates.set(position, false);
            // remove any previous values from the selected answers..
            question.setSelectedAnswers(null);
        } else {
            // add the true value to checked..
            answers.checkedStates.set(position, true);
            // selected option added to the question's selected answer..
            question.setSelectedAnswers(selected);
        }
        // update the submit button's state
        answers.updateSubmitState();

        ((TextView) adapterView.getChildAt(0)).setTextColor(defaultTextColor);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        ((TextView) adapterView.getChildAt(0)).setTextColor(defaultTextColor);
    }
}
