/*
 * Callback through which a status query hands back the printer state it read.
 */
package callbacks;

import app.label.PrinterInfo;

/**
 * Receives the printer state that a status query found.
 */
public interface JobResultListener {
    void onJobResult(PrinterInfo layoutInfo);
}
