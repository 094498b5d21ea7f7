/*
 * Receives printer SDK callbacks for discovery, print and tape-feed operations and job results,
 * and turns them into PrinterService state changes and UI notifications. Shared state such as
 * status, foundPrinters and the selected printer is changed only under the service lock, which
 * serialises it with printJob's lock block. A print failure sets ERROR and posts a
 * PrinterErrorTask. Print completion sets READY unless an error was recorded, then posts a
 * PrinterUpdateTask. Discovery either reports printers to statusListener or, during automatic
 * search, picks one, stops discovery and starts a status query whose result later arrives in
 * onJobResult.
 */
package app.printer;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import app.printer2.PrinterPrefs;

import callbacks.JobResultListener;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintCallback;
import com.epson.lwprint.sdk.LWPrintDiscoverPrinter;
import com.epson.lwprint.sdk.LWPrintDiscoverPrinterCallback;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.services.PrinterService;

import app.ui.listeners.PrinterStatusCallback;

import sorting.LayoutComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class PrinterEventListener implements LWPrintDiscoverPrinterCallback, JobResultListener, LWPrintCallback {
    public final PrinterService service;

    public PrinterEventListener(PrinterService service) {
        this.service = service;
    }

    /**
     * Status becomes ERROR even with no jobListener. The UI callback runs later through the
     * handler rather than inside this SDK callback.
     */
    public final void notifyError(int errorCode, int errorDetail) {
        synchronized (this.service.lock) {
            PrinterService printerService = this.service;
            printerService.status = PrinterStatus.ERROR;
            if (printerService.jobListener != null) {
                printerService.handler.post(new PrinterErrorTask(this, errorCode, errorDetail));
            }
        }
    }

    @Override
    public final void onJobResult(PrinterInfo layoutInfo) {
        synchronized (this.service.lock) {
            PrinterStatusCallback discoveryListener;
            // A non-empty foundPrinters holds candidates collected while choosing a printer. The
            // finished job's model entry is dropped either way.
            if (!this.service.foundPrinters.isEmpty()) {
                this.service.foundPrinters.remove(layoutInfo.getModel());
                // A device error of -16 rejects this candidate. The print task is cancelled and the
                // next pending candidate, first by LayoutComparator(1), is tried. With none left,
                // nothing is selected or reported.
                if (layoutInfo.getDeviceError() == -16) {
                    PrinterService printerService = this.service;
                    // Re-entering the lock that is already held is allowed because Java monitors
                    // are reentrant.
                    synchronized (printerService.lock) {
                        printerService.statusQuery.cancel();
                    }
                    if (this.service.foundPrinters.isEmpty()) {
                        return;
                    }
                    ArrayList arrayList = new ArrayList(this.service.foundPrinters.values());
                    Collections.sort(arrayList, new LayoutComparator(1));
                    PrinterService.startStatusQuery(this.service, (PrinterInfo) arrayList.get(0));
                    return;
                }
                // Any other result accepts this candidate. Remaining candidates are discarded, the
                // printer is registered and becomes selected, and its serial is saved through
                // PrinterPrefs.
                this.service.foundPrinters.clear();
                PrinterRegistry.INSTANCE.register(layoutInfo);
                PrinterRegistry.INSTANCE.selectedKey = layoutInfo.getSerialNumber();
                PrinterPrefs.saveSerialNumber(this.service.getApplication(), layoutInfo.getSerialNumber());
                discoveryListener = this.service.discoveryListener;
            } else {
                // Outside candidate selection, the result is forwarded only when a
                // discoveryListener is set.
                discoveryListener = this.service.discoveryListener;
                if (discoveryListener == null) {
                    return;
                }
            }
            discoveryListener.onStatusChanged(layoutInfo);
        }
    }

    @Override
    public final void onAbortPrintOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        // Aborted print and tape-feed operations are both reported as errors in the same way.
        notifyError(errorCode, errorDetail);
    }

    @Override
    public final void onAbortTapeFeedOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        notifyError(errorCode, errorDetail);
    }

    @Override
    public final void onChangePrintOperationPhase(LWPrint lWPrint, int phase) {
        synchronized (this.service.lock) {
            // Phase 4 is the only phase handled here. An ERROR recorded earlier by notifyError is
            // kept and no update is posted, so a failed job is not followed by a READY report.
            if (phase == 4) {
                PrinterService printerService = this.service;
                if (printerService.status != PrinterStatus.ERROR) {
                    printerService.status = PrinterStatus.READY;
                    if (printerService.jobListener != null) {
                        printerService.handler.post(new PrinterUpdateTask(this, 0));
                    }
                }
            }
        }
    }

    @Override
    public final void onChangeTapeFeedOperationPhase(LWPrint lWPrint, int phase) {
        synchronized (this.service.lock) {
            // Tape-feed completion posts an update without touching status, so feeding neither
            // sets nor clears PRINTING or ERROR.
            if (phase == 4) {
                PrinterService printerService = this.service;
                if (printerService.jobListener != null) {
                    printerService.handler.post(new PrinterUpdateTask(this, 1));
                }
            }
        }
    }

    @Override
    public final void onFindPrinter(LWPrintDiscoverPrinter lWPrintDiscoverPrinter, Map input) {
        synchronized (this.service.lock) {
            // Finds are ignored entirely while no statusListener is set, including during
            // automatic search.
            if (this.service.statusListener != null) {
                PrinterInfo createPrintJob = PrinterService.createPrinterInfo(this.service, input);
                // When autoSearchState is 1, the printer is chosen here instead of being reported to
                // statusListener.
                if (DatacomApplication.autoSearchState.intValue() == 1) {
                    String selectedKey = PrinterRegistry.INSTANCE.selectedKey;
                    // With a remembered serial, only that printer is taken. On a match, discovery
                    // stops and autoSearchState becomes 3, so later finds go to statusListener. Other
                    // printers fall through to foundPrinters.
                    if (selectedKey != null) {
                        if (selectedKey.equals(createPrintJob.getSerialNumber())) {
                            PrinterRegistry.INSTANCE.register(createPrintJob);
                            PrinterService.stopDiscovery(this.service);
                            PrinterService.startStatusQuery(this.service, createPrintJob);
                            DatacomApplication.setAutoSearchState(3);
                            return;
                        }
                    } else {
                        // With nothing remembered, the first model in modelsSetB is taken at once
                        // and its serial is saved. Printers with an empty model are ignored.
                        if (createPrintJob.detectModel().equals(PrinterConstants.modelsSetB[0])) {
                            PrinterService.stopDiscovery(this.service);
                            PrinterRegistry.INSTANCE.register(createPrintJob);
                            PrinterRegistry.INSTANCE.selectedKey = createPrintJob.getSerialNumber();
                            PrinterPrefs.saveSerialNumber(this.service.getApplication(), createPrintJob.getSerialNumber());
                            PrinterService.startStatusQuery(this.service, createPrintJob);
                            return;
                        }
                        if (createPrintJob.getModel().isEmpty()) {
                            return;
                        }
                    }
                    // Unmatched printers arrive here: with a remembered serial, all of them;
                    // without one, only those with a non-empty model. Because candidates are keyed
                    // by model, a later printer of the same model replaces the earlier one.
                    this.service.foundPrinters.put(createPrintJob.getModel(), createPrintJob);
                } else {
                    this.service.statusListener.activity.onPrinterSelected(createPrintJob);
                }
            }
        }
    }

    @Override
    public final void onRemovePrinter(LWPrintDiscoverPrinter lWPrintDiscoverPrinter, Map input) {
        // Removals go only to statusListener, as a PrinterInfo freshly built from the SDK's map.
        synchronized (this.service.lock) {
            PrinterService printerService = this.service;
            PrinterStatusCallback statusListener = printerService.statusListener;
            if (statusListener != null) {
                PrinterInfo removed = PrinterService.createPrinterInfo(printerService, input);
                statusListener.activity.removePrinter(removed);
            }
        }
    }

    @Override
    public final void onSuspendPrintOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        // The error is recorded first and the suspended job is then cancelled. cancelPrint runs
        // outside the service lock.
        notifyError(errorCode, errorDetail);
        lWPrint.cancelPrint();
    }
}
