/*
 * Renders the first line of a label at a fixed height taken from the per-width offset table,
 * centred both ways within the tape length after margins. renderText pads or crops each rendered
 * text bitmap to that height and marks the label truncated when the text is taller. applyOption
 * converts tapeLength (no label size) or dieCutTapeLength (label size set) from millimetres into
 * the dot length, and formatLength reports the same one of the two lengths.
 */
package app.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class UserDefinedCwLabel extends FreeTextLabel {
    public Float dieCutTapeLength;
    public Integer tapeLength = 0;

    @Override
    public final Bitmap renderText(String str) {
        // A string made only of newlines is rendered as a single space, matching what getText
        // returns for a leading newline.
        if (Pattern.compile("^\n+$").matcher(str).find()) {
            str = " ";
        }
        Bitmap renderText = super.renderText(str);
        int width = renderText.getWidth();
        int height = renderText.getHeight();
        boolean z = true;
        // The label is truncated if it already was or if the rendered text is taller than the
        // offset height for this width.
        if (!(this.truncated.booleanValue() || renderText.getHeight() > tapeConfig.sizeToOffset.get(labelWidth).intValue())) {
            z = false;
        }
        this.truncated = Boolean.valueOf(z);
        Bitmap createBitmap = Bitmap.createBitmap(width, tapeConfig.sizeToOffset.get(labelWidth).intValue(), Bitmap.Config.ARGB_8888);
        // The text is centred in a bitmap of fixed height: offset 64 and height 40 give
        // round(12.0) = 12. Taller text gets a negative offset and is cut at the top and bottom.
        new Canvas(createBitmap).drawBitmap(renderText, 0.0f, (float) Math.round((((float) (tapeConfig.sizeToOffset.get(labelWidth).intValue() - height)) / 2.0f)), null);
        return createBitmap;
    }

    @Override
    public final Bitmap renderDefault() {
        // Cleared first, because renderText and drawing can set it again during this render.
        this.truncated = Boolean.FALSE;
        int margin = (int) Math.ceil(this.scale * (float) tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        Integer available = length.intValue() - ((tapeConfig.sizeToRows.get(labelWidth).intValue() + margin) * 2);
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(getText());
        labelCanvas.drawAligned(available);
        int x = (labelCanvas.available.intValue() - labelCanvas.width.intValue()) / 2;
        // Rounding splits an odd gap: offset 64 and height 41 give round(11.5) = 12.
        int y = Math.round((tapeConfig.sizeToOffset.get(labelWidth).intValue() - labelCanvas.height.intValue()) / 2.0F);
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(x, y);
        // Overflow during drawing is added to any truncation that renderText set.
        this.truncated = this.truncated || labelCanvas.overflow;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override
    public final String getText() {
        if (description.isEmpty() || description.charAt(0) == '\n') {
            return " ";
        }
        return this.description.split("\n")[0];
    }

    @Override
    public final void reset() {
        labelWidth.floatValue();
        ((LabelSpec) LabelTypes.typesByName.get("CWUserDefined")).widthMm.floatValue();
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
        return "CWUserDefined";
    }

    @Override
    public final String formatLength(Locale locale) {
        // Without a label size, the whole-number tapeLength is reported; otherwise the die-cut
        // length.
        if (LabelHelper.getLabelSize() == null) {
            return LabelHelper.format2Decimals(locale, (float) this.tapeLength.intValue());
        }
        return LabelHelper.format2Decimals(locale, this.dieCutTapeLength);
    }

    @Override
    public final Boolean applyOption(Property property) {
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        switch (str) {
            case "dieCutTapeLength":
                Float valueOf = Float.valueOf(property.asString());
                this.dieCutTapeLength = valueOf;
                if (valueOf == null) {
                    return Boolean.FALSE;
                }
                if (LabelHelper.getLabelSize() != null) {
                    // Width in dots is ceil(length * dpi / mmPerInch), used only when a
                    // model is current.
                    this.length = (int) Math.ceil(this.dieCutTapeLength * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            case "tapeLength":
                // Only integer text parses; a decimal string throws NumberFormatException out of
                // this method.
                Integer valueOf2 = Integer.valueOf(property.asString());
                this.tapeLength = valueOf2;
                if (valueOf2 == null) {
                    return Boolean.FALSE;
                }
                // With a label size set, tapeLength is stored but leaves the dot length unchanged.
                if (LabelHelper.getLabelSize() == null) {
                    int intValue = this.tapeLength;
                    // The int product is divided by the Float: 10 mm at 360 dpi gives ceil(3600 /
                    // 25.4) = ceil(141.73) = 142.
                    this.length = (int) Math.ceil(tapeConfig.dpi.intValue() * intValue / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }
}
