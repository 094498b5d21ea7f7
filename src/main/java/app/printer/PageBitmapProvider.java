package app.printer;

import app.label.TextLabel;


import android.graphics.Bitmap;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.services.PrinterService;
import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.l3;

import dynamite.loader.DynamiteHelper;

import java.util.List;

/**
 * Supplies one bitmap per entry of DatacomApplication.itemsA. The list is referenced, not
 * copied, so later changes to it alter the page count.
 */
public final class PageBitmapProvider extends l3 {
    public final List pages;

    public PageBitmapProvider(PrinterService printerService, TextLabel textLabel) {
        super(printerService, textLabel, 8);
        this.pages = DatacomApplication.itemsA;
    }

    @Override
    public final Bitmap getBitmapContentData(String str, int i) {
        h3.F((TextLabel) this.b, (String) this.pages.get(i - 1));
        ((TextLabel) this.b).renderPreview();
        Bitmap bitmap;
        if (DynamiteHelper.getModelForId(1) != null) {
            bitmap = ((TextLabel) this.b).preview;
            LabelSize currentModel = DynamiteHelper.getCurrentModel();
            return TextLabel.padToTape(bitmap, currentModel.pitch);
        } else if (DynamiteHelper.getModelForId(2) == null) {
            return ((TextLabel) this.b).preview;
        } else {
            bitmap = ((TextLabel) this.b).preview;
            LabelSize currentModel2 = DynamiteHelper.getCurrentModel();
            return TextLabel.rotateToTape(bitmap, currentModel2.pitch);
        }
    }

    @Override
    public final int getNumberOfPages() {
        return this.pages.size();
    }
}
