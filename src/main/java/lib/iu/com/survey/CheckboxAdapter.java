/*
 * Shows one checkbox per answer option string for a single checkbox question inside a survey list.
 * Each bind sets a row's label and its remembered ticked state with no listener attached, then
 * attaches a listener that records the tick in checkedItems and passes the event to a
 * CheckboxChangeListener. That listener edits selectedAnswers and writes them onto the question
 * reached through host, so host must be a CheckboxQuestionHolder or the cast there throws.
 */
package lib.iu.com.survey;

import dorlaza.iu.com.amlibrary.R;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckboxAdapter extends RecyclerView.Adapter {
    /**
     * Records each row's ticked state so a rebound row shows it again.
     */
    public SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * Starts empty; SurveyQuestionAdapter refills it from the question's stored answers on each
     * bind.
     */
    public List<String> selectedAnswers;
    /**
     * Option labels in display order; a label's index here is the key used in checkedItems.
     */
    public List<String> items;
    public CheckboxHost host;
    /**
     * Index of this question in the host's question list and in the survey adapter's
     * checkedStates, which share one index per question.
     */
    public int questionIndex;

    public CheckboxAdapter(Activity activity, List<String> items,
                           CheckboxHost host, int questionIndex) {
        this.items = items;
        this.host = host;
        this.questionIndex = questionIndex;
        selectedAnswers = new ArrayList<String>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View checkboxView = inflater.inflate(R.layout.checkbox_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new CheckboxAdapter.CheckboxHolder(checkboxView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckboxHolder checkboxHolder = (CheckboxHolder) holder;
        String item = items.get(position);

        checkboxHolder.checkBox.setText(item);

        // Runs with no listener attached, so resetting a recycled row cannot fire the
        // previous row's listener with a stale answer.
        checkboxHolder.checkBox.setOnCheckedChangeListener(null);
        // A position never recorded reads as false, so a fresh adapter shows every row unticked
        // until SurveyQuestionAdapter fills checkedItems.
        if (!checkedItems.get(position, false)) {
            checkboxHolder.checkBox.setChecked(false);
        } else {
            checkboxHolder.checkBox.setChecked(true);
        }

        // Adds answer to list if selected, removes if deselected
        final CheckboxChangeListener answerListener = new CheckboxChangeListener(this, item);
        // A final copy so the anonymous listener below can record the tick under the position this
        // row was bound to.
        final int boundPosition = position;
        checkboxHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recorded before the answer list changes, so a later rebind of this position
                // restores the same tick.
                checkedItems.put(boundPosition, isChecked);
                answerListener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the CheckBox with id checkbox from the checkbox_item layout, so binding does not
     * search the view each time.
     */
    public static class CheckboxHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public CheckboxHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Declares no methods; CheckboxChangeListener casts the host to CheckboxQuestionHolder to
     * reach the questions and survey adapter.
     */
    public interface CheckboxHost {
    }

}
