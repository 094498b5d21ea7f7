/*
 * Receives discovery results. onRemovePrinter gets the same map onFindPrinter got for that
 * printer, and Bluetooth printers are only ever found.
 */
package com.epson.lwprint.sdk;

import java.util.Map;

/**
 * Receives the printers a LWPrintDiscoverPrinter finds and loses, as printer information maps.
 */
public interface LWPrintDiscoverPrinterCallback {

    void onFindPrinter(LWPrintDiscoverPrinter discoverPrinter, Map<String, String> printerInfo);

    void onRemovePrinter(LWPrintDiscoverPrinter discoverPrinter, Map<String, String> printerInfo);
}
