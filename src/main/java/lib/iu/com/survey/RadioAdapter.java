/*
 * Shows one radio button per answer option string for a single-choice question. selectedPosition
 * decides which row is checked on bind; each bind clears the row's listener, sets its checked
 * state, then attaches a RadioChangeListener for that row. When a row is ticked, that listener
 * updates selectedPosition and posts a full refresh on recyclerView, so every row rebinds and only
 * the new choice stays checked.
 */
package lib.iu.com.survey;

import dorlaza.iu.com.amlibrary.R;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter {
    /**
     * -1 matches no row, so all buttons start unchecked; SurveyQuestionAdapter overwrites it with
     * indexOf of the stored answer, which is also -1 when there is none.
     */
    public int selectedPosition = -1;
    public List<String> items;
    public RadioHost host;
    /**
     * Index of this question in the host's question list and the survey adapter's checkedStates.
     */
    public int questionIndex;
    /**
     * The list this adapter fills; RadioChangeListener posts its refresh through it.
     */
    public RecyclerView recyclerView;

    public RadioAdapter(Activity activity, List<String> items,
                        RadioHost host, int questionIndex, RecyclerView recyclerView) {
        this.items = items;
        this.host = host;
        this.questionIndex = questionIndex;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View radioButtonView = inflater.inflate(R.layout.radiobutton_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new RadioAdapter.RadioHolder(radioButtonView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioHolder radioHolder = (RadioHolder) holder;
        String item = items.get(position);

        radioHolder.radioButton.setText(item);

        // Removed before setChecked, so resetting a recycled row cannot fire the previous row's
        // listener and move the selection.
        radioHolder.radioButton.setOnCheckedChangeListener(null);
        if (position == selectedPosition) {
            radioHolder.radioButton.setChecked(true);
        } else {
            radioHolder.radioButton.setChecked(false);
        }
        radioHolder.radioButton.setOnCheckedChangeListener(new RadioChangeListener(this, position, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the RadioButton with id radioButton from the radiobutton_item layout.
     */
    public static class RadioHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public RadioHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
        }
    }

    /**
     * Declares no methods; RadioChangeListener casts the host to RadioButtonHolder to reach the
     * questions and survey adapter.
     */
    public interface RadioHost {
    }

}
