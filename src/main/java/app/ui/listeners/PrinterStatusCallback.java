/*
 * Forwards each printer status change to the activity's onPrinterAttached, which stores the
 * printer and refreshes the icon.
 */
package app.ui.listeners;

import app.label.PrinterInfo;

public final class PrinterStatusCallback {

    public final ActivityStateHolder activity;

    public PrinterStatusCallback( ActivityStateHolder a ) {
        activity = a;
    }

    public final void onStatusChanged( PrinterInfo p ) {
        activity.onPrinterAttached(p);
    }
}
