/*
 * Passes the state that one printer status query found to its listener on the main thread.
 */
package app.callback;

import app.label.PrinterInfo;

/**
 * Receives the printer state that one status query found, on the main thread.
 */
public interface PrinterInfoListener {
    void onPrinterInfo(PrinterInfo info);
}
