/*
 * Runs the Hubbell patch panel screen, where the chosen part number decides the port count, port
 * width and two label dimensions. onCreate builds the settings list from
 * layouts/HubbellPatchPanel.plist and then takes the starting b and hubbellLength from the plist.
 * Each time a value is selected, onValueSelected looks the current part number up in
 * optionProvider and copies its values into those fields and into the numberOfPorts and portWidth
 * items. applyOptions later hands b and hubbellLength to the label ahead of the base class's
 * options.
 */
package com.epson.printerlabel.activities;

import app.label.HubbellPatchPanel;
import app.label.LayoutLoader;
import app.label.Property;
import app.label.TextLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.ArrayList;
import java.util.HashMap;

import app.printer.settings.SettingItem;

public class HubbellPatchPanelActivity extends LayoutSettingActivity {
    /**
     * These defaults are replaced by the plist's "b" and "hubbellLength" values when those are
     * Strings, and by onValueSelected on each part-number change.
     */
    public String portWidthValue = "4.5f";
    public String hubbellLength = "94.6150f";

    @Override
    public final void applyOptions(TextLabel label) {
        Property p1 = new Property(portWidthValue, "b");
        Property p2 = new Property(hubbellLength, "hubbellLength");
        label.applyOption(p1);
        label.applyOption(p2);
        super.applyOptions(label);
    }

    @Override
    public final void onValueSelected() {
        // Stays empty if no hubbellPartNumber item holds a String; if several items matched, the
        // last one would win.
        String partNumber = "";
        ArrayList<SettingItem> items = settingItems;
        for (SettingItem item : items) {
            if (item.name.equals("hubbellPartNumber")) {
                if (item.value instanceof String) {
                    partNumber = (String) item.value;
                }
            }
        }

        LayoutLoader loader = optionProvider;
        // The record for the part number is fetched anew for each value read here and in the loop
        // below.
        portWidthValue = (String) loader.getHubbellPartNumber(partNumber).get("b");
        hubbellLength = (String) loader.getHubbellPartNumber(partNumber).get("hubbellLength");
        for (SettingItem item : items) {
            // Only numberOfPorts and portWidth are overwritten from the part-number record; every
            // other item keeps its value.
            String key = (item.name.equals("numberOfPorts") || item.name.equals("portWidth")) ? item.name : null;
            if (key != null) {
                item.value = loader.getHubbellPartNumber(partNumber).get(key);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "HubbellPatchPanel";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Patch Panel", "category");
        DatacomApplication.putLabelInfo("Hubbell Patch Panel", "content");
        HashMap settings = loadSettingsMap("layouts/HubbellPatchPanel.plist");

        super.addPrintOptionsHeader();
        addOption(settings, "hubbellPartNumber", false);
        // "numberOfPorts" and, further down, "portWidth" are the two options added with true. Both
        // are the items onValueSelected fills from the part number.
        addOption(settings, "numberOfPorts", true);
        addLabelWidthItem();
        addOption(settings, "copies", false);
        addOption(settings, "fontSize", false);
        super.addAdditionalOptionsHeader();
        addStringItem(settings, "includeLinesBetweenLabels");
        addStringItem(settings, "sequence");
        addOption(settings, "increment", false);
        addStringItem(settings, "floorAndGridLocation");
        addOption(settings, "rackNumber", false);
        addOption(settings, "floorNumber", false);
        addOption(settings, "spaceNumber", false);
        addOption(settings, "gridLocation", false);
        addOption(settings, "rackLocation", false);
        addOption(settings, "portWidth", true);
        addOption(settings, "portNumber", false);

        setupList(this, settings);
        HubbellPatchPanel label = new HubbellPatchPanel();
        setupNextButton(label);

        // These run after setupList, so they replace the field defaults only once the list is
        // built; a non-String or missing entry keeps the default.
        if (settings.get("b") instanceof String) {
            portWidthValue = (String) settings.get("b");
        }
        if (settings.get("hubbellLength") instanceof String) {
            hubbellLength = (String) settings.get("hubbellLength");
        }
    }
}
