package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.widget.SeekBar;

import java.util.List;

/**
 * Turns a seek position into the question's answer text and shows it with the holder's unit
 * suffix.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final QuestionData question;
    public final SeekBarHolder holder;
    public final List questions;

    public SeekBarListener(SeekBarHolder holder, QuestionData question, List questions) {
        this.holder = holder;
        this.question = question;
        this.questions = questions;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // positions above 0 map to a computed answer
        String answer;
        if (progress > 0) {
            if (question.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.VALUES.toString())) {
                // the option at the seek position is the answer
                answer = question.getAnswerOptions().get(progress);
            } else {
                if (question.getAnswerSubType().contains("RANGE")) {
                    // start with the min value and add progress * sub interval
                    if (question.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.RANGE_INTEGER.toString())) {
                        // options hold the min value at 0 and the step at 2
                        int ans = Integer.parseInt(question.getAnswerOptions().get(0)) + (Integer.parseInt(question.getAnswerOptions().get(2)) * progress);
                        answer = String.valueOf(ans);
                    } else {
                        if (question.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.RANGE_DECIMAL.toString())) {
                            // options hold min at 0, max at 1 and the number of steps at 2; shown with two decimals
                            answer = String.format("%.2f", Double.parseDouble(question.getAnswerOptions().get(0))
                                    + ((Double.parseDouble(question.getAnswerOptions().get(1)) - Double.parseDouble(question.getAnswerOptions().get(0))) / Integer.parseInt(question.getAnswerOptions().get(2))) * progress);

                        } else {
                            // Unknown range subtypes give an empty answer, which marks the
                            // question unanswered.
                            answer = "";
                        }
                    }
                } else {
                    answer = "";
                }
            }
            // selectAnswer runs before the label is set, so checked and submit state follow every
            // move.
            holder.selectAnswer(questions, answer, question);
            holder.valueText.setText(new StringBuilder().append(answer).append(holder.unitSuffix).toString());
        } else {
            // at position 0 the first option is the answer
            if (question.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.VALUES.toString())) {
                // update the question with the predefined option..
                holder.selectAnswer(questions, question.getAnswerOptions().get(0), question);
                holder.valueText.setText(new StringBuilder().append(question.getAnswerOptions().get(0)).append(holder.unitSuffix).toString());
            } else {
                // At position 0 a range question answers with its min; other subtypes leave the
                // answer unchanged.
                if (question.getAnswerSubType().contains("RANGE")) {
                    // update the question with the predefined option..
                    holder.selectAnswer(questions, question.getAnswerOptions().get(0), question);
                    holder.valueText.setText(new StringBuilder().append(question.getAnswerOptions().get(0)).append(holder.unitSuffix).toString());
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
