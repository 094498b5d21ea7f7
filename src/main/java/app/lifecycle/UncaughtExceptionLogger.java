/*
 * Logs an uncaught exception's stack trace through AlertHelper, then passes the same thread and
 * throwable on to the application's earlier handler.
 */
package app.lifecycle;

import android.util.Log;

import com.epson.printerlabel.DatacomApplication;
import util.AlertHelper;

/**
 * The app's handler of uncaught exceptions: logs the trace, then hands over to the handler that
 * was installed before it.
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final DatacomApplication application;

    public UncaughtExceptionLogger(DatacomApplication application) {
        this.application = application;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AlertHelper.log(Log.getStackTraceString(throwable));
        // When no earlier handler was kept, the trace is only logged and the method returns.
        if (application.defaultExceptionHandler != null) {
            application.defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
