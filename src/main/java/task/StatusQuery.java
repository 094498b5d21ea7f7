/*
 * Runs one fetchPrinterStatus call on a new thread, so the caller is not blocked. It copies model,
 * properties, serial number and length from layout into a PrinterInfoBuilder. It adds the three
 * status values when a status came back, then builds a fresh PrinterInfo for the listener. Cancel
 * only interrupts the thread, which checks the flag once, after the fetch.
 */
package task;

import app.label.PrinterInfo;
import app.label.PrinterInfoBuilder;

import callbacks.JobResultListener;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.printerlabel.services.PrinterService;

import java.util.Map;

/**
 * Status query of one printer. A thread reads the printer's status through the SDK and hands the
 * listener a copy of the printer info holding the device error, tape kind and tape width code
 * found; without an answer the deviceError stays -16 (not connected).
 */
public final class StatusQuery {
    public final PrinterService service;
    public Thread thread;

    public StatusQuery(PrinterService service) {
        this.service = service;
    }

    /**
     * Each start replaces thread, so cancel reaches only the most recent one. Synchronization
     * keeps start and cancel from interleaving.
     */
    public final synchronized void start(final PrinterInfo layout, final JobResultListener listener) {
        thread = new Thread(() -> {
            LWPrint printer = service.printer;
            // The SDK printer object belongs to the service, and it is pointed at this layout's
            // properties before the fetch.
            printer.setPrinterInformation(layout.properties);
            Map<String, Integer> status = printer.fetchPrinterStatus();
            PrinterInfoBuilder settings = new PrinterInfoBuilder();
            settings.model = layout.model;
            settings.properties = layout.properties;
            settings.serialNumber = layout.serialNumber;
            settings.length = layout.length;
            // With no status, the three fields keep the builder's defaults.
            if (status != null) {
                // offset, columns and rows receive the device error, tape kind and tape width.
                settings.offset = printer.getDeviceErrorFromStatus(status);
                settings.columns = printer.getTapeKindFromStatus(status);
                settings.rows = printer.getTapeWidthFromStatus(status);
            }
            // A cancel during the fetch suppresses the result; a cancel after this check does not.
            if (!Thread.currentThread().isInterrupted()) {
                listener.onJobResult(new PrinterInfo(settings));
            }
        });
        thread.start();
    }

    public final synchronized void cancel() {
        if (thread != null) {
            thread.interrupt();
        }
    }
}
