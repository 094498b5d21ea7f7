/*
 * Sets up the horizontal faceplate screen on LayoutSettingActivity. It records "Faceplate" and
 * "Faceplate-Horizontal" in labelInfo and loads layouts/HorizontalFaceplate.plist. It adds width,
 * copies and font size, then the same floor, grid, rack and port location fields as the cable flag
 * screen, and wires the next button to a new HorizontalFaceplate.
 */
package com.epson.printerlabel.activities;

import app.label.HorizontalFaceplate;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

public class HorizontalFaceplateActivity extends LayoutSettingActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "HorizontalFaceplate";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Faceplate", "category");
        DatacomApplication.putLabelInfo("Faceplate-Horizontal", "content");
        HashMap settings = loadSettingsMap("layouts/HorizontalFaceplate.plist");

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        // Unlike the cable flag screen, no cableDiameter option is added.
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
        HorizontalFaceplate label = new HorizontalFaceplate();
        setupNextButton(label);
    }
}
