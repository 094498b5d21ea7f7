/*
 * Renders one printable bitmap per selected cable ID for a paged print job. For each requested
 * page the page text is set on the label, the preview is re-rendered, and the result is adapted to
 * the current tape before being handed back.
 */
package app.printer;

import app.label.TextLabel;


import android.graphics.Bitmap;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import callback.DataCallback;

import util.LabelHelper;

import java.util.List;

/**
 * Supplies one bitmap per entry of DatacomApplication.selectedCableIds. The list is referenced, not
 * copied, so later changes to it alter the page count.
 */
public final class PageBitmapProvider extends DataCallback {
    public final List pages;

    public PageBitmapProvider(PrinterService printerService, TextLabel textLabel) {
        super(printerService, textLabel, 8);
        this.pages = DatacomApplication.selectedCableIds;
    }

    @Override
    public final Bitmap getBitmapContentData(String str, int i) {
        // Page numbers start at 1, so page i uses entry i-1; for example, page 1 prints the first
        // selected ID.
        AppHelper.setPageText((TextLabel) this.label, (String) this.pages.get(i - 1));
        ((TextLabel) this.label).renderPreview();
        Bitmap bitmap;
        // A label size of kind 1 takes precedence and pads the preview to the tape pitch.
        // Otherwise kind 2 rotates it. With neither, the raw preview is returned unchanged.
        if (LabelHelper.getLabelSizeOfKind(1) != null) {
            bitmap = ((TextLabel) this.label).preview;
            LabelSize currentModel = LabelHelper.getLabelSize();
            return TextLabel.padToTape(bitmap, currentModel.pitch);
        } else if (LabelHelper.getLabelSizeOfKind(2) == null) {
            return ((TextLabel) this.label).preview;
        } else {
            bitmap = ((TextLabel) this.label).preview;
            LabelSize currentModel2 = LabelHelper.getLabelSize();
            return TextLabel.rotateToTape(bitmap, currentModel2.pitch);
        }
    }

    @Override
    public final int getNumberOfPages() {
        return this.pages.size();
    }
}
