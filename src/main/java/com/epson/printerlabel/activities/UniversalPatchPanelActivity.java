/*
 * Builds the settings screen for the universal patch panel label. It sets the key used to look up
 * the title string, records the category and content, and loads the plist settings. Items are
 * added in display order under the print and additional options headers, then the list and a next
 * button with a UniversalPatchPanelLabel are set up. Unlike the Signamax screen, there is no part
 * number item, so numberOfPorts and portWidth are entered directly.
 */
package com.epson.printerlabel.activities;

import app.label.UniversalPatchPanelLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

public class UniversalPatchPanelActivity extends LayoutSettingActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selectedKey = "UniversalPatchPanel";
        Resources resources = getResources();
        setActionBarTitle(resources.getString(resources.getIdentifier(this.selectedKey, "string", getPackageName())));
        DatacomApplication.putLabelInfo("Patch Panel", "category");
        DatacomApplication.putLabelInfo("Universal Patch Panel", "content");
        HashMap loadSettingsMap = loadSettingsMap("layouts/UniversalPatchPanel.plist");
        super.addPrintOptionsHeader();
        // Every option here, numberOfPorts and portWidth included, is added with FALSE; on the
        // Signamax screen those two are added with TRUE.
        Boolean bool = Boolean.FALSE;
        addOption(loadSettingsMap, "numberOfPorts", bool);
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
        addOption(loadSettingsMap, "portWidth", bool);
        addOption(loadSettingsMap, "portNumber", bool);
        setupList(this, loadSettingsMap);
        setupNextButton(new UniversalPatchPanelLabel());
    }
}
