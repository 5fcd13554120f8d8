/*
 * Holds the views of a drop-down question row, each looked up by id once when the row is created.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SpinnerHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public TextView questionNumberText;
    public LinearLayout answerLayout;
    /**
     * SpinnerSelectionListener compares each selection with prompt, ignoring case, and treats a
     * match as unanswered.
     */
    public Spinner spinner;
    // spinner entry that means no option has been chosen
    public String prompt = "Select";
    public SpinnerHolder(View itemView) {
        super(itemView);
        questionText = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        answerLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutSpinner);
        spinner = (Spinner)itemView.findViewById(R.id.spinner);

        questionNumberText = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);
    }


}
