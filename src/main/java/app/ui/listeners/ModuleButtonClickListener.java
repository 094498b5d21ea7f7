/*
 * Handles the three buttons of the module settings screen, chosen by action: 0 opens a sortable
 * list of the current modules, 1 writes the reordered list back into the settings, and 2 adds one
 * module. Each action runs only while the activity is not navigating or while a fragment tagged
 * "dialogName" is attached. Action 0 builds activity.itemList from activity.settingItems and
 * action 1 reads that list back, so 1 relies on 0 having filled it. Both keep settingItems, the
 * settings map and the moduleNumber entry of commonItems in step, keyed as "text N", "fontSizeAuto
 * N" and "moduleMultiplier N" with N counted from 1.
 */
package app.ui.listeners;

import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.ModuleActivity;

import app.label.ModuleCell;
import app.printer.settings.SettingItem;
import app.sort.ModuleTouchCallback;
import app.ui.ModuleListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import task.PostedTask;

public final class ModuleButtonClickListener implements View.OnClickListener {
    
    public final int action;
    public final ModuleActivity activity;


    public ModuleButtonClickListener(ModuleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ModuleActivity activity = this.activity;
        switch (action) {
            case 0:
                if(activity.getSupportFragmentManager().findFragmentByTag("dialogName") != null || activity.navigating != true) {
                    activity.updateModuleVisibility(activity.getModuleNumber());
                    // Only the first moduleNumber items whose names start with "text" become
                    // cells. The counter check comes before the increment, so with 3 modules the
                    // counters run 1, 2, 3 and the fourth match breaks the loop.
                    int moduleNmuber = activity.getModuleNumber();
                    activity.itemList = new ArrayList<>();
                    ArrayList settingItems = activity.settingItems;
                    int counter = 0;
                    for (SettingItem item : (ArrayList<SettingItem>) settingItems) {
                        if (item.name.indexOf("text") != 0) continue;
                        if (counter >= moduleNmuber) break;
                        ArrayList itemList = activity.itemList;
                        ++counter;
                        // A fresh iterator scans settingItems from the start for each module, so
                        // finding the three fields does not depend on their order in the list.
                        Iterator iterator = settingItems.iterator();
                        String pronString = null;
                        String psizeString = null;
                        String pntString = null;
                        ModuleCell cell;
                        // collect text, font size and multiplier of this module
                        while (true) {
                            if (!iterator.hasNext()) {
                                // If the list ends before all three values for this module are
                                // seen, a null cell is added to itemList.
                                cell = null;
                                break;
                            }
                            SettingItem entry = (SettingItem) iterator.next();
                            String name = entry.name;
                            // Header entries, whose names start with the localized Module label,
                            // the number and a newline, are skipped. The newline keeps the header
                            // of module 1 from matching module 10.
                            if (name.indexOf(activity.getString(R.string.Module) + " " + counter + "\n") != 0) {
                                if (name.equals("text " + counter)) {
                                    pronString = (String) entry.value;
                                } else if (name.equals("fontSizeAuto " + counter)) {
                                    psizeString = (String) entry.value;
                                } else if (name.equals("moduleMultiplier " + counter)) {
                                    pntString = (String) entry.value;
                                }
                            }
                            // Scanning goes on until text, font size and multiplier have all been
                            // found for this counter.
                            if (pronString == null || psizeString == null || pntString == null) {
                                continue;
                            }
                            try {
                                Integer.parseInt(psizeString);
                            }
                            catch (NumberFormatException numberFormatException) {
                                // A font size that is not an integer becomes 0, the value that
                                // action 1 displays as the AutoFit string.
                                psizeString = "0";
                            }
                            cell = new ModuleCell(pronString, Integer.parseInt(psizeString), Float.parseFloat(pntString));
                            break;
                        }
                        itemList.add(cell);
                    }
                    View moduleList = activity.findViewById(R.id.sortableListViewHeader);
                    RecyclerView recyclerView = (RecyclerView)activity.findViewById(R.id.recycler_view);
                    // defaultsLoaded is a static flag. While it is true, the adapter, layout
                    // manager and drag helper are created and the flag is cleared. Later opens
                    // only swap the adapter's moduleItems and refresh it.
                    if (ModuleActivity.defaultsLoaded) {
                        ModuleActivity.defaultsLoaded = false;
                        activity.settingScrollView.setSmoothScrollingEnabled(true);
                        activity.selectionHandler = new ModuleListAdapter(activity, activity.itemList, activity, activity);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(activity.selectionHandler);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linearLayout_button);
                        // The drag callback receives the scroll view and the action bar and button
                        // bar heights as measured now; getHeight returns 0 for views that have not
                        // been laid out yet.
                        activity.itemTouchHelper = new ItemTouchHelper(new ModuleTouchCallback(activity.selectionHandler, activity.settingScrollView, activity.getSupportActionBar().getHeight(), layout.getHeight()));
                        activity.itemTouchHelper.attachToRecyclerView(recyclerView);
                    } else {
                        ModuleListAdapter selectionHandler = activity.selectionHandler;
                        selectionHandler.moduleItems = activity.itemList;
                        selectionHandler.notifyDataSetChanged();
                    }
                    // Heights are copied from views already on screen. Example: listView2 100,
                    // edit bar 80, moduleListLayout 600 and 5 modules give the recycler 600 + 15 =
                    // 615 pixels and the sortable layout 100 + 80 + 600 + 15 = 795.
                    ViewGroup.LayoutParams buttonLayout = moduleList.getLayoutParams();
                    buttonLayout.height = activity.listView2.getHeight();
                    moduleList.setLayoutParams(buttonLayout);
                    RelativeLayout moduleEditLayout = (RelativeLayout) activity.findViewById(R.id.linearLayout_module_list_edit);
                    buttonLayout = recyclerView.getLayoutParams();
                    buttonLayout.height = activity.moduleListLayout.getHeight();
                    buttonLayout.height += activity.getModuleNumber() * 3;
                    recyclerView.setLayoutParams(buttonLayout);
                    buttonLayout = activity.sortableListLayout.getLayoutParams();
                    buttonLayout.height = activity.listView2.getHeight();
                    buttonLayout.height += moduleEditLayout.getHeight();
                    buttonLayout.height += activity.moduleListLayout.getHeight();
                    buttonLayout.height += activity.getModuleNumber() * 3;
                    activity.sortableListLayout.setLayoutParams(buttonLayout);
                    activity.sortableListLayout.setVisibility(View.VISIBLE);
                    // 4 is View.INVISIBLE, so the add and edit buttons keep their space but are
                    // hidden. Next stays disabled until action 1 restores all three.
                    activity.addButton.setVisibility(4);
                    activity.sortableListLayout.invalidate();
                    activity.editButton.setVisibility(4);
                    activity.findViewById(R.id.button_next).setEnabled(false);
                } 
                break;
            case 1:
                if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") != null || activity.navigating != true) {
                    // Cell i is written into module i + 1. The header of module N sits at index 4
                    // * (N - 1) + 7 of settingItems, followed by its text, font size and
                    // multiplier entries; module 2 uses 11, 12, 13 and 14.
                    for (int i = 0; i < activity.itemList.size(); ++i) {
                        ModuleCell moduleItem = (ModuleCell) activity.itemList.get(i);
                        SettingItem settingItem = (SettingItem) activity.settingItems.get(i * 4 + 7);
                        // The header name carries the module text after the newline, so the prefix
                        // test in action 0 still treats it as a header.
                        settingItem.name = activity.getString(R.string.Module) + " " + (i + 1) + "\n" + moduleItem.text;
                        String modulepatternName = moduleItem.text;
                        activity.settings.put("text " + (i + 1), modulepatternName);
                        settingItem = (SettingItem) activity.settingItems.get(i * 4 + 7 + 1);
                        settingItem.value = modulepatternName;
                        // The map keeps the raw number, while the displayed entry shows the
                        // AutoFit string in place of 0.
                        activity.settings.put("fontSizeAuto " + (i + 1), "" + moduleItem.fontSize);
                        settingItem = (SettingItem) activity.settingItems.get(i * 4 + 7 + 2);
                        settingItem.value = moduleItem.fontSize != 0 ? "" + moduleItem.fontSize : activity.getString(R.string.AutoFit);
                        activity.settings.put("moduleMultiplier " + (i + 1), "" + moduleItem.multiplier);
                        settingItem = (SettingItem) activity.settingItems.get(i * 4 + 7 + 3);
                        settingItem.value = "" + moduleItem.multiplier;
                    }
                    // Headers of unused modules, up to a fixed 40, lose their text. This loop
                    // reads index 163 at most, so settingItems must hold at least 164 entries or
                    // get throws IndexOutOfBoundsException.
                    for (int index = activity.itemList.size(); index < 40; ++index) {
                        SettingItem settingItem = (SettingItem) activity.settingItems.get(index * 4 + 7);
                        settingItem.name = activity.getString(R.string.Module) + " " + (index + 1) + "\n";
                    }
                    Iterator iter = activity.commonItems.iterator();
                    while (iter.hasNext()) {
                        SettingItem moduleNumberItem = (SettingItem) iter.next();
                        if (moduleNumberItem.name.equals("moduleNumber")) {
                            moduleNumberItem.value = "" + activity.itemList.size();
                            // The settings map gets the count as an Integer, while the item's
                            // value gets its String form.
                            activity.settings.put(moduleNumberItem.name, activity.itemList.size());
                        }
                    }
                    activity.updateModuleVisibility(activity.itemList.size());
                    activity.refreshModuleTexts();
                    // Hides the sortable list and restores the edit, Next and add buttons that
                    // action 0 hid or disabled.
                    activity.sortableListLayout.setVisibility(4);
                    activity.editButton.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.button_next).setEnabled(true);
                    activity.addButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") != null || activity.navigating != true) {
                    activity.commitTextEdit();
                    // Example: with 3 modules moduleCount is 4, and moduleNumber, the reset
                    // entries and the visible modules are all set for 4.
                    int moduleCount = activity.getModuleNumber() + 1;
                    for (SettingItem settingItem : (ArrayList<SettingItem>) activity.commonItems) {
                        if (!settingItem.name.equals("moduleNumber")) continue;
                        settingItem.value = "" + moduleCount;
                        activity.settings.put(settingItem.name, moduleCount);
                    }
                    activity.resetModuleEntries(moduleCount);
                    activity.updateModuleVisibility(moduleCount);
                    activity.refreshModuleTexts();
                    // View.post queues the task on the UI thread's message queue, so it runs only
                    // after this click handler has returned.
                    activity.settingScrollView.post(new PostedTask(9, this));
                }
                break;
        }
    }
}
