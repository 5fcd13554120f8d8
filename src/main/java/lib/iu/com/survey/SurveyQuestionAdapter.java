/*
 * Drives a survey screen with one RecyclerView row per QuestionData: row 0 is the description and
 * each later row is a question whose answer type picks one of six layouts. Binding fills a holder
 * from its question and attaches listeners that write the answer back onto the QuestionData;
 * checkbox and radio rows nest a CheckboxAdapter or RadioAdapter whose listeners reach back here
 * through the holder's surveyAdapter field. Those listeners set the question's slot in
 * checkedStates and call updateSubmitState, which enables the submit button only while no slot is
 * false. checkedStates is sized once in the constructor, one entry per question, and is indexed by
 * list position.
 */
package lib.iu.com.survey;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.data.QuestionData;
import dorlaza.iu.com.amlibrary.data.Survey;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import lib.iu.com.survey2.CheckboxQuestionHolder;
import lib.iu.com.survey2.DescriptionHolder;
import lib.iu.com.survey2.EditTextHolder;
import lib.iu.com.survey2.EditTextWatcher;
import lib.iu.com.survey2.RadioButtonHolder;
import lib.iu.com.survey2.SeekBarHolder;
import lib.iu.com.survey2.SeekBarListener;
import lib.iu.com.survey2.SpinnerHolder;
import lib.iu.com.survey2.SpinnerSelectionListener;

public class SurveyQuestionAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * Used as the context for layout managers, nested adapters, the spinner adapter and resource
     * lookups.
     */
    public Activity activity;
    public List<QuestionData> questions;
    /**
     * One entry per question at the same index; true means answered. Listeners overwrite entries
     * with set, so the list must keep the length given here.
     */
    public List<Boolean> checkedStates;
    /**
     * Restyled and enabled or disabled by updateSubmitState.
     */
    public LinearLayout submitLayout;
    public TextView submitText;

    public SurveyQuestionAdapter(Activity activity, List<QuestionData> questions, LinearLayout submitLayout,
                                 TextView submitText){
        this.activity = activity;
        this.questions = questions;
        this.submitLayout = submitLayout;
        this.submitText = submitText;
        checkedStates = new ArrayList<>();
        // Example: four questions give [true, false, false, false], so three answers are needed
        // before submit is enabled.
        for(int i=0;i<questions.size();i++){
            // The description counts as answered, every question starts unanswered
            checkedStates.add(i, i == 0);
        }
    }

    // View types: 1 description, 2 slider, 3 dropdown, 4 radio buttons, 5 checkboxes, 6 free text
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the description, whatever its answer type says.
        if (position == 0) {
            return 1;
        } else {
            // The answer type string is compared to the enum names ignoring case, so "checkbox"
            // and "CHECKBOX" both give 5.
            QuestionData data = questions.get(position);

            // Checks each question for type of view, then returns that type
            // Used to create ViewHolder onward
            if (data.getAnswerType().equalsIgnoreCase(Survey.AnswerTypes.SLIDER.toString())) {
                return 2;
            } else if (data.getAnswerType().equalsIgnoreCase(Survey.AnswerTypes.DROPDOWN.toString())) {
                return 3;
            } else if (data.getAnswerType().equalsIgnoreCase(Survey.AnswerTypes.RADIOBUTTON.toString())) {
                return 4;
            } else if (data.getAnswerType().equalsIgnoreCase(Survey.AnswerTypes.CHECKBOX.toString())) {
                return 5;
            } else if (data.getAnswerType().equalsIgnoreCase(Survey.AnswerTypes.FREETEXT.toString())){
                return 6;
            }
        }
        // An unmatched type gets the superclass's default view type 0, which matches none of the
        // cases in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates ViewHolder based on cases from getItemViewType()
        if (viewType == 1) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_description, parent, false);
            DescriptionHolder describe = new DescriptionHolder(view);
            return describe;
        } else if (viewType == 2) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_slider, parent, false);
            SeekBarHolder slide = new SeekBarHolder(view);
            return slide;
        } else if (viewType == 3) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_dropdown, parent, false);
            SpinnerHolder spin = new SpinnerHolder(view);
            return spin;
        } else if (viewType == 4) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_radiobutton, parent, false);
            RadioButtonHolder button = new RadioButtonHolder(view);
            return button;
        } else if (viewType == 5) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_checkbox, parent, false);
            CheckboxQuestionHolder checkbox = new CheckboxQuestionHolder(view);
            return checkbox;
        } else if (viewType == 6) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.survey_freetext, parent, false);
            EditTextHolder edittext = new EditTextHolder(view);
            return edittext;
        }
        // Reached only for a view type outside 1 to 6.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Gets the QuestionData at position
        QuestionData data = questions.get(position);

        // The instanceof chain follows the holder built for the view type, so the order of checks
        // does not matter.
        if(holder instanceof DescriptionHolder){
            DescriptionHolder descriptionHolder = (DescriptionHolder) holder;
            // Only the question text of item 0 is shown; its other fields are not read.
            descriptionHolder.descriptionText.setText(data.getQuestion());

        // Because each type of object has a different purpose, each holder is filled differently
        } else if(holder instanceof SeekBarHolder){
            SeekBarHolder seekBarHolder = (SeekBarHolder) holder;
            // The listener of a recycled holder's earlier question must not take this question's values.
            seekBarHolder.seekBar.setOnSeekBarChangeListener(null);
            List<QuestionData> questionList = questions;
            // Set so the holder's listener can reach this adapter's checkedStates and
            // updateSubmitState.
            seekBarHolder.surveyAdapter = this;
            seekBarHolder.questionText.setText(data.getQuestion());
            // Numbering uses the list position directly; with the description at 0, the first
            // question shows "Question 1:".
            seekBarHolder.questionNumberText.setText("Question " + position + ":");
            // The unit is shown after every value label
            // Set on every bind from this question's unit, e.g. " kg".
            seekBarHolder.unitSuffix = data.getUnit() != null ? " " + data.getUnit() : "";
            // With no options the answer area is left as it is and no new listener is attached.
            if (data.getAnswerOptions() != null && data.getAnswerOptions().size() > 0) {
                seekBarHolder.answerLayout.setVisibility(View.VISIBLE);
                // VALUES: seekbar progress is an index into the options. Example: ["S","M","L"]
                // gives max 2, and a stored "M" gives progress 1.
                if (data.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.VALUES.toString())) {
                    // One seekbar step per listed value
                    seekBarHolder.seekBar.setMax(data.getAnswerOptions().size() - 1);
                    seekBarHolder.minText.setText(data.getAnswerOptions().get(0) + seekBarHolder.unitSuffix);
                    seekBarHolder.maxText.setText(data.getAnswerOptions().get(data.getAnswerOptions().size() - 1)
                            + seekBarHolder.unitSuffix);
                    String selectedAnswer;
                    if (data.getSelectedAnswers() != null && data.getSelectedAnswers().length() > 0) {
                        seekBarHolder.valueText.setText(data.getSelectedAnswers() + seekBarHolder.unitSuffix);
                        seekBarHolder.seekBar.setProgress(data.getAnswerOptions().indexOf(data.getSelectedAnswers()));
                        selectedAnswer = data.getSelectedAnswers();
                    } else {
                        seekBarHolder.valueText.setText(data.getAnswerOptions().get(0) + seekBarHolder.unitSuffix);
                        selectedAnswer = data.getAnswerOptions().get(0);
                    }
                    // Passes the stored answer, or the first option when none is stored, to the
                    // holder together with this question.
                    seekBarHolder.selectAnswer(questionList, selectedAnswer, data);
                } else if (data.getAnswerSubType().contains("RANGE") && data.getAnswerOptions().size() >= 3) {
                    // Range options hold minimum, maximum and step
                    if (data.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.RANGE_INTEGER.toString())) {
                        int min = Integer.parseInt(data.getAnswerOptions().get(0));
                        int max = Integer.parseInt(data.getAnswerOptions().get(1));
                        seekBarHolder.minText.setText(min + seekBarHolder.unitSuffix);
                        seekBarHolder.maxText.setText(max + seekBarHolder.unitSuffix);
                        int step = Integer.parseInt(data.getAnswerOptions().get(2));
                        // Example: min 0, max 10, step 3 gives span 10, remainder 1, span 9, so
                        // setMax(3) and the stops cover 0, 3, 6 and 9.
                        int span = max - min;
                        // A step that does not divide the span exactly stops the seekbar at the
                        // last whole step; a zero step throws.
                        if (span % step != 0) {
                            span -= span % step;
                        }
                        seekBarHolder.seekBar.setMax(span / step);
                    } else if (data.getAnswerSubType().equalsIgnoreCase(Survey.AnswerSubType.RANGE_DECIMAL.toString())) {
                        // Here the third option is a count of steps, not a step size: 0.0 to 1.0
                        // with 4 steps gives progress 0 to 4.
                        double min = Double.parseDouble(data.getAnswerOptions().get(0));
                        double max = Double.parseDouble(data.getAnswerOptions().get(1));
                        int steps = Integer.parseInt(data.getAnswerOptions().get(2));
                        // Printed with Double's own formatting, so a minimum of 0 shows as "0.0"
                        // before the unit.
                        seekBarHolder.minText.setText(min + seekBarHolder.unitSuffix);
                        seekBarHolder.maxText.setText(max + seekBarHolder.unitSuffix);
                        seekBarHolder.seekBar.setMax(steps);
                    }
                    String selectedAnswer;
                    // Any non-null stored answer, even an empty one, is passed on; only null falls
                    // back to the first option, the range minimum.
                    if (data.getSelectedAnswers() != null && data.getSelectedAnswers().length() >= 0) {
                        seekBarHolder.selectAnswer(questionList, data.getSelectedAnswers(), data);
                        selectedAnswer = data.getSelectedAnswers();
                    } else {
                        seekBarHolder.selectAnswer(questionList, data.getAnswerOptions().get(0), data);
                        selectedAnswer = data.getAnswerOptions().get(0);
                    }
                    seekBarHolder.valueText.setText(selectedAnswer + seekBarHolder.unitSuffix);
                }
                // Attached last, with the same question list the holder was given, so only later
                // user changes reach it.
                seekBarHolder.seekBar.setOnSeekBarChangeListener(new SeekBarListener(seekBarHolder, data, questionList));
            }

        } else if(holder instanceof SpinnerHolder){
            SpinnerHolder spinnerHolder = (SpinnerHolder) holder;
            Context context = activity;
            spinnerHolder.questionText.setText(data.getQuestion());
            spinnerHolder.questionNumberText.setText("Question " + position + ":");
            spinnerHolder.answerLayout.setVisibility(View.VISIBLE);
            // The prompt comes first, followed by the answer options
            ArrayList options = new ArrayList<>();
            options.add(spinnerHolder.prompt);
            options.addAll(data.getAnswerOptions());
            ArrayAdapter spinnerAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, options);
            spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
            // Set on every bind, so a recycled holder shows this question's options.
            spinnerHolder.spinner.setAdapter(spinnerAdapter);
            if (data.getSelectedAnswers() != null) {
                // ArrayAdapter.getPosition uses indexOf, so a stored answer not among the entries
                // gives -1.
                int selectedPosition = spinnerAdapter.getPosition(data.getSelectedAnswers());
                spinnerHolder.spinner.setSelection(selectedPosition);
            }
            // Attached after the adapter and selection are set, with this row's position and
            // question.
            spinnerHolder.spinner.setOnItemSelectedListener(
                    new SpinnerSelectionListener(spinnerHolder, this, position, data, context));
            // Tints the spinner background, including its arrow, with the default text color;
            // SRC_ATOP keeps the drawable's shape.
            spinnerHolder.spinner.getBackground()
                    .setColorFilter(context.getResources().getColor(R.color.survey_default_text_color),
                    PorterDuff.Mode.SRC_ATOP);

        } else if(holder instanceof RadioButtonHolder){
            RadioButtonHolder radioButtonHolder = (RadioButtonHolder) holder;
            // Handed to the holder because RadioChangeListener reads the questions and this
            // adapter through its host.
            radioButtonHolder.questions = questions;
            radioButtonHolder.surveyAdapter = this;
            radioButtonHolder.questionText.setText(data.getQuestion());
            radioButtonHolder.questionNumberText.setText("Question " + position + ":");
            // A one-column vertical grid lays the options out as a plain list.
            GridLayoutManager manager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            radioButtonHolder.answerList.setLayoutManager(manager);
            // Stops the inner list from scrolling on its own inside the outer survey list.
            radioButtonHolder.answerList.setNestedScrollingEnabled(false);
            if (data.getAnswerOptions() != null && data.getAnswerOptions().size() > 0) {
                radioButtonHolder.answerLayout.setVisibility(View.VISIBLE);
                // The list position serves as questionIndex, which is valid because questions and
                // checkedStates share indices with the rows.
                RadioAdapter radioAdapter = new RadioAdapter(activity, data.getAnswerOptions(), radioButtonHolder,
                        position, radioButtonHolder.answerList);
                // A fresh adapter shows the answer already stored on this question.
                radioAdapter.selectedPosition = data.getAnswerOptions().indexOf(data.getSelectedAnswers());
                // Set on every bind, so a recycled holder shows this question's options.
                radioButtonHolder.answerList.setAdapter(radioAdapter);
            } else {
                // Options missing or empty hide the answer area instead of showing an empty list.
                radioButtonHolder.answerLayout.setVisibility(View.GONE);
            }

        } else if(holder instanceof CheckboxQuestionHolder){
            CheckboxQuestionHolder checkboxHolder = (CheckboxQuestionHolder) holder;
            // Handed to the holder because CheckboxChangeListener reads the questions and this
            // adapter through its host.
            checkboxHolder.questions = questions;
            checkboxHolder.surveyAdapter = this;
            checkboxHolder.questionText.setText(data.getQuestion());
            checkboxHolder.questionNumberText.setText("Question " + position + ":");
            GridLayoutManager manager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
            checkboxHolder.answerList.setLayoutManager(manager);
            checkboxHolder.answerList.setNestedScrollingEnabled(false);
            if (data.getAnswerOptions() != null && data.getAnswerOptions().size() > 0) {
                checkboxHolder.answerLayout.setVisibility(View.VISIBLE);
                CheckboxAdapter checkboxAdapter = new CheckboxAdapter(activity, data.getAnswerOptions(),
                        checkboxHolder, position);
                // A fresh adapter starts from the answers already stored on this question.
                if (data.getSelectedAnswers() != null) {
                    try {
                        // The stored value is the JSON array string CheckboxChangeListener writes.
                        // Example: ["A","C"] with options A, B, C gives selectedAnswers [A, C] and
                        // ticks at positions 0 and 2.
                        JSONArray ticked = new JSONArray(data.getSelectedAnswers());
                        for (int i = 0; i < ticked.length(); i++) {
                            checkboxAdapter.selectedAnswers.add(ticked.getString(i));
                            checkboxAdapter.checkedItems.put(data.getAnswerOptions().indexOf(ticked.getString(i)), true);
                        }
                    } catch (JSONException e) {
                        // Not a stored checkbox answer; the question starts unticked.
                    }
                }
                // Set on every bind, so a recycled holder shows this question's options and
                // selections.
                checkboxHolder.answerList.setAdapter(checkboxAdapter);
            } else {
                // Options missing or empty hide the answer area instead of showing an empty list.
                checkboxHolder.answerLayout.setVisibility(View.GONE);
            }

        } else if(holder instanceof EditTextHolder){
            EditTextHolder editTextHolder = (EditTextHolder) holder;
            // The tag holds the watcher from this holder's previous bind; removing it before
            // setText keeps the reset from writing into the earlier question.
            if (editTextHolder.answerEdit.getTag() instanceof EditTextWatcher) {
                editTextHolder.answerEdit.removeTextChangedListener((EditTextWatcher) editTextHolder.answerEdit.getTag());
            }
            editTextHolder.answerLayout.setVisibility(View.VISIBLE);
            editTextHolder.questionText.setText(data.getQuestion());
            editTextHolder.questionNumberText.setText("Question " + position + ":");
            // Shows this question's own answer, not the text a recycled holder still holds.
            editTextHolder.answerEdit.setText(data.getSelectedAnswers() != null ? data.getSelectedAnswers() : "");
            if (data.getAnswerOptions() != null && data.getAnswerOptions().size() > 0) {
                int size = data.getAnswerOptions().size();
                // With one option, fillAnswer gets an empty string; with two, it gets the second
                // option; more options skip it.
                if (size == 1) {
                    editTextHolder.fillAnswer(data, "", 0);
                } else if (size == 2) {
                    editTextHolder.fillAnswer(data, data.getAnswerOptions().get(1), 0);
                }
            }
            // Stores the field's current text back on the question, so after binding it holds at
            // least an empty string instead of null; checkedStates is not changed here.
            data.setSelectedAnswers(editTextHolder.answerEdit.getText().toString());
            // Replaces the watcher added by the holder's earlier bind.
            EditTextWatcher watcher = new EditTextWatcher(editTextHolder, this, position, data);
            editTextHolder.answerEdit.addTextChangedListener(watcher);
            // Kept in the tag so the next bind of this holder can find and remove it.
            editTextHolder.answerEdit.setTag(watcher);

        }
    }

    // Handles enabling and disabling of the submit button, so it should only be submittable after all questions are answered
    public void updateSubmitState(){
        // contains(false) boxes to Boolean.FALSE and compares with equals. Example: [true, true,
        // false] leaves submit disabled; [true, true, true] enables it.
        if (checkedStates.contains(false)){
            submitLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_submit));
            submitText.setTextColor(activity.getResources().getColor(R.color.survey_default_dark_text_color));
            submitLayout.setEnabled(false);
        } else {
            submitLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_submit_fill));
            submitText.setTextColor(activity.getResources().getColor(R.color.survey_submit_selected_background));
            submitLayout.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the description row at index 0, so n questions fill n rows.
        return questions.size();
    }

}
