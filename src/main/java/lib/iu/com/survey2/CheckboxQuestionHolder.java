package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.iu.com.survey.CheckboxAdapter;
import lib.iu.com.survey.SurveyQuestionAdapter;

/**
 * Row holder for a checkbox question; the choices are shown in the nested answerList, and
 * questions and surveyAdapter are left null here for the binder to set.
 */
public class CheckboxQuestionHolder extends RecyclerView.ViewHolder implements CheckboxAdapter.CheckboxHost {

    public TextView questionText;
    public LinearLayout answerLayout;
    public RecyclerView answerList;
    public TextView questionNumberText;
    public List<QuestionData> questions;
    public SurveyQuestionAdapter surveyAdapter;
    public CheckboxQuestionHolder(View itemView) {
        super(itemView);
        questionText = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        answerLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutCheckBox);
        answerList = (RecyclerView)itemView.findViewById(R.id.recyclerViewSurveyCheckbox);
        // The nested list's own size stays fixed when its item set changes, so that change never
        // forces a relayout of this card.
        answerList.setHasFixedSize(true);
        questionNumberText = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);
    }
}
