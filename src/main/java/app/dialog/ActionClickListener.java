/*
 * Handles clicks for several screens, with kind choosing the action and target cast to the screen
 * that action expects. Kind 3 saves the preview's current layout as a timestamped .dc1 property
 * list. Kind 4 opens a print density picker. Kind 5 checks or clears every cable row. Other kinds
 * toggle password visibility on the sign-in screen. The save branch reads
 * DatacomApplication.selectedTitle, layoutStore and marginsStandard, and on success points
 * selectedTitle at the new file, so the next save replaces it.
 */
package app.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.PreviewActivity;
import com.epson.printerlabel.activities.PrintSettingActivity;
import com.epson.printerlabel.activities.fluke.SigninActivity;
import util.AlertHelper;

import app.label.Property;
import app.label.TextLabel;
import app.welsatix.ui.CableSelectActivity;
import app.printer.settings.ListPickerItem;
import app.printer.settings.SettingItem;
import app.printer.settings.ToggleItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

// Click handler shared by several views; kind selects the action and target holds its owner.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 3, 4 or 5, with any other value taking the default branch.
     */
    public final int kind;
    /**
     * Cast in each branch to that branch's screen, so a kind paired with the wrong target fails
     * with ClassCastException on the first click.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 3: {
                PreviewActivity previewActivity = (PreviewActivity) this.target;
                String selectedFile = DatacomApplication.selectedTitle;
                String versionName = "";
                // Only .dc1 files count toward the limit of saved labels. The currently selected
                // file is not counted, so re-saving an open label at the limit still succeeds.
                int length = previewActivity.fileList().length;
                for (String name : previewActivity.fileList()) {
                    // find() matches the pattern anywhere in the name, not only as a suffix.
                    if (!Pattern.compile(".dc1").matcher(name).find() || name.equals(selectedFile)) {
                        length--;
                    }
                }
                // Example: 101 files of which 100 are .dc1, one of them the selected file, gives
                // 101 - 1 - 1 = 99, so the save goes ahead; with no selected file it would be 100
                // and alert 5002 is shown instead.
                if (length >= 100) {
                    AlertHelper.showAlert(previewActivity, 5002);
                    return;
                }
                TextLabel layoutStore = DatacomApplication.layoutStore;
                HashMap label = new HashMap();
                // Gives a 14-digit timestamp to the second plus .dc1, so two saves in the same
                // second get the same name.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".dc1";
                for (Property option : layoutStore.getOptions()) {
                    String asString = option.asString();
                    label.put(option.name, asString);
                }
                // Removed after the loop, so a saved label never stores a copy count, whatever
                // options the layout holds.
                label.remove("copies");
                // ItemClickListener opens a saved label only when this category value reads back
                // as a String.
                label.put("category", layoutStore.getTypeName());
                label.put("labelString", layoutStore.getDisplayText());
                PackageManager packageManager = previewActivity.getPackageManager();
                try {
                    versionName = packageManager.getPackageInfo(previewActivity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // If the package lookup fails, versionName keeps its initial value and the save
                // still goes ahead.
                label.put("version", versionName);
                // ItemClickListener reads this back with the same mapping: STANDARD_MM restores
                // marginsStandard to true, anything else to false.
                label.put("tapeLengthMargins", DatacomApplication.marginsStandard ? "STANDARD_MM" : "MINIMUM_MM");
                Boolean saved = Boolean.FALSE;
                try {
                    previewActivity.deleteFile(fileName);
                    // The delete above makes the append start from an empty file. An IOException
                    // leaves saved FALSE, which reports 5001.
                    saved = AlertHelper.writePlist(previewActivity.openFileOutput(fileName, Context.MODE_APPEND), label);
                } catch (IOException ioException) {
                }
                if (saved.booleanValue()) {
                    // The selected file is deleted only once its replacement is written.
                    if (selectedFile != null && !selectedFile.equals(fileName)) {
                        previewActivity.deleteFile(selectedFile);
                    }
                    AlertHelper.showAlert(previewActivity, 1002);
                    DatacomApplication.selectedTitle = fileName;
                    return;
                } else {
                    AlertHelper.showAlert(previewActivity, 5001);
                    return;
                }
            }
            case 4: {
                PrintSettingActivity printSettingActivity = (PrintSettingActivity) this.target;
                ArrayList columns = new ArrayList();
                ArrayList densities = new ArrayList();
                for (int i = -3; i <= 3; i++)
                    densities.add("" + i);
                columns.add(densities);
                // The current text of the density label is passed as the picker's starting value.
                ListPickerItem settingItem = new ListPickerItem(printSettingActivity.getString(R.string.Print_Density), printSettingActivity.densityLabel.getText().toString(), Boolean.FALSE, columns);
                PickerDialogFragment picker = PickerDialogFragment.newInstance(settingItem);
                // The picker is kept on the activity as well as shown.
                printSettingActivity.densityPicker = picker;
                picker.show(printSettingActivity.activity.getSupportFragmentManager(), "dialogName");
                break;
            }
            case 5: {
                final CableSelectActivity cableSelectActivity = (CableSelectActivity) this.target;
                // selectingAll is set for the whole update and cleared at the end, so a click
                // arriving while it is set does nothing.
                if (!cableSelectActivity.selectingAll) {
                    cableSelectActivity.selectingAll = Boolean.TRUE;
                    Button selectButton = (Button) cableSelectActivity.findViewById(R.id.button_welsatix_select);
                    boolean checked = true;
                    // The button text decides the direction: while it reads SelectAll, rows are
                    // checked and it switches to Release; otherwise rows are cleared and it
                    // switches back to SelectAll.
                    if (selectButton.getText().equals(cableSelectActivity.getString(R.string.SelectAll))) {
                        selectButton.setText(cableSelectActivity.getString(R.string.Release));
                    } else {
                        selectButton.setText(cableSelectActivity.getString(R.string.SelectAll));
                        checked = false;
                    }
                    CableSelectActivity.fitButtonText(cableSelectActivity, selectButton, cableSelectActivity.getResources().getDimensionPixelSize(R.dimen.setting_button_text_size));
                    // Updating the model covers rows that are off screen, because the loop over
                    // the ListView below reaches only the child views that currently exist.
                    Iterator it = cableSelectActivity.settingItems.iterator();
                    while (it.hasNext()) {
                        SettingItem settingItem = (SettingItem) it.next();
                        if (settingItem instanceof ToggleItem) {
                            ((ToggleItem) settingItem).checked = checked;
                        }
                    }
                    ListView listView = (ListView) cableSelectActivity.findViewById(R.id.listView);
                    for (int k = 0; k < listView.getChildCount(); k++) {
                        CheckBox checkBox = (CheckBox) listView.getChildAt(k).findViewById(R.id.checkBox);
                        // Rows whose checkbox is hidden keep their state on screen.
                        if (checkBox.getVisibility() == View.VISIBLE) {
                            checkBox.setChecked(checked);
                        }
                    }
                    cableSelectActivity.selectingAll = Boolean.FALSE;
                    break;
                }
                break;
            }
            default: {
                CompoundButton checkBox = (CheckBox) v;
                EditText editText = (EditText) ((SigninActivity) this.target).findViewById(R.id.welsatix_password);
                int selectionStart = editText.getSelectionStart();
                // 1 shows the password as plain text, 129 masks it.
                editText.setInputType(checkBox.isChecked() ? 1 : 129);
                // Puts the cursor back at the position read before setInputType, so the caret
                // stays where the user left it.
                editText.setSelection(selectionStart);
            }
        }
    }
}
