/*
 * Receives printer status for the preview screen, drops the printer connection, records the
 * printer in PrinterRegistry, and then either shows an alert or starts printing the current label.
 * A report code picks the outcome: 0 prints, 1 shows the device error, 3 flags a tape width that
 * differs from the label and 4 flags an unsupported label.
 */
package app.ui.listeners;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.PreviewActivity;
import util.AlertHelper;

import app.callback.PrinterInfoListener;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.TextLabel;
import app.printer.PrinterBinder;
import app.status.ResultListener;
import util.LabelHelper;

public final class PreviewResultListener implements PrinterInfoListener, ResultListener {
    public final PreviewActivity activity;


    @Override
    public final void onPrinterInfo(PrinterInfo info) {
        PreviewActivity activity = this.activity;
        activity.printerConnector.disconnect();
        PrinterRegistry.INSTANCE.register(info);
        // A device error takes precedence; the label checks run only when it is 0.
        int report = info.getDeviceError() != 0 ? 1 : 0;
        if (report == 0) {
            TextLabel layoutStore = DatacomApplication.layoutStore;
            float labelWidth = layoutStore.labelWidth;
            if (!LabelHelper.isSupportedCombination(layoutStore.getTypeName(), labelWidth)) {
                report = 4;
            } else if (labelWidth != info.getTapeWidth().floatValue()) {
                report = 3;
            }
        }
        if (report != 0) {
            switch (report) {
                case 1:
                    AlertHelper.showAlert(this.activity, info.getDeviceError());
                    break;
                case 3:
                    AlertHelper.showAlert(this.activity, 5003);
                    break;
                case 4:
                    AlertHelper.showAlert(this.activity, 2001);
                    break;
            }
            // The wait dialog is closed after any of the alerts.
            activity.hideWaitDialog();
        } else {
            // Printing happens only with a bound printerService. The null binder path does not
            // call hideWaitDialog; a caught IllegalStateException (no printer selected) does.
            try {
                PrinterBinder binder = activity.printerService;
                if (binder != null) {
                    binder.printJob(DatacomApplication.layoutStore);
                }
            }
            catch (IllegalStateException illegalStateException) {
                activity.hideWaitDialog();
                return;
            }
        }
    }

    public PreviewResultListener(PreviewActivity activity) {
        this.activity = activity;
    }
}
