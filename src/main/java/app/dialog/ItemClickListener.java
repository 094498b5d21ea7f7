/*
 * Handles item taps for several lists, with kind choosing the action and context and data cast as
 * that action needs. Kind 2 runs the tapped setting item's action. Kind 3 either toggles a saved
 * label's checkbox or opens the saved label for editing, setting marginsStandard, selectedLayout
 * and selectedTitle in DatacomApplication. Kind 4 stores the chosen organization's id and token in
 * preferences and opens the projects screen. Other kinds set a list picker's value.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.SavedLabelsActivity;
import com.epson.printerlabel.activities.fluke.FlukeOrganizationActivity;
import util.AppHelper;
import util.AlertHelper;

import app.animation.PrinterAppHelper;
import app.projects.Organization;
import app.printer.settings.SettingItem;
import app.printer2.FlukePrefs;

import java.util.HashMap;
import java.util.List;

// Item click handler shared by several lists; kind selects the action, context and data hold its inputs.
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch in onItemClick: 2, 3 or 4, with any other value taking the default branch.
     */
    public final int kind;
    /**
     * The screen or fragment that owns the list, cast by each branch.
     */
    public final Object context;
    /**
     * Extra input: a BaseActivity for kind 2, a PrinterAppHelper for kind 3, a Context for kind 4,
     * and the list of values for the default branch.
     */
    public final Object data;

    public ItemClickListener(Object context, int kind, Object data) {
        this.kind = kind;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long rowId) {
        switch (this.kind) {
            case 2:
                ((SettingItem) ((LayoutSettingActivity) this.context).settingItems.get(position)).perform((BaseActivity) this.data);
                return;
            case 3:
                SavedLabelsActivity savedLabelsActivity = (SavedLabelsActivity) this.context;
                PrinterAppHelper helper = new PrinterAppHelper(savedLabelsActivity);
                if (savedLabelsActivity.isEditMode) {
                    CheckBox savedLabelsCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
                    // The checkbox and the IsItemChecked entry are flipped together, so the stored
                    // state matches what is shown.
                    savedLabelsCheckBox.setChecked(!savedLabelsCheckBox.isChecked());
                    ((HashMap) savedLabelsActivity.labelItems.get(position)).put("IsItemChecked", savedLabelsCheckBox.isChecked());
                } else if (!savedLabelsActivity.navigating) {
                    // Set before loading, so further taps are ignored; this listener never clears
                    // it.
                    savedLabelsActivity.navigating = Boolean.TRUE;
                    Object category = ((HashMap) savedLabelsActivity.labelItems.get(position)).get("category");
                    if (category instanceof String) {
                        // fileNames and labelItems must share the same index for each row. A null
                        // map shows alert 5004 and opens nothing.
                        HashMap xmlMap = ((PrinterAppHelper) this.data).readXmlMap((String) savedLabelsActivity.fileNames.get(position));
                        if (xmlMap != null) {
                            // Same STANDARD_MM mapping that PreviewActivity writes. A missing key
                            // leaves marginsStandard false.
                            DatacomApplication.marginsStandard = "STANDARD_MM".equals(xmlMap.get("tapeLengthMargins"));
                            DatacomApplication.selectedLayout = xmlMap;
                            // A save of the reopened label replaces its file.
                            DatacomApplication.selectedTitle = (String) savedLabelsActivity.fileNames.get(position);
                            helper.openLabelEditor((String) ((HashMap) savedLabelsActivity.labelItems.get(position)).get("category"));
                            return;
                        }
                        // Rows whose category is not a String skip both the editor and this alert.
                        AlertHelper.showAlert(savedLabelsActivity, 5004);
                        return;
                    }
                }
                return;
            case 4:
                Organization organization = (Organization) ((FlukeOrganizationActivity) this.context).organizationAdapter.getItem(position);
                Context context = (Context) this.data;
                String id = organization.id;
                // Each value is written in its own commit() under the FlukePrefs class lock, and
                // commit() writes to storage before returning.
                synchronized (FlukePrefs.class) {
                    SharedPreferences.Editor edit = AppHelper.getPreferences(context).edit();
                    edit.putString("fluke_id", id);
                    edit.commit();
                }
                String token = organization.token;
                synchronized (FlukePrefs.class) {
                    SharedPreferences.Editor edit2 = AppHelper.getPreferences(context).edit();
                    edit2.putString("fluke_remember_token", token);
                    edit2.commit();
                }
                // Opens the projects screen through an implicit intent action.
                context.startActivity(new Intent("com.epson.printerlabel.action.fluke.projects"));
                return;
            default:
                ListPickerDialogFragment listPickerDialogFragment = (ListPickerDialogFragment) this.context;
                // The value is stored even when no listener is set; the dialog is dismissed only
                // after a listener has been told.
                listPickerDialogFragment.pickerItem.value = ((List) this.data).get(position);
                if (listPickerDialogFragment.listener != null) {
                    listPickerDialogFragment.listener.onValueSelected();
                    Dialog dialog = listPickerDialogFragment.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
