package app.printer;

public final class PrinterErrorTask implements Runnable {
    public final PrinterEventListener listener;
    public final int errorCode;
    public final int errorDetail;

    public PrinterErrorTask(PrinterEventListener printerEventListener, int i, int i2) {
        this.listener = printerEventListener;
        this.errorCode = i;
        this.errorDetail = i2;
    }

    /**
     * Passes the SDK error code and detail unchanged. jobListener must still be set when the
     * handler runs this.
     */
    @Override
    public final void run() {
        this.listener.service.jobListener.activity.onPrinterError(this.errorCode, this.errorDetail);
    }
}
