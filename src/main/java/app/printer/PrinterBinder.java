/*
 * Service binder that turns client requests into printer SDK calls. feedTape and printJob both
 * copy the selected printer's properties from PrinterRegistry into the service's printer, set the
 * service's discovery callback as the SDK callback, and then start the operation. printJob builds
 * its parameter map from the label's copies option, the selected printer and DatacomApplication
 * settings. It picks a bitmap page provider or a plain DataCallback by label type and marks the
 * service PRINTING under the service lock. Both methods throw IllegalStateException when no
 * printer is selected.
 */
package app.printer;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.Property;
import app.label.TextLabel;


import android.os.Binder;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.printlog.PrintlogContainer;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import callback.DataCallback;

import app.label.FlukeCableFlagLabel;
import app.label.FlukeCableHstLabel;
import app.label.FlukeCableWrapLabel;
import app.label.FlukeCableWrapRotateLLabel;

import survey.SurveyTask;

import java.util.HashMap;

public final class PrinterBinder extends Binder {
    public final PrinterService service;

    public PrinterBinder(PrinterService printerService) {
        this.service = printerService;
    }

    public final void feedTape(boolean cut) {
        PrinterService printerService = this.service;
        PrinterInfo selected = PrinterRegistry.INSTANCE.getSelected();
        if (selected == null) {
            throw new IllegalStateException("No printer has been selected");
        }
        printerService.printer.setPrinterInformation(selected.properties);
        printerService.printer.setCallback(printerService.discoveryCallback);
        // A true cut passes -1 to the feed and false passes 0.
        printerService.printer.doTapeFeed(cut ? -1 : 0);
    }

    public final void printJob(TextLabel textLabel) {
        // A request made while status is PRINTING is dropped without notice, so no second job
        // starts before the first one's end callback sets READY or ERROR.
        if (this.service.status != PrinterStatus.PRINTING) {
            PrinterInfo selected = PrinterRegistry.INSTANCE.getSelected();
            if (selected == null) {
                throw new IllegalStateException("No printer has been selected");
            }
            this.service.printer.setPrinterInformation(selected.properties);
            // The first option named copies, compared case-insensitively, wins. If none exists,
            // copies stays null and Integer.parseInt throws NumberFormatException, as it also does
            // for non-numeric text.
            String copies = null;
            for (Object next : textLabel.getOptions()) {
                if (next instanceof Property) {
                    Property property = (Property) next;
                    if (property.name.equalsIgnoreCase("copies")) {
                        copies = property.asString();
                        break;
                    }
                }
            }
            Integer copyCount = Integer.parseInt(copies);
            // The tape width and kind sent with the job come from the selected printer, not from
            // the label.
            Integer tapeWidth = selected.tapeWidthCode;
            HashMap parameters = new HashMap();
            parameters.put("ParameterKeyCopies", copyCount);
            // TapeCut is 2 when tapeCut is 2 and 0 otherwise.
            int i = 1;
            if (DatacomApplication.tapeCut == 2) {
                i = 0;
            }
            parameters.put("ParameterKeyTapeCut", i != 0 ? 0 : 2);
            Boolean halfCut;
            HashMap profiles = ModelProfiles.modelProfiles;
            // Half cut follows halfCut only for 360 and 300 profiles; other models always get
            // false.
            if ((profiles.get(selected.detectModel()) instanceof PrinterProfile360) || (profiles.get(selected.detectModel()) instanceof PrinterProfile300)) {
                halfCut = DatacomApplication.halfCut;
            } else {
                halfCut = Boolean.FALSE;
            }
            parameters.put("ParameterKeyHalfCut", halfCut);
            parameters.put("ParameterKeyPrintSpeed", DatacomApplication.printSpeed);
            parameters.put("ParameterKeyTapeWidth", tapeWidth);
            parameters.put("ParameterKeyTapeKind", selected.tapeKind);
            parameters.put("ParameterKeyDensity", DatacomApplication.printDensity);
            // A log container is built for every job, but a SurveyTask is created for it only when
            // the allow_usage_survey preference is true; it defaults to false.
            PrintlogContainer printlogContainer = new PrintlogContainer(textLabel);
            if (AppHelper.getPreferences(this.service).getBoolean("allow_usage_survey", false)) {
                new SurveyTask(this.service, printlogContainer);
            }
            this.service.printer.setCallback(this.service.discoveryCallback);
            // These label types are printed page by page as bitmaps
            boolean paged = textLabel instanceof FlukeCableWrapLabel || textLabel instanceof FlukeCableFlagLabel
                    || textLabel instanceof FlukeCableHstLabel || textLabel instanceof FlukeCableWrapRotateLLabel;
            // Under the lock the SDK's end-of-job callbacks wait, so their READY or ERROR comes
            // after PRINTING.
            synchronized (this.service.lock) {
                // doPrint and the status change happen inside one lock block, so no callback can
                // observe the new job while status is still the old value.
                this.service.printer.doPrint(paged ? new PageBitmapProvider(this.service, textLabel) : new DataCallback(this.service, textLabel, 8), parameters);
                this.service.status = PrinterStatus.PRINTING;
            }
        }
    }
}
