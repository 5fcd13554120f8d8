/*
 * Holds the single text view of a description row, looked up by id once when the row is created.
 */
package lib.iu.com.survey2;

import dorlaza.iu.com.amlibrary.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DescriptionHolder extends RecyclerView.ViewHolder {

    public TextView descriptionText;
    public DescriptionHolder(View itemView) {
        super(itemView);
        descriptionText = (TextView)itemView.findViewById(R.id.textViewDescription);
    }
}
