package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.printerlabel.R;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class manages the view holder behavior of the view holder for the
 * RecyclerView adapter.
 */
public final class ModuleViewHolder extends RecyclerView.ViewHolder {
    /** The title */
    public final TextView titleView;
    /** The drag handle */
    public final ImageView handleView;
    /** The delete button */
    public final ImageButton deleteButton;

    /**
     * Set the dependencies for this view holder.
     *
     * @param view the row view
     */
    public ModuleViewHolder(final View view) {
        // Looks up the title, drag handle and delete button once per row view, so binding can
        // reuse them without searching the view tree again.
        super(view);
        titleView = (TextView) view.findViewById(R.id.text);
        handleView = (ImageView) view.findViewById(R.id.handle);
        deleteButton = (ImageButton) view
                .findViewById(R.id.button_module_delete);
    }
}
