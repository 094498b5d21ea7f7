/*
 * Connects the printer service to an ActivityStateHolder. On connect it stores the binder cast to
 * PrinterBinder and attaches the printer callbacks; on disconnect it clears the binder, so the
 * activity's printer calls return early.
 */
package app.ui.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.printer.PrinterBinder;

public final class PrinterServiceConnection implements ServiceConnection {

    public final ActivityStateHolder activity;

    public PrinterServiceConnection( ActivityStateHolder a ) {
        activity = a;
    }

    @Override
    public final void onServiceConnected( ComponentName cn, IBinder service ) {
        activity.printerService = (PrinterBinder) service;
        activity.attachPrinterCallbacks();
    }

    @Override
    public final void onServiceDisconnected( ComponentName cn ) {
        activity.printerService = null;
    }
}
