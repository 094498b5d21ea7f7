/*
 * Lists the label files saved in the app's private storage, sorted by file name in descending
 * order, and deletes the checked ones in edit mode. labelItems and fileNames are parallel lists:
 * entry i of one belongs to entry i of the other. refreshList builds both, and deletion removes
 * the same index from both. The adapter shows labelItems, and each item's "IsItemChecked" flag
 * marks it for deletion.
 */
package com.epson.printerlabel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;

import app.dialog.ItemClickListener;

import app.animation.PrinterAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.ui.listeners.ActivityStateHolder;

import app.ui.LabelListAdapter;

public class SavedLabelsActivity extends ActivityStateHolder {

    /**
     * Each map comes from readXmlMap, with an added "updated" key and an "IsItemChecked" flag.
     */
    public final ArrayList labelItems = new ArrayList();
    public final ArrayList fileNames = new ArrayList();
    public LabelListAdapter savedLabelAdapter;
    public Boolean isEditMode = Boolean.FALSE;
    public MenuItem editMenuItem = null;

    /**
     * Sorts the names in descending order and reads them from the last index to the first.
     * Unreadable files are dropped from fileNames, and the collected maps are reversed to line up
     * again. For example, a.xml, b.xml and c.xml give fileNames [c, b, a] and maps read as [A, B,
     * C], reversed to [C, B, A]. If b cannot be read, fileNames becomes [c, a] and the maps become
     * [C, A].
     */
    public final void refreshList() {
        this.labelItems.clear();
        this.fileNames.clear();

        String[] fileList = fileList();
        int i = 0;

        while (i < fileList.length) {
            String str = fileList[i];
            this.fileNames.add(str);
            i++;
        }

        Collections.sort(this.fileNames);
        Collections.reverse(this.fileNames);

        final PrinterAppHelper xmlHelper = new PrinterAppHelper(this, 2);

        for (int i2 = this.fileNames.size() - 1; i2 >= 0; i2--) {
            HashMap mContent = xmlHelper.readXmlMap((String) this.fileNames.get(i2));

            if (mContent != null) {
                // The part before the first dot is stored: "abc.def.xml" gives "abc".
                mContent.put("updated", ((String) this.fileNames.get(i2)).split("\\.")[0]);
                this.labelItems.add(mContent);
            } else {
                this.fileNames.remove(i2);
            }
        }

        Collections.reverse(this.labelItems);
        ListView listView = this.findViewById(R.id.listView_saved_labels);
        // A new adapter is made on every refresh, so it always wraps the rebuilt list.
        this.savedLabelAdapter = new LabelListAdapter(this, this.labelItems, this);
        listView.setAdapter(this.savedLabelAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 3, xmlHelper));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The list is reloaded after any returned activity, whatever the request or result codes.
        refreshList();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_saved_labels);
        String text = this.getString(R.string.SavedLabels);
        setActionBarTitle(text);
        savedLabelsEditVisible = Boolean.TRUE;

        refreshList();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in edit mode leaves edit mode and unchecks every item without deleting
                // anything. Outside edit mode it finishes the activity. Either way it returns
                // false.
                if (this.isEditMode) {
                    this.isEditMode = Boolean.FALSE;
                    // Edit mode is only entered from onOptionsItemSelected, which stores this menu
                    // item first.
                    this.editMenuItem.setTitle(R.string.Edit);

                    for(HashMap labelItem : (ArrayList<HashMap>)this.labelItems) {
                        labelItem.put("IsItemChecked", Boolean.FALSE);
                    }

                    this.savedLabelAdapter.notifyDataSetChanged();
                } else {
                    this.finish();
                }

                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = super.onOptionsItemSelected(menuItem);
        if (menuItem.getItemId() == R.id.menuSelectSavedLabelsEdit) {
            this.editMenuItem = menuItem;

            // Pressing the item in edit mode deletes every checked file and leaves edit mode.
            // Walking from the last index down keeps the lower indices of both lists aligned while
            // entries are removed.
            if (this.isEditMode.booleanValue()) {
                this.isEditMode = Boolean.FALSE;
                menuItem.setTitle(R.string.Edit);
                int size = this.labelItems.size() - 1;

                while (size >= 0) {
                    HashMap labelItem = (HashMap) this.labelItems.get(size);
                    Object isChecked = labelItem.get("IsItemChecked");

                    // A missing or non-Boolean flag counts as unchecked.
                    if (isChecked == null || !(isChecked instanceof Boolean) || !(Boolean) isChecked) {
                        size--;
                    } else {
                        String fileName = (String) this.fileNames.get(size);
                        deleteFile(fileName);
                        this.labelItems.remove(size);
                        this.fileNames.remove(size);
                        --size;
                    }
                }
            } else {
                isEditMode = Boolean.TRUE;
                menuItem.setTitle(R.string.delete);
            }

            this.savedLabelAdapter.notifyDataSetChanged();
        }

        return result;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears the navigation flag and the application-wide selected title and layout each time
        // the list resumes.
        navigating = Boolean.FALSE;
        DatacomApplication.selectedTitle = null;
        DatacomApplication.selectedLayout = null;
    }

}
