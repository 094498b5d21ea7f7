/*
 * Starts a StatusQuery against the activity's bound PrinterService and forwards its one result by
 * posting it to mainHandler. disconnect interrupts the query thread, which then drops its result.
 */
package connection;

import app.callback.PrinterInfoListener;
import app.label.PrinterInfo;
import app.ui.listeners.ActivityStateHolder;

import task.StatusQuery;

/**
 * One status query of a printer through the activity's bound printer service; the state found
 * reaches the listener on the main thread.
 */
public final class PrinterConnector {
    public final ActivityStateHolder activity;
    public StatusQuery task;

    public PrinterConnector(ActivityStateHolder activity) {
        this.activity = activity;
    }

    public final void connect(PrinterInfo layout, PrinterInfoListener listener) {
        // Without a bound service, nothing starts and the listener is never called.
        if (activity.printerService == null) {
            return;
        }
        // Each connect replaces task, so disconnect cancels only the latest query.
        task = new StatusQuery(activity.printerService.service);
        task.start(layout, info -> activity.mainHandler.post(() -> listener.onPrinterInfo(info)));
    }

    public final void disconnect() {
        if (task != null) {
            task.cancel();
        }
    }
}
