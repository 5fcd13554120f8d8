package lib.iu.com.survey;

import dorlaza.iu.com.amlibrary.R;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one question's options as checkboxes and keeps the answers ticked so far.
 */
public class CheckboxAdapter extends RecyclerView.Adapter {
    /**
     * Nothing here ever writes to this map, so every rebound row comes back unchecked.
     */
    public SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * Starts empty and lives only as long as this adapter; it is not rebuilt from the question's
     * stored answers.
     */
    public List<String> selectedAnswers;
    public List<String> items;
    public CheckboxHost host;
    /**
     * Index into the survey's question list; it also indexes that adapter's checkedStates.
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

        // Runs before the new listener is attached, so resetting a recycled row cannot fire the
        // previous row's listener with a stale answer.
        if (!checkedItems.get(position, false)) {
            checkboxHolder.checkBox.setChecked(false);
        } else {
            checkboxHolder.checkBox.setChecked(true);
        }

        // Adds answer to list if selected, removes if deselected
        checkboxHolder.checkBox.setOnCheckedChangeListener(new CheckboxChangeListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CheckboxHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public CheckboxHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Marker type; the listener expects the instance to be a CheckboxQuestionHolder.
     */
    public interface CheckboxHost {
    }

}
