/*
 * Holds the views of a single-choice question row, looking each one up by id once when the row is
 * created; the choices are listed in a nested RecyclerView.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.iu.com.survey.RadioAdapter;
import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Row holder for a single-choice radio question; choices appear in answerList, and questions and
 * surveyAdapter are set by the binder.
 */
public class RadioButtonHolder extends RecyclerView.ViewHolder implements RadioAdapter.RadioHost {

    public TextView questionText;
    public LinearLayout answerLayout;
    public RecyclerView answerList;
    public TextView questionNumberText;
    /**
     * Left null by the constructor; whoever binds the row must set both before they are used.
     */
    public List<QuestionData> questions;
    public SurveyQuestionAdapter surveyAdapter;

    public RadioButtonHolder(View itemView) {
        super(itemView);
        questionText = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        answerLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutRadioButton);
        answerList = (RecyclerView)itemView.findViewById(R.id.recyclerViewSurveyRadioButtons);
        // Declares that adapter content changes do not change the nested list's own size, letting
        // RecyclerView skip a full layout pass.
        answerList.setHasFixedSize(true);
        questionNumberText = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);
    }
}
