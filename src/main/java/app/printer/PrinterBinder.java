package app.printer;

import app.label.LabelRegistry;
import app.label.LayoutInfo;
import app.label.Property;
import app.label.TextLabel;


import android.os.Binder;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.printlog.PrintlogContainer;
import com.epson.printerlabel.services.PrinterService;
import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.l3;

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

    /**
     * Requires a selected printer, otherwise IllegalStateException is thrown. true feeds with -1
     * and false with 0. The callback is set before the feed so its phase events arrive.
     */
    public final void feedTape(boolean z) {
        int i = PrinterService.VERSION_CODE;
        PrinterService printerService = this.service;
        printerService.getClass();
        LayoutInfo selected = LabelRegistry.INSTANCE.getSelected();
        if (selected == null) {
            throw new IllegalStateException("No printer has been selected");
        }
        printerService.printer.setPrinterInformation(selected.properties);
        printerService.printer.setCallback(printerService.discoveryCallback);
        printerService.printer.doTapeFeed(true == z ? -1 : 0);
    }

    /**
     * Does nothing while already PRINTING. status becomes PRINTING only after doPrint has been
     * called.
     */
    public final void printJob(TextLabel textLabel) {
        if (this.service.status != PrinterStatus.PRINTING) {
            LayoutInfo selected = LabelRegistry.INSTANCE.getSelected();
            if (selected == null) {
                throw new IllegalStateException("No printer has been selected");
            }
            this.service.printer.setPrinterInformation(selected.properties);
            String str = null;
            // The first property named copies, in any letter case, gives the copy count. Without
            // one, parseInt(null) throws NumberFormatException.
            for (Object next : textLabel.getOptions()) {
                if (next instanceof Property) {
                    Property property = (Property) next;
                    if (property.name.equalsIgnoreCase("copies")) {
                        str = property.asString();
                        break;
                    }
                }
            }
            Integer parseInt = Integer.parseInt(str);
            Integer num = selected.dpi;
            HashMap hashMap = new HashMap();
            hashMap.put("ParameterKeyCopies", parseInt);
            // TapeCut is 2 when defaultMode is 2 and 0 otherwise.
            int i = 1;
            if (DatacomApplication.defaultMode == 2) {
                i = 0;
            }
            hashMap.put("ParameterKeyTapeCut", i != 0 ? 0 : 2);
            Boolean z;
            HashMap hashMap2 = ModelProfiles.modelProfiles;
            // Half cut follows pendingFlag only for 360 and 300 profiles; other models always get
            // false.
            if ((hashMap2.get(selected.detectModel()) instanceof PrinterProfile360) || (hashMap2.get(selected.detectModel()) instanceof PrinterProfile300)) {
                z = DatacomApplication.pendingFlag;
            } else {
                z = Boolean.FALSE;
            }
            hashMap.put("ParameterKeyHalfCut", z);
            hashMap.put("ParameterKeyPrintSpeed", DatacomApplication.defaultFlag);
            hashMap.put("ParameterKeyTapeWidth", num);
            hashMap.put("ParameterKeyTapeKind", selected.columns);
            hashMap.put("ParameterKeyDensity", DatacomApplication.counter);
            PrintlogContainer printlogContainer = new PrintlogContainer(textLabel);
            // A SurveyTask is created only when allow_usage_survey is set; a missing preference
            // counts as false.
            if (h3.t(this.service).getBoolean("allow_usage_survey", false)) {
                new SurveyTask(this.service, printlogContainer);
            }
            this.service.printer.setCallback(this.service.discoveryCallback);
            // These label types are printed page by page as bitmaps
            boolean paged = textLabel instanceof FlukeCableWrapLabel || textLabel instanceof FlukeCableFlagLabel
                    || textLabel instanceof FlukeCableHstLabel || textLabel instanceof FlukeCableWrapRotateLLabel;
            // Under the lock the SDK's end-of-job callbacks wait, so their READY or ERROR comes
            // after PRINTING.
            synchronized (this.service.lock) {
                this.service.printer.doPrint(paged ? new PageBitmapProvider(this.service, textLabel) : new l3(this.service, textLabel, 8), hashMap);
                PrinterService printerService = this.service;
                printerService.status = PrinterStatus.PRINTING;
            }
        }
    }
}
