/*
 * A fixed-length free-text label that centres its description rather than getText. It follows the
 * same scheme as the horizontal faceplate: the constructor converts 28 millimetres to dots,
 * renderDefault removes a margin at each end, and the reported length is the constant 28 with two
 * decimals.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;

public final class UserDefinedLabel extends FreeTextLabel {
    public UserDefinedLabel() {
        this.length = (int) Math.ceil((Float.valueOf(28.0f) * ((float) tapeConfig.dpi.intValue())) / PrinterConstants.mmPerInch.floatValue());
    }

    @Override // app.label.TextLabel
    public final Bitmap renderDefault() {
        // The scale is converted to dots and rounded up; scale 1 at 180 dpi gives ceil(7.09) = 8.
        int margin = (int) Math.ceil(this.scale * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        int available = this.length.intValue() - (tapeConfig.sizeToRows.get(labelWidth).intValue() + margin) * 2;
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(this.description);
        labelCanvas.drawAligned(available);
        int x = (labelCanvas.available.intValue() - labelCanvas.width.intValue()) / 2;
        int y = (labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2;
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(x, y);
        // Only the canvas overflow flag decides truncation; the text width is not compared with
        // the margins.
        this.truncated = labelCanvas.overflow;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override // app.label.TextLabel
    public final String getTypeName() {
        return "FPUserDefined";
    }

    @Override // app.label.TextLabel
    public final String getFormattedLength() {
        // String.format without a Locale uses the default locale, so the decimal separator follows
        // the device settings.
        return String.format("%.2f", Float.valueOf(28.0f));
    }
}
