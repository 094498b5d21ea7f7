/*
 * Sets up the cable wrap label screen on the shared cable-selection base. It names the layout,
 * sets the title and label info, and builds the option list from that layout's plist. It then
 * hands a FlukeCableWrapLabel to the Next button and starts the cable lookup.
 */
package com.epson.printerlabel.activities.fluke;

import android.os.Bundle;

import app.label.FlukeCableWrapLabel;

import app.welsatix.ui.CableSelectActivity;

import com.epson.printerlabel.DatacomApplication;

import java.util.HashMap;

/**
 * Cable wrap label screen: the same flow as the other cable screens, rendered by
 * FlukeCableWrapLabel.
 */
public class CableWrapActivity extends CableSelectActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // selectedKey names both the title string resource and the layout plist, so both must
        // exist under this name.
        this.selectedKey = "WelsaTixCableWrap";
        setActionBarTitle(getResources().getString(getResources().getIdentifier(selectedKey, "string", getPackageName())));

        DatacomApplication.putLabelInfo("Fluke-Cable Wrap", "category");
        DatacomApplication.putLabelInfo("Cable Wrap-WelsaTix Live", "content");

        HashMap map = loadSettingsMap("layouts/" + selectedKey + ".plist");
        addPrintOptionsHeader();
        addLabelWidthItem();

        // Options are listed in the order they are added, before the cable entry row.
        addOption(map, "tapeLength", false);
        addOption(map, "dieCutTapeLength", false);
        addOption(map, "copies", false);
        addOption(map, "fontSize", false);


        addCableEntry();
        setupList(this, map);
        setupNextButton(new FlukeCableWrapLabel());

        bindSelectButton();

        startCableLookup();
    }
}
