/*
 * A fixed-length faceplate label. The constructor sets the length to 28 millimetres in dots, and
 * renderDefault centres the text in the space left after a margin at each end. The reported length
 * is always the constant 28 with two decimals, whatever the stored length.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;

public final class HorizontalFaceplate extends RackLocationLabel {
    public HorizontalFaceplate() {
        // At 180 dpi with mmPerInch 25.4, 28 × 180 / 25.4 = 198.4, which rounds up to 199 dots.
        this.length = (int) Math.ceil((Float.valueOf(28.0f) * ((float) tapeConfig.dpi.intValue())) / PrinterConstants.mmPerInch.floatValue());
    }

    @Override // app.label.TextLabel
    public final Bitmap renderDefault() {
        int margin = (int) Math.ceil(this.scale * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        // Each end loses the sizeToRows entry for labelWidth plus the scale margin. With length
        // 199, entry 10 and scale 1, the margin is ceil(7.09) = 8 and available is 199 − 36 = 163.
        // A missing entry makes intValue throw NullPointerException.
        int available = this.length.intValue() - (tapeConfig.sizeToRows.get(labelWidth).intValue() + margin) * 2;
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(getText());
        labelCanvas.drawAligned(available);
        // Integer division rounds the centring offset toward zero; the offset turns negative when
        // the text is wider than the space.
        int x = (labelCanvas.available.intValue() - labelCanvas.width.intValue()) / 2;
        int y = (labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2;
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(x, y);
        this.truncated = labelCanvas.overflow;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override // app.label.TextLabel
    public final String getTypeName() {
        return "HorizontalFaceplate";
    }

    @Override // app.label.TextLabel
    public final String getFormattedLength() {
        // String.format without a Locale uses the default locale, so the decimal separator follows
        // the device settings.
        return String.format("%.2f", Float.valueOf(28.0f));
    }
}
