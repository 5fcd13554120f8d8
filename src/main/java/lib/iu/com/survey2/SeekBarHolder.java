/*
 * Holds the views of a slider question row and records its answer: SeekBarListener computes an
 * answer from the slider position, calls selectAnswer, then writes the answer plus unitSuffix into
 * valueText. selectAnswer stores the answer on the matching question, marks that row answered when
 * the text is non-empty and refreshes the adapter's submit state.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Row holder for a slider question; surveyAdapter must be set before selectAnswer runs.
 */
public class SeekBarHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public TextView questionNumberText;
    public LinearLayout answerLayout;
    public SeekBar seekBar;
    public TextView valueText;
    public TextView minText;
    public TextView maxText;
    public SurveyQuestionAdapter surveyAdapter;
    /**
     * Appended after the value in valueText; empty by default so the bare value is shown.
     */
    public String unitSuffix = "";


    public SeekBarHolder(View itemView) {
        super(itemView);

        questionText = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        answerLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutSeekBar);
        seekBar = (SeekBar)itemView.findViewById(R.id.seekBar);
        valueText = (TextView)itemView.findViewById(R.id.textViewSeekValue);
        questionNumberText = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);

        minText = (TextView)itemView.findViewById(R.id.textViewLeftValue);
        maxText = (TextView)itemView.findViewById(R.id.textViewRightValue);
    }

    public final void selectAnswer(List<QuestionData> questions, String answer, QuestionData question) {
        // The question is found by indexOf, so it must be in the list; otherwise the index is -1
        // and get throws. The same index is used in checkedStates, which must line up with the
        // list.
        int index = questions.indexOf(question);
        questions.get(index).setSelectedAnswers(answer);
        // if the answer isn't empty.. place the position to true ... else keep it false
        if (answer.length() > 0) {
            surveyAdapter.checkedStates.set(index, true);
        } else {
            surveyAdapter.checkedStates.set(index, false);
        }
        // finally update the submit state
        surveyAdapter.updateSubmitState();
    }
}
