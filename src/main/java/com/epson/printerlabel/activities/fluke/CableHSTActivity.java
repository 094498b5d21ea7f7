package com.epson.printerlabel.activities.fluke;

import android.os.Bundle;

import app.label.FlukeCableHstLabel;

import app.welsatix.ui.CableSelectActivity;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

/**
 * Cable HST label screen: the shared cable-selection flow with both tape length options and
 * FlukeCableHstLabel for output.
 */
public class CableHSTActivity extends CableSelectActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        this.selectedKey = "WelsaTixCableHST";
        setActionBarTitle(getResources().getString(getResources().getIdentifier(selectedKey, "string", getPackageName())));

        DatacomApplication.putLabelInfo("Fluke-Cable HST", "category");
        DatacomApplication.putLabelInfo("Cable HST-WelsaTix Live", "content");

        // The settings file is named after selectedKey, so the plist and the string resource must
        // use the same name.
        HashMap map = loadSettingsMap("layouts/" + selectedKey + ".plist");
        addPrintOptionsHeader();
        addLabelWidthItem();

        addOption(map, "tapeLength", false);
        addOption(map, "dieCutTapeLength", false);
        addOption(map, "copies", false);
        addOption(map, "fontSize", false);

        addCableEntry();
        setupList(this, map);
        setupNextButton(new FlukeCableHstLabel());

        bindSelectButton();

        startCableLookup();
    }
}
