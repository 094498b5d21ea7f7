/*
 * Builds the settings screen for the Signamax patch panel label. onCreate sets the key used for
 * the title, records category and content, loads the plist settings and adds items in display
 * order under the print and additional options headers. It then builds the list and the next
 * button with a SignamaxPatchPanelLabel. When a value is picked, onValueSelected reads the part
 * number and overwrites the numberOfPorts and portWidth items with the option provider's values
 * for that part number, then refreshes the adapter.
 */
package com.epson.printerlabel.activities;

import app.label.SignamaxPatchPanelLabel;

import android.content.res.Resources;
import android.os.Bundle;

import app.printer.settings.SettingItem;

import com.epson.printerlabel.DatacomApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class SignamaxPatchPanelActivity extends LayoutSettingActivity {
    // Fills the port count and port width from the selected part number
    @Override
    public final void onValueSelected() {
        ArrayList<SettingItem> arrayList = this.settingItems;
        // str stays empty when no item named signamaxPartNumber holds a String; if several such
        // items exist, the last one wins.
        String str = "";
        for (SettingItem settingItem : arrayList) {
            if (settingItem.name.equals("signamaxPartNumber")) {
                Object obj = settingItem.value;
                if (obj instanceof String) {
                    str = (String) obj;
                }
            }
        }
        for (SettingItem settingItem2 : arrayList) {
            if (settingItem2.name.equals("numberOfPorts") || settingItem2.name.equals("portWidth")) {
                // The lookup result is indexed by the item's own name, so numberOfPorts and
                // portWidth each take their matching entry for the chosen part number.
                settingItem2.value = this.optionProvider.getSignamaxPartNumber(str).get(settingItem2.name);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // selectedKey also serves as the string resource name looked up for the action bar title.
        this.selectedKey = "SignamaxPatchPanel";
        Resources resources = getResources();
        setActionBarTitle(resources.getString(resources.getIdentifier(this.selectedKey, "string", getPackageName())));
        DatacomApplication.putLabelInfo("Patch Panel", "category");
        DatacomApplication.putLabelInfo("Signamax Patch Panel", "content");
        HashMap loadSettingsMap = loadSettingsMap("layouts/SignamaxPatchPanel.plist");
        // The order of the add calls below is the order the items appear in the list.
        super.addPrintOptionsHeader();
        Boolean bool = Boolean.FALSE;
        // Only numberOfPorts and portWidth, the two items onValueSelected fills from the part
        // number, are added with TRUE.
        addOption(loadSettingsMap, "signamaxPartNumber", bool);
        Boolean bool2 = Boolean.TRUE;
        addOption(loadSettingsMap, "numberOfPorts", bool2);
        addLabelWidthItem();
        addOption(loadSettingsMap, "copies", bool);
        addOption(loadSettingsMap, "fontSize", bool);
        super.addAdditionalOptionsHeader();
        addStringItem(loadSettingsMap, "includeLinesBetweenLabels");
        addStringItem(loadSettingsMap, "sequence");
        addOption(loadSettingsMap, "increment", bool);
        addStringItem(loadSettingsMap, "floorAndGridLocation");
        addOption(loadSettingsMap, "rackNumber", bool);
        addOption(loadSettingsMap, "floorNumber", bool);
        addOption(loadSettingsMap, "spaceNumber", bool);
        addOption(loadSettingsMap, "gridLocation", bool);
        addOption(loadSettingsMap, "rackLocation", bool);
        addOption(loadSettingsMap, "portWidth", bool2);
        addOption(loadSettingsMap, "portNumber", bool);
        setupList(this, loadSettingsMap);
        setupNextButton(new SignamaxPatchPanelLabel());
    }
}
