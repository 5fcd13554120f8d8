/*
 * Keeps a free-text answer in step with its input: each change stores non-empty text on the
 * question, sets this row's checked flag in the adapter, refreshes the counter through the holder
 * and asks the adapter to update the submit state.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.text.Editable;
import android.text.TextWatcher;

import lib.iu.com.survey.SurveyQuestionAdapter;

public class EditTextWatcher implements TextWatcher {
    public final EditTextHolder holder;
    public final SurveyQuestionAdapter answers;
    /**
     * Index into answers.checkedStates for this row, fixed at construction.
     */
    public final int position;
    public final QuestionData question;

    public EditTextWatcher(EditTextHolder holder, SurveyQuestionAdapter answers, int position, QuestionData question) {
        this.holder = holder;
        this.answers = answers;
        this.position = position;
        this.question = question;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString();
        if (newText.length() > 0) {
            answers.checkedStates.set(position, true);
            question.setSelectedAnswers(newText);
            holder.fillAnswer(question, "", newText.length());
        } else {
            // Empty input only clears the checked flag and resets the counter to 0; the question
            // keeps whatever text was stored before.
            answers.checkedStates.set(position, false);
            holder.fillAnswer(question, "", 0);
        }
        // update submit state
        answers.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs the same update again once the edit has been applied to the text.
        if (s.toString().length() > 0) {
            answers.checkedStates.set(position, true);
            question.setSelectedAnswers(s.toString());
            holder.fillAnswer(question, "", s.toString().length());
        } else {
            answers.checkedStates.set(position, false);
            holder.fillAnswer(question, "", 0);
        }
        // update submit state
        answers.updateSubmitState();
    }
}
