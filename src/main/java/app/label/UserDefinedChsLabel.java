/*
 * Renders the first line of a free-text label centred inside the tape length after margins on both
 * ends. The vertical centring height is the canvas height when no label size is set and the
 * per-width offset table value when one is set. applyOption sets the dot length from tapeLength
 * when no label size is set and from the current model's width when one is set. formatLength
 * reports tapeLength or dieCutTapeLength following the same rule.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.LabelSize;
import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public class UserDefinedChsLabel extends FreeTextLabel {
    /**
     * Only reported by formatLength when a label size is set; its value never sets the dot length.
     */
    public Float dieCutTapeLength;
    /**
     * Whole millimetres, defaulting to 0, and used for the dot length only when no label size is
     * set.
     */
    public Integer tapeLength = 0;

    @Override
    public final Bitmap renderDefault() {
        this.truncated = Boolean.FALSE;
        // Example: scale 2, dpi 180 and mmPerInch 25.4 give ceil(14.17) = 15.
        int margin = (int) Math.ceil(this.scale * (float) tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        // Margins apply on both sides. Example: width 300, table margin 10 and margin 15 give 300 -
        // 50 = 250.
        Integer available = length.intValue() - ((tapeConfig.sizeToRows.get(labelWidth).intValue() + margin) * 2);
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(getText());
        // The text is laid out within the usable length computed above.
        labelCanvas.drawAligned(available);
        // With a label size set, the height to centre in comes from the offset table for the label
        // width, not from the canvas.
        Integer contentHeight = LabelHelper.getLabelSize() == null ? labelCanvas.canvasHeight : tapeConfig.sizeToOffset.get(labelWidth);
        // Centres horizontally: available 250 and text width 200 give x = 25.
        int x = (labelCanvas.available.intValue() - labelCanvas.width.intValue()) / 2;
        int y = (contentHeight.intValue() - labelCanvas.height.intValue()) / 2;
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(x, y + 0);
        // Overflow during drawing is added to any earlier truncation by unboxing both Booleans.
        this.truncated = this.truncated || labelCanvas.overflow;
        // The tail bitmap is kept as the preview, and the full bitmap is returned.
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override
    public final String getText() {
        // An empty text or a leading newline yields a single space. Otherwise only the first line
        // is rendered.
        if (description.isEmpty() || description.charAt(0) == '\n') {
            return " ";
        }
        return this.description.split("\n")[0];
    }

    @Override
    public final ArrayList getOptions() {
        ArrayList options = super.getOptions();
        Integer num = this.tapeLength;
        if (num != null) {
            options.add(new Property(num.toString(), "tapeLength"));
        }
        Float f = this.dieCutTapeLength;
        if (f != null) {
            options.add(new Property(f.toString(), "dieCutTapeLength"));
        }
        return options;
    }

    @Override
    public final String getTypeName() {
        return "CHSTUserDefined";
    }

    @Override
    public final String formatLength(Locale locale) {
        if (LabelHelper.getLabelSize() == null) {
            // The whole-number tape length is widened to float for the same formatter that the
            // die-cut length uses.
            return LabelHelper.format2Decimals(locale, (float) this.tapeLength.intValue());
        }
        return LabelHelper.format2Decimals(locale, this.dieCutTapeLength);
    }

    @Override
    public final Boolean applyOption(Property property) {
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        // Read once, so both cases below test the same label size.
        LabelSize currentModel = LabelHelper.getLabelSize();
        String str = property.name;
        switch (str) {
            case "dieCutTapeLength":
                Float valueOf = Float.valueOf(property.asString());
                this.dieCutTapeLength = valueOf;
                if (valueOf == null) {
                    return Boolean.FALSE;
                }
                if (currentModel != null) {
                    float resolution = tapeConfig.dpi.intValue();
                    // Width in dots is ceil(model width * dpi / mmPerInch). The parsed
                    // value itself is not used here.
                    this.length = (int) Math.ceil(currentModel.currentWidth * resolution / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            case "tapeLength":
                // Only integer text parses; "12.5" throws NumberFormatException, which this method
                // does not catch.
                Integer valueOf2 = Integer.valueOf(property.asString());
                this.tapeLength = valueOf2;
                if (valueOf2 == null) {
                    return Boolean.FALSE;
                }
                // With a label size set, tapeLength is stored but leaves the dot length unchanged.
                if (currentModel == null) {
                    int intValue = valueOf2;
                    // Example: dpi 180, length 50 and mmPerInch 25.4 give ceil(354.33) = 355.
                    this.length = (int) Math.ceil(tapeConfig.dpi.intValue() * intValue / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }
}
