/*
 * Holds the views of a free-text question row; fillAnswer sizes the input from the question's
 * character limit and shows a typed-over-limit counter, and EditTextWatcher calls it on each edit.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class EditTextHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public LinearLayout answerLayout;
    public EditText answerEdit;
    public TextView charactersAllowed;
    public TextView questionNumberText;

    public EditTextHolder(View itemView) {
        super(itemView);
        questionText = (TextView)itemView.findViewById(R.id.textViewQuestionName);
        answerLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutEditText);
        answerEdit = (EditText)itemView.findViewById(R.id.editText);
        charactersAllowed = (TextView)itemView.findViewById(R.id.textViewCharactersAllowed);
        questionNumberText = (TextView)itemView.findViewById(R.id.textViewQuestionNumber);
    }

    /**
     * The first answer option must parse as an integer; an empty option list or non-numeric text
     * throws before any view changes.
     */
    public final void fillAnswer(QuestionData question, String hint, int characters) {
        // the first answer option holds the maximum number of characters
        String answerSubType = question.getAnswerOptions().get(0);
        // One line per 35 characters, rounded up, so 140 gives 4 lines and anything from 1 to 35
        // gives 1 line.
        int lines = (int) Math.ceil(Integer.parseInt(answerSubType)/35.0);
        answerEdit.setLines(lines);
        answerEdit.setHint(hint);
        // The counter reads characters typed over the limit, so 12 typed with a limit of 140 gives
        // "12/140 characters".
        charactersAllowed.setText(new StringBuilder().append(characters).append("/").append(answerSubType).append(" characters").toString());
    }
}
