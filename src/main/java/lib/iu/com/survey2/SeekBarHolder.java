package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Row holder for a slider question; answers must be set before updateAnswer runs.
 */
public class SeekBarHolder extends RecyclerView.ViewHolder {

    public TextView questionName;
    public TextView questionNumber;
    public LinearLayout seekBarLayout;
    public SeekBar seekBar;
    public TextView seekValue;
    public TextView leftValue;
    public TextView rightValue;
    public SurveyQuestionAdapter answers;
    /**
     * Appended after the shown value; empty means no unit.
     */
    public String unitSuffix = "";


    public SeekBarHolder(View itemView) {
        super(itemView);

        CardView cardView = (CardView)itemView.findViewById(R.id.cardView);
        questionName = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        seekBarLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutSeekBar);
        seekBar = (SeekBar)itemView.findViewById(R.id.seekBar);
        seekValue = (TextView)itemView.findViewById(R.id.textViewSeekValue);
        questionNumber = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);

        leftValue = (TextView)itemView.findViewById(R.id.textViewLeftValue);
        rightValue = (TextView)itemView.findViewById(R.id.textViewRightValue);
    }

    /**
     * Finds the question by indexOf, so it must be in questions; a missing one gives index -1 and
     * get throws.
     */
    public final void updateAnswer(List<QuestionData> questions, String answer, QuestionData question) {
        int index = questions.indexOf(question);
        // Answer must not be null, because its length is read next.
        questions.get(index).setSelectedAnswers(answer);
        // if the answer isn't empty.. place the position to true ... else keep it false
        if (answer.length() > 0) {
            answers.checkedStates.set(index, true);
        } else {
            answers.checkedStates.set(index, false);
        }
        // finally update the submit state
        answers.updateSubmitState();
    }
}
