package app.printer;

import app.label.LabelRegistry;
import app.label.LayoutInfo;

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

/**
 * Receives discovery, job-result and SDK print callbacks and changes PrinterService state under
 * service.lock.
 */
public final class PrinterEventListener implements LWPrintDiscoverPrinterCallback, JobResultListener, LWPrintCallback {
    public final PrinterService service;

    public PrinterEventListener(PrinterService service) {
        this.service = service;
    }

    /**
     * Marks the service ERROR, which stops the later switch to READY in
     * onChangePrintOperationPhase. The listener is called through the handler rather than on this
     * callback's thread, and only if one is set now.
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
    public final void onJobResult(LayoutInfo layoutInfo) {
        synchronized (this.service.lock) {
            PrinterStatusCallback discoveryListener;
            // A non-empty pendingJobs holds candidates collected while choosing a printer. The
            // finished job's model entry is dropped either way.
            if (!this.service.pendingJobs.isEmpty()) {
                this.service.pendingJobs.remove(layoutInfo.getModel());
                // An offset of -16 rejects this candidate. The print task is cancelled and the
                // next pending candidate, first by LayoutComparator(1), is tried. With none left,
                // nothing is selected or reported.
                if (layoutInfo.getOffset() == -16) {
                    PrinterService printerService = this.service;
                    // This is the same lock as the outer block. Java monitors are reentrant, so
                    // this does not block.
                    synchronized (printerService.lock) {
                        printerService.printTask.cancel();
                    }
                    if (this.service.pendingJobs.isEmpty()) {
                        return;
                    }
                    ArrayList arrayList = new ArrayList(this.service.pendingJobs.values());
                    Collections.sort(arrayList, new LayoutComparator(1));
                    PrinterService.startPrintJob(this.service, (LayoutInfo) arrayList.get(0));
                    return;
                }
                // On success the remaining candidates are discarded. This printer becomes the
                // selected one, and its serial number is saved through PrinterPrefs.
                this.service.pendingJobs.clear();
                LabelRegistry.INSTANCE.register(layoutInfo);
                LabelRegistry.INSTANCE.selectedKey = layoutInfo.getSerialNumber();
                PrinterPrefs.saveSerialNumber(this.service.getApplication(), layoutInfo.getSerialNumber());
                discoveryListener = this.service.discoveryListener;
            } else {
                discoveryListener = this.service.discoveryListener;
                // With no candidates, a missing discoveryListener just skips the report.
                if (discoveryListener == null) {
                    return;
                }
            }
            discoveryListener.onStatusChanged(layoutInfo);
        }
    }

    @Override
    public final void onAbortPrintOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        notifyError(errorCode, errorDetail);
    }

    @Override
    public final void onAbortTapeFeedOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        notifyError(errorCode, errorDetail);
    }

    @Override
    public final void onChangePrintOperationPhase(LWPrint lWPrint, int phase) {
        synchronized (this.service.lock) {
            // Only phase 4 reports completion, and an ERROR recorded earlier is not overwritten by
            // READY.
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
            // Tape-feed completion posts update type 1 and leaves status unchanged.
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
            if (this.service.statusListener != null) {
                LayoutInfo createPrintJob = PrinterService.createPrintJob(this.service, input);
                // When copiesCount is 1, the printer is chosen here instead of being reported to
                // statusListener.
                if (DatacomApplication.copiesCount.intValue() == 1) {
                    String selectedKey = LabelRegistry.INSTANCE.selectedKey;
                    // With a remembered serial, only that printer is taken. On a match, discovery
                    // stops and copiesCount becomes 3, so later finds go to statusListener. Other
                    // printers fall through to pendingJobs.
                    if (selectedKey != null) {
                        if (selectedKey.equals(createPrintJob.getSerialNumber())) {
                            LabelRegistry.INSTANCE.register(createPrintJob);
                            PrinterService.stopDiscovery(this.service);
                            PrinterService.startPrintJob(this.service, createPrintJob);
                            DatacomApplication.setCopiesCount(3);
                            return;
                        }
                    } else {
                        // With nothing remembered, the first model in modelsSetB is taken at once
                        // and its serial is saved. Printers with an empty model are ignored.
                        if (createPrintJob.detectModel().equals(PrinterConstants.modelsSetB[0])) {
                            PrinterService.stopDiscovery(this.service);
                            LabelRegistry.INSTANCE.register(createPrintJob);
                            LabelRegistry.INSTANCE.selectedKey = createPrintJob.getSerialNumber();
                            PrinterPrefs.saveSerialNumber(this.service.getApplication(), createPrintJob.getSerialNumber());
                            PrinterService.startPrintJob(this.service, createPrintJob);
                            return;
                        }
                        if (createPrintJob.getModel().isEmpty()) {
                            return;
                        }
                    }
                    // Keyed by model, so a second printer of the same model replaces the first.
                    this.service.pendingJobs.put(createPrintJob.getModel(), createPrintJob);
                } else {
                    this.service.statusListener.activity.onPrinterSelected(createPrintJob);
                }
            }
        }
    }

    @Override
    public final void onRemovePrinter(LWPrintDiscoverPrinter lWPrintDiscoverPrinter, Map input) {
        synchronized (this.service.lock) {
            PrinterService printerService = this.service;
            PrinterStatusCallback statusListener = printerService.statusListener;
            if (statusListener != null) {
                LayoutInfo removed = PrinterService.createPrintJob(printerService, input);
                statusListener.activity.removePrinter(removed);
            }
        }
    }

    @Override
    public final void onSuspendPrintOperation(LWPrint lWPrint, int errorCode, int errorDetail) {
        notifyError(errorCode, errorDetail);
        lWPrint.cancelPrint();
    }
}
