/*
 * Renders a one-line label whose text is turned a quarter turn and, when repetition is on, copied
 * side by side across the usable tape length. When the font size is 0, renderDefault tries sizes
 * from a stored list until the text fits. getOptions and applyOption move the diameter, the two
 * tape lengths, the repeat flag and the auto font size to and from Property lists. applyOption
 * recomputes the dot length from millimetres, using the die-cut length when a label size is set
 * and the cable-wrap length when none is set, and formatLength reports the same one of the two
 * lengths.
 */
package app.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;

import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.PrinterConstants;
import com.epson.printerlabel.DatacomApplication;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CableWrapRotateLLabel extends FreeTextLabel {
    public String cableWrapDiameter;
    public Float cableWrapTapeLength;
    public Float dieCutTapeLength;
    /**
     * A null value counts as off in renderText, the same as FALSE.
     */
    public Boolean isRepeat;
    /**
     * Kept as the raw string given to applyOption; getOptions parses it again and writes "0" when
     * it is not an integer.
     */
    public String fontSizeAuto;

    @Override
    public final Bitmap renderText(String str) {
        Bitmap renderText = super.renderText(str);
        Matrix matrix = new Matrix();
        // A -90 degree rotation swaps width and height, so the rotated bitmap's width is the
        // original text height.
        matrix.postRotate(-90.0f);
        Bitmap createBitmap = Bitmap.createBitmap(renderText, 0, 0, renderText.getWidth(), renderText.getHeight(), matrix, true);
        Math.ceil((double) createBitmap.getWidth() / PrinterConstants.mmPerInch.floatValue() * tapeConfig.dpi.intValue());
        // The cast truncates scale before multiplying: spacing 4 and scale 2.5 give 4 * 2 = 8.
        int margin = tapeConfig.spacing.intValue() * (int) this.scale;
        // Both ends lose the row margin plus the spacing margin: length 400, row margin 20 and
        // margin 8 give 400 - 56 = 344.
        int available = length - ((tapeConfig.sizeToRows.get(labelWidth).intValue() + margin) * 2);
        // Repeat the rotated text as often as it fits when repetition is on.
        int count;
        // The division is only evaluated when isRepeat is TRUE, and a result of 0 is also raised
        // to 1. Example: available 344 and rotated width 100 give 3 copies.
        if (!Boolean.TRUE.equals(this.isRepeat) || (count = available / createBitmap.getWidth()) == 0) {
            count = 1;
        }
        int width = createBitmap.getWidth();
        Bitmap createBitmap2 = Bitmap.createBitmap(createBitmap.getWidth() * count, createBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap2);
        for (int i2 = 0; i2 < count; i2++) {
            // Copies are placed edge to edge at multiples of the rotated width, with no gap
            // between them.
            canvas.drawBitmap(createBitmap, (float) (i2 * width), 0.0f, null);
        }
        return createBitmap2;
    }

    @Override
    public final Bitmap renderDefault() {
        String text = getText();
        Boolean valueOf = Boolean.FALSE;
        // Cleared before layout so that only this render can mark the label as truncated.
        this.truncated = valueOf;
        // The same usable length that renderText computes, with the scale truncated to an int.
        int intValue = length - ((tapeConfig.sizeToRows.get(labelWidth).intValue() + (tapeConfig.spacing.intValue() * ((int) this.scale))) * 2);
        LabelCanvas labelCanvas = new LabelCanvas(this);
        // A font size of 0 selects automatic sizing.
        if (this.fontSize.intValue() == 0) {
            // The first value of the store's "fontSizeAuto" attribute is a list of font sizes held
            // as strings.
            List list = (List) DatacomApplication.welsaTixStore.getAttribute("fontSizeAuto").get(0);
            // Try the listed font sizes from the end of the list until the text fits.
            boolean fitted = false;
            // Index 0 is never tried. A four-entry list tries indices 3, 2 and 1, and a one-entry
            // list tries none, which leaves the font size at 0 and the label truncated.
            for (int size = list.size() - 1; size > 0; size--) {
                this.fontSize = Integer.valueOf((String) list.get(size));
                Boolean notTruncated = Boolean.FALSE;
                // Both flags are reset on each try because measureText and layoutWith can set
                // them.
                this.truncated = notTruncated;
                labelCanvas.overflow = notTruncated;
                labelCanvas.measureText(text);
                labelCanvas.layoutWith(intValue, notTruncated);
                if (!this.truncated.booleanValue() && !labelCanvas.overflow.booleanValue()) {
                    fitted = true;
                    break;
                }
            }
            if (!fitted) {
                // When nothing fits, the font size stays at the last size tried, the one at index
                // 1.
                this.truncated = Boolean.TRUE;
            }
        } else {
            labelCanvas.measureText(text);
            labelCanvas.layoutWith(intValue, valueOf);
        }
        // Centres the text block vertically: canvas height 64 and text height 40 give y = 12.
        int y = (labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2 + 0;
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(0, y);
        // Overflow during drawing also marks the label as truncated, even after a size fitted.
        if (labelCanvas.overflow.booleanValue()) {
            this.truncated = Boolean.TRUE;
        }
        // After rendering, length holds the canvas's total length rather than the value set from
        // options.
        this.length = labelCanvas.totalLength;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override
    public final String getText() {
        // An empty description or a leading newline yields a single space; otherwise only the text
        // before the first newline is rendered, so "A\nB" gives "A".
        if (this.description.isEmpty() || this.description.charAt(0) == '\n') {
            return " ";
        }
        return this.description.split("\n")[0];
    }

    @Override
    public final void reset() {
        labelWidth.floatValue();
        ((LabelSpec) LabelTypes.typesByName.get("CableWrapRotateL")).columnCount.intValue();
    }

    @Override
    public final Layout.Alignment getAlignment() {
        return Layout.Alignment.ALIGN_CENTER;
    }

    @Override
    public final ArrayList getOptions() {
        // Adds its own entries to the superclass list; fields that are null are left out.
        ArrayList options = super.getOptions();
        String str = this.cableWrapDiameter;
        if (str != null) {
            options.add(new Property(str, "cableWrapCableDiameter"));
        }
        Float f = this.cableWrapTapeLength;
        if (f != null) {
            options.add(new Property(f.toString(), "cableWrapTapeLength"));
        }
        f = this.dieCutTapeLength;
        if (f != null) {
            options.add(new Property(f.toString(), "dieCutTapeLength"));
        }
        Boolean bool = this.isRepeat;
        if (bool != null) {
            options.add(new Property(bool.toString(), "isRepeat"));
        }
        str = this.fontSizeAuto;
        if (str != null) {
            try {
                // Parsing normalises the number, so "08" is written as "8".
                options.add(new Property(Integer.valueOf(str).toString(), "fontSizeAuto"));
            } catch (NumberFormatException e) {
                options.add(new Property("0", "fontSizeAuto"));
            }
        }
        return options;
    }

    @Override
    public final String getTypeName() {
        return "CableWrapRotateL";
    }

    @Override
    public final String formatLength(Locale locale) {
        Float valueOf;
        // With no label size, a length below this minimum raises cableWrapTapeLength to the
        // minimum before it is formatted.
        float dm = LabelHelper.getMinimumLength();
        if (LabelHelper.getLabelSize() == null) {
            if (((float) this.length) < dm) {
                this.cableWrapTapeLength = Float.valueOf(dm);
            }
            valueOf = this.cableWrapTapeLength;
        } else {
            // With a label size set, the die-cut length is reported instead.
            valueOf = this.dieCutTapeLength;
        }
        return LabelHelper.format2Decimals(locale, valueOf);
    }

    @Override
    public final Boolean applyOption(Property property) {
        // The superclass handles its own option names first; only names it rejects reach the
        // switch.
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        switch (str) {
            case "dieCutTapeLength":
                this.dieCutTapeLength = Float.valueOf(property.asString());
                if (this.dieCutTapeLength == null) {
                    return Boolean.FALSE;
                }
                if (LabelHelper.getLabelSize() != null) {
                    // Dots are ceil(mm * dpi / mmPerInch): 30 mm at 180 dpi gives ceil(212.6) =
                    // 213. The die-cut length sets the dots only when a label size is set.
                    this.length = (int) Math.ceil(this.dieCutTapeLength * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            case "cableWrapTapeLength":
                this.cableWrapTapeLength = Float.valueOf(property.asString());
                if (this.cableWrapTapeLength == null) {
                    return Boolean.FALSE;
                }
                if (LabelHelper.getLabelSize() == null) {
                    // The cable-wrap length sets the dots only when no label size is set, so the
                    // two lengths never both drive length.
                    this.length = (int) Math.ceil(this.cableWrapTapeLength * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch);
                }
                return Boolean.TRUE;
            case "isRepeat":
                // asBoolean can return null, and the option is then reported as not applied.
                this.isRepeat = property.asBoolean();
                if (this.isRepeat == null) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            case "fontSizeAuto":
                try {
                    this.fontSizeAuto = property.asString();
                    // Non-numeric text sets the font size to 0, which switches renderDefault to
                    // automatic sizing, while fontSizeAuto keeps the raw string.
                    this.fontSize = Integer.valueOf(this.fontSizeAuto);
                } catch (NumberFormatException e) {
                    this.fontSize = 0;
                }
                return Boolean.TRUE;
            case "cableWrapCableDiameter":
                if (DatacomApplication.welsaTixStore.getCableDiameter(property.asString()) == null) {
                    // A diameter that the store does not know is saved as "custom", not as the
                    // given value.
                    this.cableWrapDiameter = "custom";
                } else {
                    this.cableWrapDiameter = property.asString();
                    if (this.cableWrapDiameter == null) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }
}
