/*
 * Builds the settings screen for the universal cable HST label. It sets the key used to look up
 * the title string, records the category and content, and loads the plist settings. Label width,
 * tape lengths, copies and font size go under the print options header, and floor/grid and port
 * options under the additional header. The list and a next button with a UniversalCableHstLabel
 * come last.
 */
package com.epson.printerlabel.activities;

import app.label.UniversalCableHstLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

public class UniversalCableHSTActivity extends LayoutSettingActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selectedKey = "UniversalCableHST";
        Resources resources = getResources();
        setActionBarTitle(resources.getString(resources.getIdentifier(this.selectedKey, "string", getPackageName())));
        DatacomApplication.putLabelInfo("Cable HST", "category");
        DatacomApplication.putLabelInfo("Universal Cable HST", "content");
        HashMap loadSettingsMap = loadSettingsMap("layouts/UniversalCableHST.plist");
        super.addPrintOptionsHeader();
        addLabelWidthItem();
        // Every option on this screen is added with FALSE.
        Boolean bool = Boolean.FALSE;
        addOption(loadSettingsMap, "tapeLength", bool);
        addOption(loadSettingsMap, "dieCutTapeLength", bool);
        addOption(loadSettingsMap, "copies", bool);
        addOption(loadSettingsMap, "fontSize", bool);
        super.addAdditionalOptionsHeader();
        addStringItem(loadSettingsMap, "floorAndGridLocation");
        addPortOptions(loadSettingsMap);
        setupList(this, loadSettingsMap);
        setupNextButton(new UniversalCableHstLabel());
    }
}
