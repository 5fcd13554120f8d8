/*
 * Handles a radio row becoming checked: records its position as the adapter's selection, stores
 * the answer text on the host question, sets the question's slot in checkedStates and refreshes
 * the submit button, then schedules a redraw of the radio list. Uncheck events are ignored,
 * because the redraw rebinds every other row unchecked from selectedPosition.
 */
package lib.iu.com.survey;

import android.widget.CompoundButton;

import java.util.List;

import lib.iu.com.survey2.RadioButtonHolder;

public class RadioChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioAdapter adapter;
    public final int position;
    public final String answer;

    public RadioChangeListener(RadioAdapter adapter, int position, String answer) {
        this.adapter = adapter;
        this.position = position;
        this.answer = answer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Get which radioButton is selected
        if (isChecked) {
            adapter.selectedPosition = position;
            // Store the chosen answer on the question and refresh the submit button
            int questionIndex = adapter.questionIndex;
            // Throws ClassCastException if the adapter was built with any other kind of host.
            RadioButtonHolder questionHolder = (RadioButtonHolder) adapter.host;
            List<Boolean> checkedStates;
            Boolean answered;
            // A null answer leaves the stored answer as it was and marks the question unanswered.
            if (answer != null) {
                questionHolder.questions.get(questionIndex).setSelectedAnswers(answer);
                checkedStates = questionHolder.surveyAdapter.checkedStates;
                answered = Boolean.TRUE;
            } else {
                checkedStates = questionHolder.surveyAdapter.checkedStates;
                answered = Boolean.FALSE;
            }
            checkedStates.set(questionIndex, answered);
            questionHolder.surveyAdapter.updateSubmitState();
            // Deferred to a later turn of the main thread, so the list is not changed from inside
            // the check callback; the rebind then unchecks the previously chosen row.
            adapter.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
