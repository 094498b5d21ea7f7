/*
 * Lays out a horizontal flag sized to wrap a cable. The chosen diameter key is looked up in the
 * application store and converted to a circumference in dots, and the measured text is drawn at
 * both ends of that span. The diameter key is exposed as an option and is restored through
 * applyOption, which tries the parent's options first.
 */
package app.label;

import android.graphics.Bitmap;

import com.epson.printerlabel.DatacomApplication;

import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public class HorizontalCableFlag extends RackLocationLabel {
    /**
     * Key into the store's diameter table; the value it maps to must parse as an integer, or
     * Integer.valueOf throws NumberFormatException in both renderDefault and formatLength.
     */
    public String cableDiameter = "";

    @Override // app.label.TextLabel
    public Bitmap renderDefault() {
        this.truncated = false;
        // Diameter × π is converted to dots and rounded up, e.g. diameter 6 at 180 dpi with
        // mmPerInch 25.4 gives ceil(6 × 3.1416 × 180 / 25.4) = ceil(133.6) = 134.
        Integer circumference = (int) Math.ceil(Integer.valueOf(DatacomApplication.welsaTixStore.getCableDiameter(this.cableDiameter)).intValue() * Math.PI
                * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        int padding = tapeConfig.feedDots.intValue() * 2;
        Integer available = circumference.intValue() + padding;
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(getText());
        labelCanvas.drawAligned(available);
        int y = (labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2;
        labelCanvas.prepareCanvases();
        // The first copy starts at the left edge; the second starts at available minus the text
        // width, so it ends at the far edge.
        labelCanvas.drawPiece(0, y, 0, tapeConfig.feedDots.intValue());
        int x = labelCanvas.available.intValue() - labelCanvas.width.intValue();
        labelCanvas.drawPiece(x, y, labelCanvas.available.intValue() - tapeConfig.feedDots.intValue(), labelCanvas.available);
        this.truncated = labelCanvas.overflow;
        // Text wider than one feed margin also counts as truncated, because each span passed to
        // drawPiece is feedDots wide.
        if (tapeConfig.feedDots.intValue() < labelCanvas.width.intValue()) {
            this.truncated = true;
        }
        this.length = labelCanvas.totalLength;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override // app.label.TextLabel
    public final ArrayList getOptions() {
        ArrayList options = super.getOptions();
        String str = this.cableDiameter;
        if (str != null) {
            options.add(new Property(str, "cableDiameter"));
        }
        return options;
    }

    @Override // app.label.TextLabel
    public final String getTypeName() {
        return "HorizontalCableFlag";
    }

    @Override // app.label.TextLabel
    public final String formatLength(Locale locale) {
        // Millimetres are two feed margins converted from dots, plus the unrounded diameter × π,
        // plus twice scale. For example, feedDots 36 at 180 dpi gives 2 × 5.08 = 10.16; diameter 6
        // adds 18.85 and scale 1 adds 2, for 31.01 in total.
        return LabelHelper.format2Decimals(
                locale,
                ((PrinterConstants.mmPerInch * ((float) tapeConfig.feedDots.intValue())) / tapeConfig.dpi.intValue() * 2.0f) + ((float) (Integer.valueOf(DatacomApplication.welsaTixStore.getCableDiameter(this.cableDiameter)).intValue() * (float) Math.PI)) + ((float) this.scale * 2.0f)
        );
    }

    @Override // app.label.TextLabel
    public final Boolean applyOption(Property property) {
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        // Any other name that the parent did not handle is rejected; a null value is still stored
        // but is reported as not applied.
        if (!property.name.equals("cableDiameter")) {
            return Boolean.FALSE;
        }
        String asString = property.asString();
        this.cableDiameter = asString;
        return asString == null ? Boolean.FALSE : Boolean.TRUE;
    }
}
