/*
 * Sets up the Cable Wrap user-defined label screen the same way as the Cable HST one. It loads
 * layouts/CWUserDefined.plist, records "Cable Wrap" and "Cable Wrap-User Defined" in labelInfo and
 * adds width, tape length, die-cut tape length, copies and font size settings before wiring the
 * next button to a UserDefinedCwLabel.
 */
package com.epson.printerlabel.activities;

import app.label.UserDefinedCwLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

import app.ui.listeners.BaseLayoutActivity;

public class CWUserDefinedActivity extends BaseLayoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "CWUserDefined";
        Resources res = getResources();
        String packageName = getPackageName();
        // getIdentifier returns 0 when no string resource has the selectedKey name, and getString
        // then throws Resources.NotFoundException, so the key must match a string resource.
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Cable Wrap", "category");
        DatacomApplication.putLabelInfo("Cable Wrap-User Defined", "content");

        HashMap settings = loadSettingsMap("layouts/CWUserDefined.plist");

        if (settings.get("text") instanceof String) {
            setLabelText((String) settings.get("text"));
        }

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        addOption(settings, "tapeLength", false);
        addOption(settings, "dieCutTapeLength", false);
        addOption(settings, "copies", false);
        addOption(settings, "fontSize", false);

        setupList(this, settings);
        setupNextButton(new UserDefinedCwLabel());
    }
}
