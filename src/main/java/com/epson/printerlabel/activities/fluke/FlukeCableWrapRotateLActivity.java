/*
 * Sets up the rotated cable wrap screen on the shared cable-selection base, with a diameter
 * option, a tape length row built directly from the plist value, and a repeat setting. After the
 * list is built it listens for keyboard show and hide on the root view. When a printer attaches,
 * it registers the printer, updates the label width and schedules follow-up work. Choosing a
 * diameter decides whether the diameter field stays editable.
 */
package com.epson.printerlabel.activities.fluke;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.label.FlukeCableWrapRotateLLabel;

import app.welsatix.ui.CableSelectActivity;
import app.welsatix.ui.KeyboardVisibilityListener;

import app.printer.settings.CableWrapTapeItem;
import app.printer.settings.SettingItem;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;

import app.common.AppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import task.PostedTask;

public class FlukeCableWrapRotateLActivity extends CableSelectActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible above the keyboard without resizing the list.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        selectedKey = "WelsaTixCableWrapRotateL";

        this.setActionBarTitle(this.getResources().getString(this.getResources().getIdentifier(selectedKey, "string", this.getPackageName())));

        DatacomApplication.putLabelInfo("Fluke-Wrap", "category");
        DatacomApplication.putLabelInfo("Wrap-WelsaTix Live", "content");

        HashMap map = loadSettingsMap("layouts/" + selectedKey + ".plist");

        this.addPrintOptionsHeader();
        this.addLabelWidthItem();
        this.addOption(map, "cableWrapCableDiameter", false);
        // The tape length row is built from the raw plist value rather than through addOption, and
        // is added in place so the order matches the other options.
        final String tapeLengthValue = (String) map.get("cableWrapTapeLength");
        settingItems.add(new CableWrapTapeItem(tapeLengthValue, false));
        this.addOption(map, "dieCutTapeLength", false);
        this.currentIndex = 1;
        this.addStringItem(map, "isRepeat");
        this.addOption(map, "copies", false);
        this.addOption(map, "fontSizeAuto", false);

        this.addCableEntry();
        this.setupList(this, map);
        this.setupNextButton(new FlukeCableWrapRotateLLabel());

        listView = findViewById(R.id.listView);

        this.bindSelectButton();
        this.startCableLookup();

        // The listener is attached to the first child of the content view, so it must run after
        // the layout exists, that is, after setupList.
        final AppCallback keyboardCallback = new AppCallback(29, this);
        final ViewGroup contentView = findViewById(android.R.id.content);
        final View rootView = contentView.getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView, keyboardCallback));
    }

    /**
     * Registers the printer as the current one before updating the width from it, then posts a
     * task now and refreshTask after 10 seconds.
     */
    @Override
    public final void onPrinterAttached(final PrinterInfo printer) {
        this.hideWaitDialog();
        PrinterRegistry.INSTANCE.register(printer);
        this.updateLabelWidth(printer);
        mainHandler.post(new PostedTask(12, this));
        mainHandler.postDelayed(refreshTask, 10000L);
    }

    /**
     * Editability follows the last cableWrapCableDiameter item whose value is a String: the field
     * is editable only when welsaTixStore has no diameter for that value. The adapter is refreshed
     * even when no item matches.
     */
    @Override
    public final void onValueSelected() {
        for (final SettingItem item : (ArrayList<SettingItem>) settingItems) {
            if (item.name.equals("cableWrapCableDiameter")) {
                final Object value = item.value;
                if (value instanceof String) {
                    final String diameter = (String) value;
                    adapter.diameterEditable = DatacomApplication.welsaTixStore.getCableDiameter(diameter) == null;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
