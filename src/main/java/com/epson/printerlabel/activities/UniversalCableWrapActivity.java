/*
 * Builds the settings screen for the universal cable wrap label. It sets the key used to look up
 * the title string, records the category and content, and loads the plist settings. Label width,
 * tape lengths, copies and font size go under the print options header, and floor/grid and port
 * options under the additional header. The list and a next button with a UniversalCableWrapLabel
 * come last.
 */
package com.epson.printerlabel.activities;

import app.label.UniversalCableWrapLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

public class UniversalCableWrapActivity extends LayoutSettingActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selectedKey = "UniversalCableWrap";
        Resources resources = getResources();
        setActionBarTitle(resources.getString(resources.getIdentifier(this.selectedKey, "string", getPackageName())));
        DatacomApplication.putLabelInfo("Cable Wrap", "category");
        DatacomApplication.putLabelInfo("Universal Cable Wrap", "content");
        HashMap loadSettingsMap = loadSettingsMap("layouts/UniversalCableWrap.plist");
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
        setupNextButton(new UniversalCableWrapLabel());
    }
}
