/*
 * Shows a list of string values, each in a row_list_picker row with a radio button that is checked
 * only for the row equal to the current value.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.epson.printerlabel.R;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public final class RadioListAdapter extends ArrayAdapter {
    public final Object currentValue;
    public final Object inflater;

    public RadioListAdapter(FragmentActivity context, List items, Object currentValue) {
        // The layout given to the superclass is not used for drawing, since getView inflates its
        // own row layout.
        super(context, android.R.layout.simple_list_item_checked, items);
        // A current value that is not a String is stored as null.
        this.currentValue = currentValue instanceof String ? (String) currentValue : null;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Items must be Strings, or this cast fails.
        String displayText = (String) this.getItem(position);
        // Reuses convertView when one is given and inflates a new row otherwise; with a null
        // parent the row's root layout parameters are not applied.
        View itemView = convertView == null ? ((LayoutInflater) this.inflater).inflate(R.layout.row_list_picker, null) : convertView;
        ((TextView) itemView.findViewById(R.id.textView_ListPicker)).setText(displayText);
        RadioButton radioButton = itemView.findViewById(R.id.radioButtonListPicker);
        // The match is an exact, case-sensitive string comparison. Only rows equal to the current
        // value show as checked, so with no current value no row is checked.
        radioButton.setChecked(displayText.equals(this.currentValue));
        return itemView;
    }
}
