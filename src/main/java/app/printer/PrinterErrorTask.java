/*
 * Runnable that PrinterEventListener.notifyError posts to the service handler to forward an error
 * code and detail to the job listener's activity; jobListener is not rechecked when it runs.
 */
package app.printer;

public final class PrinterErrorTask implements Runnable {
    public final PrinterEventListener listener;
    public final int errorCode;
    public final int errorDetail;

    public PrinterErrorTask(PrinterEventListener listener, int errorCode, int errorDetail) {
        this.listener = listener;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    @Override
    public final void run() {
        this.listener.service.jobListener.activity.onPrinterError(this.errorCode, this.errorDetail);
    }
}
