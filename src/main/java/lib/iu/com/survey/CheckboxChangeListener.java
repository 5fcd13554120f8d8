/*
 * Keeps a checkbox question's stored answer in step with its ticks. Each change adds or removes
 * this row's answer text in the adapter's selectedAnswers, then stores the whole list on the
 * question as a JSON array string, or null when nothing is ticked. It also marks the question
 * answered or not in checkedStates and refreshes the submit button. Example: ticking "A" then "B"
 * stores ["A","B"] and true; unticking both stores null and false.
 */
package lib.iu.com.survey;

import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.widget.CompoundButton;

import java.util.List;

import lib.iu.com.survey2.CheckboxQuestionHolder;

import org.json.JSONArray;

public class CheckboxChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckboxAdapter adapter;
    public final String answer;

    public CheckboxChangeListener(CheckboxAdapter adapter, String answer) {
        this.adapter = adapter;
        this.answer = answer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Get which CheckBox is selected
        if (isChecked) {
            adapter.selectedAnswers.add(answer);
        } else {
            // List.remove(Object) drops only the first equal entry, so if two options share the
            // same text, one tick's worth is removed.
            adapter.selectedAnswers.remove(answer);
        }
        // Store the selected answers as a JSON array on the question and refresh the submit button
        List<String> answers = adapter.selectedAnswers;
        int questionIndex = adapter.questionIndex;
        // Throws ClassCastException if the adapter was built with any other kind of host.
        CheckboxQuestionHolder questionHolder = (CheckboxQuestionHolder) adapter.host;
        QuestionData question;
        String selected;
        if (answers != null && answers.size() > 0) {
            questionHolder.surveyAdapter.checkedStates.set(questionIndex, Boolean.TRUE);
            // Builds the array from the list in tick order, so the stored string follows the order
            // answers were ticked, not the option order.
            JSONArray array = new JSONArray(answers);
            question = questionHolder.questions.get(questionIndex);
            selected = array.toString();
        } else {
            questionHolder.surveyAdapter.checkedStates.set(questionIndex, Boolean.FALSE);
            question = questionHolder.questions.get(questionIndex);
            selected = null;
        }
        question.setSelectedAnswers(selected);
        questionHolder.surveyAdapter.updateSubmitState();
    }
}
