package com.epson.printerlabel.activities.fluke;

import android.os.Bundle;

import app.label.FlukeCableFlagLabel;

import app.welsatix.ui.CableSelectActivity;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

/**
 * Cable flag label screen: the shared cable-selection flow with its own title, label info, options
 * and renderer.
 */
public class CableFlagActivity extends CableSelectActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // selectedKey is both a string resource name for the title and the name of the layout
        // plist, so renaming it affects both.
        this.selectedKey = "WelsaTixCableFlag";

        setActionBarTitle(getResources().getString(getResources().getIdentifier(selectedKey, "string", getPackageName())));

        DatacomApplication.putLabelInfo("Fluke-Cable Flag", "category");
        DatacomApplication.putLabelInfo("Cable Flag-WelsaTix Live", "content");

        HashMap map = loadSettingsMap("layouts/" + selectedKey + ".plist");
        addPrintOptionsHeader();
        addLabelWidthItem();

        // Options appear in the order they are added, between addLabelWidthItem and setupList.
        addOption(map, "cableDiameter", false);
        addOption(map, "copies", false);
        addOption(map, "fontSize", false);

        addCableEntry();
        setupList(this, map);
        setupNextButton(new FlukeCableFlagLabel());

        bindSelectButton();

        startCableLookup();
    }
}
