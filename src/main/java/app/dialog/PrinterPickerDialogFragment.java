/*
 * Shows a single-column printer picker whose labels come from PrinterConstants.modelsSetB.
 * onCreateDialog inflates the one-column layout and keeps its NumberPicker in picker, which
 * PickerItemClickListener reads when OK is pressed. It also recolours the selection divider
 * through reflection. onAttach supplies the PrinterPickerHost held in listener.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.printer.PrinterConstants;

import com.epson.printerlabel.R;

import java.lang.reflect.Field;


public class PrinterPickerDialogFragment extends DialogFragment {

    /**
     * Stays null until onAttach succeeds. The OK handler checks it before use.
     */
    public PrinterPickerHost listener;
    public NumberPicker picker;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Select_Printer);
        // Add action buttons
        builder.setPositiveButton(R.string.OK, new PickerItemClickListener(this, 0));
        builder.setNeutralButton(R.string.Cancel, new PickerItemClickListener(this, 1));

        FragmentActivity host = getActivity();
        LayoutInflater inflater = LayoutInflater.from(host);
        View numberPickerLayout = inflater.inflate(R.layout.picker_1column_fragment_dialog_layout, null);
        picker = numberPickerLayout.findViewById(R.id.numberPicker);

        String[] values = PrinterConstants.modelsSetB;
        // The range is fixed at 0 to 8, which is nine positions. setDisplayedValues throws
        // IllegalArgumentException if the array holds fewer than max-min+1 entries, so modelsSetB
        // needs at least nine names.
        picker.setMaxValue(8);
        picker.setMinValue(0);
        // don't show the soft keyboard while startup.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(values);
        // doesn't change divider color depending on the theme loaded
        NumberPicker target = picker;
        int dividerColor = ContextCompat.getColor(host, R.color.light_gray);
        // The loop stops at the first field with this name. If no such field exists, the picker
        // keeps its default divider.
        Field[] declaredFields = NumberPicker.class.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(target, new ColorDrawable(dividerColor));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        builder.setView(numberPickerLayout);
        Dialog dialog = builder.create();
        // Only taps outside the dialog are blocked. The buttons still close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // If the host does not implement PrinterPickerHost, listener stays null and OK does
            // nothing, because the click handler checks for null.
            listener = (PrinterPickerHost) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
