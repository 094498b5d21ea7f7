/*
 * Sets up the general label screen. It records "General Label" and "General" in labelInfo, loads
 * layouts/GeneralLabel.plist, adds width, copies, a vertical item and font size, applies the plist
 * text when it is a String, and wires the next button to a new GeneralLabel.
 */
package com.epson.printerlabel.activities;

import app.label.GeneralLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

import app.ui.listeners.BaseLayoutActivity;

public class GeneralLabelActivity extends BaseLayoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "GeneralLabel";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("General Label", "category");
        DatacomApplication.putLabelInfo("General", "content");

        HashMap settings = loadSettingsMap("layouts/GeneralLabel.plist");

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        addOption(settings, "copies", false);
        // vertical goes through addStringItem, not addOption.
        addStringItem(settings, "vertical");
        addOption(settings, "fontSize", false);

        if (settings.get("text") instanceof String) {
            setLabelText((String) settings.get("text"));
        }

        setupList(this, settings);
        setupNextButton(new GeneralLabel());
    }
}
