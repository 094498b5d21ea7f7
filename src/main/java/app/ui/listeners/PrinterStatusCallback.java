package app.ui.listeners;

import app.label.LayoutInfo;

public final class PrinterStatusCallback {

    public final ActivityStateHolder activity;

    public PrinterStatusCallback( ActivityStateHolder a ) {
        activity = a;
    }

    /**
     * Every instance forwards to onPrinterAttached, whichever field holds it.
     */
    public final void onStatusChanged( LayoutInfo p ) {
        activity.onPrinterAttached(p);
    }
}
