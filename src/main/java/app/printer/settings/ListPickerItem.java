/*
 * Setting row with a list of choices whose perform opens the matching picker. Inline rows show an
 * alert code chosen by the patch panel activity type. Other rows show a dialog fragment tagged
 * dialogName: part-number rows get ListPickerDialogFragment with this item in its arguments, and
 * the rest use PickerDialogFragment.newInstance. formatValues rewrites values and value in place
 * as two-digit strings.
 */
package app.printer.settings;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.dialog.BaseActivity;
import app.dialog.ListPickerDialogFragment;
import app.dialog.PickerDialogFragment;
import app.ui.listeners.ActivityStateHolder;

import com.epson.printerlabel.activities.HubbellPatchPanelActivity;
import com.epson.printerlabel.activities.SignamaxPatchPanelActivity;
import util.AlertHelper;

import java.io.Serializable;
import java.util.List;

public final class ListPickerItem extends SettingItem implements Serializable {

    /**
     * A list of lists of strings; formatValues casts each element to List and parses each entry as
     * an int.
     */
    public final List values;

    public ListPickerItem(String title, Object value, Boolean textMaxWidth, List values) {
        super(title, value, textMaxWidth);
        this.values = values;
    }

    @Override
    public final void perform(BaseActivity activity) {
        DialogFragment dialogFragment;

        if (!(activity instanceof ActivityStateHolder)) { return; }
        if (name.equals("dieCutTapeLength")) { return; }

        ActivityStateHolder holder = (ActivityStateHolder) activity;

        // Only one dialog at a time
        if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") != null || holder.navigating) { return; }

        if (inline) {
            int launchCode;

            // Inline items open the patch panel's own picker screen
            if (activity instanceof SignamaxPatchPanelActivity) {
                launchCode = 2003;
            } else if (activity instanceof HubbellPatchPanelActivity) {
                launchCode = 2004;
            } else {
                return;
            }

            AlertHelper.showAlert(activity, launchCode);
        } else {
            if (name.equals("signamaxPartNumber") || name.equals("hubbellPartNumber")) {
                dialogFragment = new ListPickerDialogFragment();

                Bundle args = new Bundle();
                // Passes this item itself, values included, to the dialog, which is why the class
                // is Serializable.
                args.putSerializable("listPickerViewItem", this);
                dialogFragment.setArguments(args);
            } else {
                dialogFragment = PickerDialogFragment.newInstance(this);
            }

            // Uses the same tag the guard above checks, so a second tap while the dialog is
            // showing does nothing.
            dialogFragment.show(activity.getSupportFragmentManager(), "dialogName");
        }
    }

    // Zero-pads every numeric entry and the current value to two digits
    public final void formatValues() {
        // Example: entry "7" becomes "07" and "12" stays "12"; a non-numeric entry throws
        // NumberFormatException after earlier entries were already rewritten.
        for (int i = 0; i < values.size(); i++) {
            for (int j = 0; j < ((List) values.get(i)).size(); j++) {
                ((List<String>) values.get(i)).set(j, String.format("%02d", Integer.parseInt(((List<String>) values.get(i)).get(j))));
            }
        }

        // Values that are not strings are left unchanged.
        if (value instanceof String) {
            value =  String.format("%02d", Integer.parseInt((String) value));
        }
    }
}
