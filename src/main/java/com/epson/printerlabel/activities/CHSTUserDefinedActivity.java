/*
 * Sets up the Cable HST user-defined label screen. It titles the action bar from the string
 * resource named by selectedKey, records the category and content in DatacomApplication.labelInfo
 * and loads defaults from layouts/CHSTUserDefined.plist. It adds width, tape length, die-cut tape
 * length, copies and font size settings, then builds the list and wires the next button to a new
 * UserDefinedChsLabel.
 */
package com.epson.printerlabel.activities;

import app.label.UserDefinedChsLabel;

import android.content.res.Resources;
import android.os.Bundle;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

import app.ui.listeners.BaseLayoutActivity;

public class CHSTUserDefinedActivity extends BaseLayoutActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "CHSTUserDefined";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Cable HST", "category");
        DatacomApplication.putLabelInfo("Cable HST-User Defined", "content");

        HashMap settings = loadSettingsMap("layouts/CHSTUserDefined.plist");

        // The plist's text is applied only when it is a String; otherwise setLabelText is not
        // called.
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
        setupNextButton(new UserDefinedChsLabel());
    }
}
