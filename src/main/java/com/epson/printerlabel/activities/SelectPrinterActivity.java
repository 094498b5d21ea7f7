/*
 * Lists the printers reported by discovery and remembers which one the user picked.
 * onPrinterSelected and removePrinter add or drop entries in printersByName, keyed by model. Each
 * then posts a SelectPrinterRunnable to mainHandler, and refreshPrinterList rebuilds the adapter
 * from that map, sorted with LayoutComparator(1). attachPrinterCallbacks installs
 * discoveryCallback as the service's status listener, starts discovery and refreshes the list;
 * both service steps are skipped while the service status is PRINTING. onPause writes the selected
 * printer's serial number to the registry and to preferences.
 */
package com.epson.printerlabel.activities;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.common.AppCallback;
import app.ui.listeners.PrinterStatusCallback;
import app.dialog.WaitDialogFragment;
import app.printer2.PrinterPrefs;
import app.printer.PrinterStatus;
import sorting.LayoutComparator;
import app.ui.ItemClickListener;
import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.SelectPrinterRunnable;
import app.ui.ItemAdapter;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.services.PrinterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class SelectPrinterActivity extends ActivityStateHolder {
    public static final int DEFAULT_INDEX = 0;
    public WaitDialogFragment dialogFragment = null;
    public ItemAdapter printerAdapter = null;
    public PrinterInfo selectedPrinter = null;
    /**
     * Keyed by model, so a second printer with the same model replaces the first entry instead of
     * appearing twice.
     */
    public final LinkedHashMap printersByName = new LinkedHashMap();
    public final PrinterStatusCallback discoveryCallback = new PrinterStatusCallback(this);
    public final AppCallback refreshTask = new AppCallback(28, this);

    @Override
    public final void startPrinterDiscovery() {
        // Does nothing when printerService is null; the status check and the discoverer setup both
        // run while holding service.lock.
        if (printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                // Discovery is not started while a print job is running
                if (service.status != PrinterStatus.PRINTING) {
                    service.discoverer.setCallback(service.discoveryCallback);
                    service.discoverer.startDiscover(service);
                }
            }
        }
    }

    @Override
    public final void disconnectPrinter() {
        if (printerService != null) {
            // Stopping goes through the static PrinterService.stopDiscovery on the wrapped service
            // and is skipped when printerService is null.
            PrinterService.stopDiscovery(printerService.service);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.select_printer_relative_layout);
        // The margins are read again on each configuration change because dimension resources can
        // resolve to different values for the new configuration.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        relativeLayout.setPadding(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize, dimensionPixelSize2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_printer);
        setActionBarTitle(getString(R.string.Select_Printer));
        showBackButton = Boolean.TRUE;
        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        // The registry's current selection is kept in selectedPrinter and selectedKey is cleared;
        // onPause writes the key back only if a printer is still selected.
        selectedPrinter = labelRegistry.getSelected();
        labelRegistry.selectedKey = null;
        // The map is still empty on a new instance, so this list starts empty and the adapter is
        // cleared as well; entries arrive later through onPrinterSelected.
        ArrayList arrayList = new ArrayList(this.printersByName.values());
        Collections.sort(arrayList, new LayoutComparator(1));
        ItemAdapter itemAdapter = new ItemAdapter(this, arrayList, 0);
        this.printerAdapter = itemAdapter;
        itemAdapter.clear();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(this.printerAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        PrinterInfo layoutInfo = this.selectedPrinter;
        // With no printer selected, nothing is saved and selectedKey stays null as cleared in
        // onCreate.
        if (layoutInfo != null) {
            String serialNumber = layoutInfo.getSerialNumber();
            PrinterRegistry.INSTANCE.selectedKey = serialNumber;
            PrinterPrefs.saveSerialNumber(DatacomApplication.instance, serialNumber);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Reads back the fragment that onSaveInstanceState stored under the same key.
        this.dialogFragment = (WaitDialogFragment) getSupportFragmentManager().getFragment(bundle, "wait_dialog_fragment");
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        DialogFragment fragment = this.dialogFragment;
        // The dialog fragment is saved only when it exists and has its dialog; onRestoreInstanceState
        // reads it back from the same bundle.
        if (fragment != null && fragment.getDialog() != null) {
            getSupportFragmentManager().putFragment(bundle, "wait_dialog_fragment", this.dialogFragment);
        }
    }

    @Override
    public final void onPrinterSelected(PrinterInfo layoutInfo) {
        // A printer with an empty model is ignored, since the model is the map key.
        if (layoutInfo.getModel().isEmpty()) {
            return;
        }
        this.printersByName.put(layoutInfo.getModel(), layoutInfo);
        // The list itself is not touched here; the update is posted through mainHandler after the
        // map changes.
        this.mainHandler.post(new SelectPrinterRunnable(this, 0));
    }

    @Override
    public final void removePrinter(PrinterInfo layoutInfo) {
        this.printersByName.remove(layoutInfo.getModel());
        this.mainHandler.post(new SelectPrinterRunnable(this, 1));
    }

    @Override
    public final void attachPrinterCallbacks() {
        if (printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    // The listener is swapped to discoveryCallback only when no print job is
                    // running, matching the check in startPrinterDiscovery.
                    service.statusListener = discoveryCallback;
                }
            }
        }
        // startPrinterDiscovery takes service.lock again and repeats the PRINTING check on its
        // own.
        startPrinterDiscovery();
        refreshPrinterList();
    }

    /**
     * Needs printerAdapter from onCreate. It clears the adapter, copies and sorts the map values,
     * adds them back and notifies the list; for example, three entries in the map give three
     * sorted rows.
     */
    public final void refreshPrinterList() {
        this.printerAdapter.clear();
        ItemAdapter itemAdapter = this.printerAdapter;
        ArrayList arrayList = new ArrayList(this.printersByName.values());
        Collections.sort(arrayList, new LayoutComparator(1));
        itemAdapter.addAll(arrayList);
        this.printerAdapter.notifyDataSetChanged();
    }
}
