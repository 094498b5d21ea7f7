/*
 * Drives the rotated cable-wrap label screen, whose settings include a cable diameter and a
 * dedicated CableWrapTapeItem for tape length. onCreate builds the settings list from
 * layouts/CableWrapRotateL.plist, and onLayoutReady starts watching the root view's layout for
 * keyboard changes. onValueSelected makes the diameter editable when the chosen value is not a
 * known diameter in DatacomApplication.welsaTixStore. When a printer attaches, the screen
 * registers it, updates the label width and queues two tasks on mainHandler.
 */
package com.epson.printerlabel.activities;

import app.label.PrinterInfo;
import app.label.PrinterRegistry;
import app.label.CableWrapRotateLLabel;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;

import app.common.AppCallback;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.listeners.KeyboardVisibilityListener;
import app.ui.listeners.BaseLayoutActivity;

import app.printer.settings.SettingItem;
import app.printer.settings.CableWrapTapeItem;
import task.PostedTask;

public class CableWrapRotateLActivity extends BaseLayoutActivity {

    @Override
    public final void onLayoutReady() {
        AppCallback keyboardCallback = new AppCallback(24, this);
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The listener is attached to the first child of the content frame, the activity's own
        // root view, and is called on every global layout pass of that tree.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView, keyboardCallback));
    }



    @Override
    public final void onValueSelected() {
        ArrayList<SettingItem> items = settingItems;
        for (SettingItem item : items) {
            if (item.name.equals("cableWrapCableDiameter")) {
                // A non-String value leaves adapter.diameterEditable at its previous value.
                if (item.value instanceof String) {
                    String diameter = (String) item.value;
                    // A value getCableDiameter finds turns diameterEditable off; a value it
                    // returns null for turns it on.
                    boolean missing = DatacomApplication.welsaTixStore.getCableDiameter(diameter) == null;
                    adapter.diameterEditable = missing;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedKey = "CableWrapRotateL";
        Resources res = getResources();
        String packageName = getPackageName();
        setActionBarTitle(res.getString(res.getIdentifier(selectedKey, "string", packageName)));
        DatacomApplication.putLabelInfo("Wrap", "category");
        DatacomApplication.putLabelInfo("Wrap", "content");

        HashMap settings = loadSettingsMap("layouts/CableWrapRotateL.plist");

        super.addPrintOptionsHeader();
        addLabelWidthItem();
        addOption(settings, "cableWrapCableDiameter", false);

        String tapeLength = (String) settings.get("cableWrapTapeLength");
        // The tape length item is built directly rather than through addOption. A non-String plist
        // value would fail this cast, while a missing one passes null to the item.
        settingItems.add(new CableWrapTapeItem(tapeLength, false));
        // Computed right after appending the tape item, which sits at size - 1, so currentIndex
        // points two items before it; the options added afterwards do not shift it.
        currentIndex = settingItems.size() - 3;

        addOption(settings, "dieCutTapeLength", false);
        addStringItem(settings, "isRepeat");
        addOption(settings, "copies", false);
        addOption(settings, "fontSizeAuto", false);

        if (settings.get("text") instanceof String) {
            setLabelText((String) settings.get("text"));
        }

        setupList(this, settings);
        CableWrapRotateLLabel label = new CableWrapRotateLLabel();
        setupNextButton(label);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public final void onPrinterAttached(PrinterInfo info) {
        hideWaitDialog();
        PrinterRegistry.INSTANCE.register(info);
        updateLabelWidth(info);
        Handler handler = mainHandler;
        // The PostedTask runs on the main thread as soon as the queue reaches it, and refreshTask
        // follows 10000 ms, that is ten seconds, later.
        handler.post(new PostedTask(8, this));
        handler.postDelayed(refreshTask, 10000L);
    }
}
