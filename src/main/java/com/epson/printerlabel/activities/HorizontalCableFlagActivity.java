/*
 * Sets up the horizontal cable flag screen on LayoutSettingActivity. After titling the action bar
 * and recording "Cable Flag" and "Cable Flag-Horizontal" in labelInfo, it adds width, cable
 * diameter, copies and font size under the print options header. It then adds a
 * floorAndGridLocation string item and rack, floor, space, grid, rack location and port fields
 * under the additional options header, before building the list and wiring a new
 * HorizontalCableFlag to the next button.
 */
package com.epson.printerlabel.activities;

import app.label.HorizontalCableFlag;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

public class HorizontalCableFlagActivity extends LayoutSettingActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "HorizontalCableFlag";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Cable Flag", "category");
        DatacomApplication.putLabelInfo("Cable Flag-Horizontal", "content");
        // No text entry is read from this plist, so this screen never calls setLabelText.
        HashMap settings = loadSettingsMap("layouts/HorizontalCableFlag.plist");

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        addOption(settings, "cableDiameter", false);
        addOption(settings, "copies", false);
        addOption(settings, "fontSize", false);
        super.addAdditionalOptionsHeader();
        addStringItem(settings, "floorAndGridLocation");
        addOption(settings, "rackNumber", false);
        addOption(settings, "floorNumber", false);
        addOption(settings, "spaceNumber", false);
        addOption(settings, "gridLocation", false);
        addOption(settings, "rackLocation", false);
        addOption(settings, "portNumber", false);

        setupList(this, settings);
        HorizontalCableFlag label = new HorizontalCableFlag();
        setupNextButton(label);
    }
}
