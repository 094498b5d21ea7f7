/*
 * Shows a dialog with one or four NumberPicker columns built from a serialized ListPickerItem, and
 * reads the chosen value back from those columns. newInstance stores the item in the fragment
 * arguments. onCreateDialog restores it, inflates the layout that matches the number of value
 * lists, fills each column with formatted labels, recolours each divider through reflection, and
 * preselects the entries that match item.value. OK and Cancel hand this fragment to
 * PickerResultListener with codes 0 and 1. getSelectedValue reads the pickers that onCreateDialog
 * filled, so it works only after the dialog has been built.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.printer.settings.ListPickerItem;
import util.LabelHelper;

import com.epson.printerlabel.R;
import util.AppHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class PickerDialogFragment extends DialogFragment {

    public ListPickerItem pickerItem;
    /**
     * Filled in column order by onCreateDialog. Index i matches pickerItem.values.get(i), and
     * getSelectedValue relies on that match.
     */
    public final ArrayList<NumberPicker> pickers = new ArrayList<>();
    public ItemSelection listener;

    /**
     * The item is stored under "pickerViewItem", and onCreateDialog reads it back with the same key,
     * so the two keys must stay equal.
     */
    public static PickerDialogFragment newInstance(ListPickerItem item) {
        PickerDialogFragment dialog = new PickerDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("pickerViewItem", item);
        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        pickerItem = (ListPickerItem) getArguments().getSerializable("pickerViewItem");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(AppHelper.translate(getActivity(), pickerItem.name));

        // Add action buttons
        builder.setPositiveButton(R.string.OK, new PickerResultListener(this, 0));
        builder.setNeutralButton(R.string.Cancel, new PickerResultListener(this, 1));

        FragmentActivity owner = getActivity();
        LayoutInflater inflater = LayoutInflater.from(owner);
        View numberPickerLayout = null;

        // Only sizes 1 and 4 are handled. For any other size, pickers stays empty and
        // numberPickerLayout stays null, so the loops below do nothing.
        switch (pickerItem.values.size()) {
            case 1: {
                numberPickerLayout = inflater.inflate(R.layout.picker_1column_fragment_dialog_layout, null);
                pickers.add(numberPickerLayout.findViewById(R.id.numberPicker));
                break;
            }

            case 4: {
                numberPickerLayout = inflater.inflate(R.layout.picker_4columns_fragment_dialog_layout, null);
                pickers.add(numberPickerLayout.findViewById(R.id.numberPicker1));
                pickers.add(numberPickerLayout.findViewById(R.id.numberPicker2));
                pickers.add(numberPickerLayout.findViewById(R.id.numberPicker3));
                pickers.add(numberPickerLayout.findViewById(R.id.numberPicker4));

                break;
            }
        }

        for (int i = 0; i < pickers.size(); i++) {
            // Indices run from 0 to size-1, matching one label per entry. For example, a column of
            // 3 strings gets a max value of 2.
            pickers.get(i).setMaxValue(((List) pickerItem.values.get(i)).size() - 1);
            pickers.get(i).setMinValue(0);
            // don't show the soft keyboard while startup.
            pickers.get(i).setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            String[] numerical = new String[((List) pickerItem.values.get(i)).size()];

            for (int j = 0; j < ((List) pickerItem.values.get(i)).size(); j++) {
                // Only the displayed label is reformatted. The list keeps the raw string, and the
                // preselection match and getSelectedValue both compare against that raw string.
                String item  = (String) ((List) pickerItem.values.get(i)).get(j);

                switch (pickerItem.name) {
                    case "numberOfPorts": {
                        String np = getActivity().getString(R.string.numPorts);
                        // np is used as the format string, and the raw entry is its argument.
                        item = String.format(np, item);
                        break;
                    }
                    case "tapeLength": {
                        item =AppHelper.withMillimetres(getActivity(), item);
                        break;
                    }

                    case "moduleWidth":
                    case "portWidth": {
                        // The entry must parse as a float, or Float.parseFloat throws
                        // NumberFormatException.
                        Float f = Float.parseFloat(item);
                        item = LabelHelper.formatWithPattern(Locale.getDefault(), "%2.1f", f);
                        item = AppHelper.withMillimetres(getActivity(), item);
                        break;
                    }

                    default: {
                        // Names beginning with moduleMultiplier get the same one-decimal
                        // formatting but skip the AppHelper.withMillimetres pass.
                        if (pickerItem.name.startsWith("moduleMultiplier")) {
                            Float f = Float.parseFloat(item);
                            item = LabelHelper.formatWithPattern(Locale.getDefault(), "%2.1f", f);
                        }
                        break;
                    }
                }

                numerical[j] = item;
            }

            pickers.get(i).setDisplayedValues(numerical);
            // doesn't change divider color depending on the theme loaded
            NumberPicker picker = pickers.get(i);
            int dividerColor = ContextCompat.getColor(owner, R.color.light_gray);
            // This sets the private divider field by name. If the field is absent, the loop ends
            // and the default divider stays. If setting it fails, the exception is printed and the
            // default divider also stays.
            Field[] declaredFields = NumberPicker.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getName().equals("mSelectionDivider")) {
                    field.setAccessible(true);
                    try {
                        field.set(picker, new ColorDrawable(dividerColor));
                    } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // pickerItem.value must be a String, or this cast throws ClassCastException.
        String i = (String) pickerItem.value;
        String[] selects = new String[pickers.size()];

        if (pickers.size() > 1) {
            // The lookbehind splits after every character, so "1203" gives "1", "2", "0", "3", one
            // character for each column.
            selects = i.split("(?<=.)");
        } else {
            // With a single column, the whole value is matched against that column.
            selects[0] = i;
        }

        for (int k = 0; k < pickers.size(); k++) {
            // Position 0 is the default, so a value with no match shows the first entry.
            pickers.get(k).setValue(0);

            // If the value's length differs from the column count, preselection is skipped and
            // every column stays at 0.
            if (pickers.size() == selects.length) {
                for (int j = 0; j < ((List) pickerItem.values.get(k)).size(); j++) {
                    if (selects[k] != null) {
                        // The loop does not break, so when a column holds duplicate strings, the
                        // last matching index wins.
                        if (selects[k].equals(((List) pickerItem.values.get(k)).get(j))) {
                            pickers.get(k).setValue(j);
                        }
                    }
                }
            }
        }

        builder.setView(numberPickerLayout);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * With one column, the raw list element is returned. With four, the chosen strings are joined
     * in column order, which mirrors the split in onCreateDialog. Any other size returns null.
     */
    public final Object getSelectedValue() {
        Object value;

        switch ((pickerItem.values).size()) {
            case 1: {
                int index = (pickers.get(0)).getValue();
                // This returns the raw list element, not the formatted label.
                value = ((List) pickerItem.values.get(0)).get(index);
                break;
            }
            case 4: {
                String joined = "";
                for (int j = 0; j < pickers.size(); j++) {
                    int index = (pickers.get(j)).getValue();
                    String valueA = (String) ((List) pickerItem.values.get(j)).get(index);
                    joined += valueA;
                }
                value = joined;
                break;
            }
            default:
                value = null;
                break;
        }
        return value;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // If the host is not an ItemSelection, the exception is printed and listener keeps its
            // previous value, which is null on a new fragment.
            listener = (ItemSelection) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
