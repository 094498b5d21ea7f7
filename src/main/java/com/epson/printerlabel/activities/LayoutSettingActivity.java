/*
 * Builds and runs the label layout settings screen. A layout's key-value map is turned into rows
 * in settingItems (headers, yes/no flags, value pickers and a label width row), shown through
 * SettingsAdapter, and later written into a TextLabel. setupList must run before the first
 * onResume, because onResume notifies the adapter that setupList creates. The label width row
 * follows the printer selected in PrinterRegistry and is refreshed on resume and when a printer
 * attaches. An attaching printer also schedules refresh tasks on mainHandler, and onPause cancels
 * the delayed one. checkPrerequisites gates moving on, and applyOptions hands the finished label
 * to DatacomApplication.layoutStore.
 */
package com.epson.printerlabel.activities;

import app.ui.SettingsAdapter;
import app.printer.PrinterBinder;
import app.dialog.BaseActivity;
import app.dialog.ItemClickListener;
import app.dialog.ItemSelection;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.LayoutLoader;
import app.label.Property;
import app.label.TextLabel;
import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.LayoutRefreshTask;
import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.PrinterStatus;
import app.printer.settings.BooleanItem;
import app.printer.settings.LabelWidthItem;
import app.printer.settings.ListPickerItem;
import app.printer.settings.SettingItem;
import app.printer.settings.ToggleDisplayItem;
import app.ui.ActionClickListener;

import android.os.Bundle;
import android.widget.ListView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import util.AlertHelper;

import util.LabelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LayoutSettingActivity extends ActivityStateHolder implements ItemSelection {
    public int layoutResId = R.layout.activity_layout_setting;
    public int currentIndex = 0;
    public ListView listView = null;
    /**
     * Rows of the list in display order. The add methods append here, the adapter reads it, and
     * applyOptions and updateLabelWidth walk it.
     */
    public final ArrayList<SettingItem> settingItems = new ArrayList<>();
    public SettingsAdapter adapter;
    /**
     * Key that checkPrerequisites looks up in LabelTypes.typesByName to find the chosen label
     * type.
     */
    public String selectedKey = "";
    public final LayoutLoader optionProvider = DatacomApplication.welsaTixStore;
    /**
     * Delayed refresh posted 10 s after a printer attaches. It is kept as a field so onPause can
     * remove this same instance from mainHandler.
     */
    public final LayoutRefreshTask refreshTask = new LayoutRefreshTask(this, 0);

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(this.layoutResId);
        this.getWindow().setSoftInputMode(3);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public final void onPause(){
        super.onPause();
        // Only the bound service's listener is touched. The lock makes the status check and the
        // clear one step for other code holding the same lock, so a running print keeps its
        // listener.
        PrinterBinder binder = this.printerService;
        if (binder != null) {
            PrinterService service = binder.service;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.discoveryListener = null;
                }
            }
        }

        this.hideWaitDialog();
        // Cancels the pending delayed refresh so it cannot fire on a paused screen. The immediate
        // refresh posted in onPrinterAttached is a separate instance and is not removed here.
        this.mainHandler.removeCallbacks(this.refreshTask);
    }

    @Override
    public final void onResume(){
        super.onResume();
        this.navigating = Boolean.FALSE;
        PrinterInfo layout = PrinterRegistry.INSTANCE.getSelected();
        // Re-reads the selected printer's tape width into the label width row before the list is
        // redrawn.
        this.updateLabelWidth(layout);
        this.adapter.notifyDataSetChanged();
        // Drops any label that applyOptions stored, so coming back to this screen starts without a
        // finished label.
        DatacomApplication.layoutStore = null;
    }

    @Override
    public void onPrinterAttached(PrinterInfo layout) {
        this.hideWaitDialog();
        PrinterRegistry.INSTANCE.register(layout);
        this.updateLabelWidth(layout);
        // Refreshes now with mode 1, then again with the field task (mode 0) 10000 ms later.
        this.mainHandler.post(new LayoutRefreshTask(this, 1));
        this.mainHandler.postDelayed(this.refreshTask, 10000L);
    }

    public void updateNextButton() {
        int status = LabelHelper.getLinkStatus();
        // Any other status leaves the button as it is
        switch (status) {
            case 1:
                (this.findViewById(R.id.button_next)).setEnabled(false);
                break;
            case 0:
            case 2:
                (this.findViewById(R.id.button_next)).setEnabled(true);
                break;
        }
    }

    public final HashMap<String, String> loadSettingsMap(String key) {
        // A layout already stored in DatacomApplication wins, and key is then ignored. The asset
        // plist named by key is read only when none is stored. Anything that is not a HashMap,
        // including a failed read, yields null.
        HashMap savedData = DatacomApplication.selectedLayout;
        if (savedData == null) {
            Object loaded = AppHelper.readAssetPlist(this, key);
            if (loaded != null && loaded instanceof HashMap) {
                savedData = (HashMap) loaded;
            } else {
                savedData = null;
            }
        }
        return savedData;
    }

    public final void setupList(BaseActivity targetActivity, HashMap<String, String> layoutData) {
        ListView listView = (ListView) this.findViewById(R.id.listView);
        // Boolean.valueOf gives false for a missing key, so an absent sequence or
        // floorAndGridLocation entry turns that adapter flag off. layoutData itself must not be
        // null.
        this.adapter = new SettingsAdapter(this, settingItems, Boolean.valueOf(layoutData.get("sequence")), Boolean.valueOf(layoutData.get("floorAndGridLocation")));
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 2, targetActivity));
    }

    public final void addStringItem(HashMap<String, String> layoutData, String propertyName) {
        // Only keys whose value is a String become rows. The value is parsed by Boolean.valueOf,
        // so "true" in any letter case gives true and any other text, such as "yes", gives false.
        if (layoutData.get(propertyName) instanceof String) {
            settingItems.add(new BooleanItem(propertyName, Boolean.valueOf(layoutData.get(propertyName)), Boolean.FALSE));
        }
    }

    public final void addHeader(String title) {
        this.settingItems.add(new ToggleDisplayItem(title, Boolean.FALSE));
    }

    public void addAdditionalOptionsHeader() {
        this.addHeader(this.getString(R.string.ADDITIONAL_OPTIONS));
    }

    public final void addPortOptions(HashMap layoutData) {
        // Near and far ends each get a header and up to four pickers. addOption skips any key the
        // map lacks, so a header can end up with no rows under it.
        this.addHeader(this.getString(R.string.NearEnd));
        Boolean notShow = Boolean.FALSE;
        this.addOption(layoutData, "nearGridLocation", notShow);
        this.addOption(layoutData,  "nearRackNumber", notShow);
        this.addOption(layoutData, "nearRackLocation", notShow);
        this.addOption(layoutData, "nearPortNumber", notShow);
        this.addHeader(this.getString(R.string.FarEnd));
        this.addOption(layoutData, "farGridLocation", notShow);
        this.addOption(layoutData, "farRackNumber", notShow);
        this.addOption(layoutData, "farRackLocation", notShow);
        this.addOption(layoutData, "farPortNumber", notShow);
    }

    public final void addOption(HashMap<String, String> layoutData, String propertyName, Boolean display) {
        // Copies is reset to "1" before the lookup, so the copies row is added even when the map
        // had no entry for it.
        if (propertyName.equals("copies")) {
            layoutData.put("copies", "1");
        }

        if (layoutData.get(propertyName) instanceof String) {
            List optionValues;
            boolean isPort = false;
            // String switch written as a hash check plus equals. The hash only narrows the case
            // and equals decides, so only the three exact port keys set isPort.
            switch (propertyName.hashCode()) {
                case -1487801951:
                    if (propertyName.equals("farPortNumber")) {
                        isPort = true;
                    }
                    break;
                case -971272846:
                    if (propertyName.equals("nearPortNumber")) {
                        isPort = true;
                    }
                    break;
                case -266061014:
                    if (propertyName.equals("portNumber")) {
                        isPort = true;
                    }
            }

            if (isPort) {
                // Port keys take their choices under their own name, and formatValues is applied
                // to the row just added, which is the last element.
                optionValues = this.optionProvider.getAttribute(propertyName);
                settingItems.add(new ListPickerItem(propertyName, layoutData.get(propertyName), display, optionValues));
                ((ListPickerItem) settingItems.get(settingItems.size() - 1)).formatValues();
            } else {
                // Any name containing fontSizeAuto or moduleMultiplier shares one option list. For
                // example, "line2fontSizeAuto" looks up "fontSizeAuto", while "copies" looks up
                // "copies".
                String attributeName = propertyName.indexOf("fontSizeAuto") >= 0 ? "fontSizeAuto" : (propertyName.indexOf("moduleMultiplier") >= 0 ? "moduleMultiplier" : propertyName);
                List values = this.optionProvider.getAttribute(attributeName);
                // The first entry of the first option list is replaced by the localized AutoFit
                // text.
                if (attributeName.indexOf("fontSizeAuto") >= 0) {
                    ((List) values.get(0)).set(0, this.getString(R.string.AutoFit));
                }

                // A localized custom entry goes in front of the first option list, shifting the
                // other entries down by one.
                if (attributeName.contains("cableWrapCableDiameter")) {
                    ((List) values.get(0)).add(0, this.getString(R.string.custom));
                }

                // The row starts at the map's current value, with the edited option lists as its
                // choices.
                settingItems.add(new ListPickerItem(propertyName, layoutData.get(propertyName), display, values));
            }
        }

    }

    public void addPrintOptionsHeader() {
        this.addHeader(this.getString(R.string.PRINT_OPTIONS));
    }

    public void applyOptions(TextLabel textLabel){
        // Every row, headers included, is passed to the label as a Property of its value and name,
        // in list order.
        Iterator it = this.settingItems.iterator();
        while (it.hasNext()) {
            SettingItem item = (SettingItem) it.next();
            textLabel.applyOption(new Property(item.value, item.name));
        }

        // Publishes the filled label for the next screen. onResume clears it again.
        DatacomApplication.layoutStore = textLabel;
    }

    public void setupNextButton(TextLabel label) {
        updateNextButton();
        // Next first gets its enabled state from the link status, then a mode 2
        // ActionClickListener that carries the label.
        this.findViewById(R.id.button_next).setOnClickListener(new ActionClickListener(this, 2, label));
    }

    public final void addLabelWidthItem(){
        PrinterInfo layout = PrinterRegistry.INSTANCE.getSelected();
        // Falls back to "-1" when no printer is selected or the printer reports no tape width.
        String labelWidth = (layout != null && layout.getTapeWidth() != null) ? layout.getTapeWidth().toString() : String.valueOf(-1);
        settingItems.add(new LabelWidthItem(labelWidth, Boolean.FALSE));
    }

    public final void updateLabelWidth(PrinterInfo layout) {
        for (SettingItem setting : settingItems) {
            if ((setting.name).equals("labelWidth")) {
                // Uses the same fallback as addLabelWidthItem for every row named labelWidth. The
                // adapter is not notified here.
                setting.value = layout != null && layout.getTapeWidth() != null ? layout.getTapeWidth().toString() : String.valueOf(-1);
            }
        }
    }

    @Override
    public void onValueSelected() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void connectPrinter() {
        // Nothing happens unless the service is bound and a printer is selected. The status query
        // is started with the bound service and the selected printer.
        if (printerService != null) {
            PrinterInfo layout = PrinterRegistry.INSTANCE.getSelected();
            if (layout != null) {
                PrinterService.startStatusQuery(printerService.service, layout);
            }
        }
    }

    public boolean checkPrerequisites() {
        PrinterInfo layout = PrinterRegistry.INSTANCE.getSelected();
        // With no selected printer there is nothing to check, so the user may continue.
        if (layout == null) return true;
        Integer addedLength = layout.length;
        // Blocks when bit 7 (128) of addedLength is set and the scale is exactly 36.0; the
        // bit-pattern comparison needs an exact match, and a null scale never matches.
        if (addedLength != null && (addedLength & (1 << 7)) > 0 && Float.valueOf(36.0F).equals(layout.getTapeWidth())) {
            AlertHelper.showAlert(this, 2012);
            return false;
        } else {
            // Once past the width check, the method passes when no label size is chosen. With a
            // size chosen, it passes only when selectedKey names a die-cut label type that has a
            // size of its own cut type. Otherwise alert 2001 is shown. For example, a chosen size
            // with a non-die-cut or unknown type fails.
            LabelSpec label = (LabelSpec) LabelTypes.typesByName.get(selectedKey);
            boolean isItemSelected = LabelHelper.getLabelSize() != null;
            if ((label != null && label.dieCut || !isItemSelected) && (label == null || !label.dieCut || LabelHelper.getLabelSizeOfKind(label.cutType) != null || !isItemSelected)) {
                return true;
            } else {
                AlertHelper.showAlert(this, 2001);
                return false;
            }
        }
    }
}
