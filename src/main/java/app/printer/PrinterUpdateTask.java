package app.printer;

public final class PrinterUpdateTask implements Runnable {
    public final int kind;
    public final PrinterEventListener listener;

    public PrinterUpdateTask(PrinterEventListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    /**
     * Both values of kind end in onPrinterDisconnected. jobListener is checked only when
     * posting, so it must still be set when this runs.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.listener.service.jobListener.activity.onPrinterDisconnected();
                return;
            default:
                this.listener.service.jobListener.activity.onPrinterDisconnected();
                return;
        }
    }
}
