/*
 * Handles the buttons of PrinterPickerDialogFragment. Code 0 reads the label at the picker's
 * current position and stores it on the host MainActivity, also setting printerSelected. Any other
 * code does nothing.
 */
package app.dialog;

import android.content.DialogInterface;

import com.epson.printerlabel.activities.MainActivity;

public final class PickerItemClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final PrinterPickerDialogFragment owner;
    public PickerItemClickListener(PrinterPickerDialogFragment owner, int which) {
        this.which = which;
        this.owner = owner;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0: {
                PrinterPickerHost listener = owner.listener;
                if (listener != null) {
                    // The displayed label is stored rather than the index, so the value depends on
                    // the entries of the array passed to setDisplayedValues.
                    String printerName = owner.picker.getDisplayedValues()[owner.picker.getValue()];
                    // This assumes the listener is MainActivity. Any other PrinterPickerHost
                    // would throw ClassCastException here.
                    MainActivity activity = (MainActivity) listener;
                    activity.printerSelected = Boolean.TRUE;
                    activity.selectedPrinter.setValue(printerName);
                }
                break;
            }
            default:
                break;
        }
    }
}
