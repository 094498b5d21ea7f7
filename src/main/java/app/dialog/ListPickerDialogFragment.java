/*
 * Shows a ListPickerItem, passed as a serializable argument, as a single-choice list in an alert
 * dialog titled with the item's translated name. Rows come from the first list in the item's
 * values. RadioListAdapter marks the current value, and the list scrolls to it. Taps go to an
 * ItemClickListener built with this fragment, mode 5 and the rows. onAttach takes the host
 * activity as the ItemSelection listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.ItemClickListener;
import app.dialog.RadioListAdapter;
import app.printer.settings.ListPickerItem;

import com.epson.printerlabel.R;
import util.AppHelper;

import java.util.List;

public class ListPickerDialogFragment extends DialogFragment {
    public ListPickerItem pickerItem;
    public ItemSelection listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item is read again from the arguments each time the dialog is built, replacing
        // whatever the field held.
        pickerItem = (ListPickerItem) getArguments().getSerializable("listPickerViewItem");
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(AppHelper.translate(getActivity(), pickerItem.name));

        FragmentActivity anActivity = getActivity();
        // Inflated without a parent; the builder's setView attaches it later.
        View dialogView = LayoutInflater.from(anActivity)
                .inflate(R.layout.fragment_dialog_list_picker, null);
        ListView itemsListView = (ListView) dialogView.findViewById(R.id.listView_listPicker);
        // Only the first list in values is shown.
        List<String> items = (List<String>) pickerItem.values.get(0);
        Object selectedItem = pickerItem.value;
        RadioListAdapter radioListAdapter = new RadioListAdapter(anActivity, items, selectedItem);
        itemsListView.setAdapter(radioListAdapter);
        itemsListView.setOnItemClickListener(
                new ItemClickListener(this, 5, items));
        // Scrolls to the first row equal to the current value; with no match the list stays at its
        // top.
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x).equals(selectedItem)) {
                itemsListView.setSelection(x);
                break;
            }
        }

        dialog.setView(dialogView);
        Dialog displayAlert = dialog.create();
        // Touches outside the dialog do not dismiss it.
        displayAlert.setCanceledOnTouchOutside(false);
        return displayAlert;
    }

    @Override
    public final void onAttach(Context prevActivity) {
        super.onAttach(prevActivity);
        try {
            // If the host is not an ItemSelection, the cast fails and listener is left unset.
            listener = (ItemSelection) prevActivity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

}
