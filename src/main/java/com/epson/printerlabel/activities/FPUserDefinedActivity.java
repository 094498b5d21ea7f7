/*
 * Sets up the Faceplate user-defined label screen. It titles the action bar from the selectedKey
 * string resource, records "Faceplate" and "Faceplate-User Defined" in labelInfo, loads
 * layouts/FPUserDefined.plist, adds only width, copies and font size, and wires the next button to
 * a new UserDefinedLabel.
 */
package com.epson.printerlabel.activities;

import app.label.UserDefinedLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

import app.ui.listeners.BaseLayoutActivity;

public class FPUserDefinedActivity extends BaseLayoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedKey = "FPUserDefined";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Faceplate", "category");
        DatacomApplication.putLabelInfo("Faceplate-User Defined", "content");

        HashMap settings = loadSettingsMap("layouts/FPUserDefined.plist");

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        addOption(settings, "copies", false);
        addOption(settings, "fontSize", false);

        // Here the plist text is applied after the options are added, but still before setupList.
        if (settings.get("text") instanceof String) {
            setLabelText((String) settings.get("text"));
        }

        setupList(this, settings);
        setupNextButton(new UserDefinedLabel());
    }
}
