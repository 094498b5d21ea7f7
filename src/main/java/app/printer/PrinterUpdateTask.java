package app.printer;

public final class PrinterUpdateTask implements Runnable {
    public final int switchingField;
    public final PrinterEventListener listener;

    public PrinterUpdateTask(PrinterEventListener printerEventListener, int i) {
        this.switchingField = i;
        this.listener = printerEventListener;
    }

    /**
     * Both values of switchingField end in onPrinterDisconnected. jobListener is checked only when
     * posting, so it must still be set when this runs.
     */
    @Override
    public final void run() {
        switch (this.switchingField) {
            case 0:
                this.listener.service.jobListener.activity.onPrinterDisconnected();
                return;
            default:
                this.listener.service.jobListener.activity.onPrinterDisconnected();
                return;
        }
    }
}
