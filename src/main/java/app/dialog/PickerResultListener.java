/*
 * Button click listener for a PickerDialogFragment. In mode 0 it copies the owner's selected value
 * into the owner's picker item, then notifies the owner's ItemSelection listener if one is set.
 * Other modes do nothing.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PickerResultListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PickerDialogFragment owner;

    public PickerResultListener(PickerDialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0:
                owner.pickerItem.value = owner.getSelectedValue();
                ItemSelection selectionListener = owner.listener;
                if (selectionListener != null)
                    selectionListener.onValueSelected();
                break;
        }
    }
}
