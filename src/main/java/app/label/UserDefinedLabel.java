package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;

public final class UserDefinedLabel extends TextLabel2 {
    public UserDefinedLabel() {
        // The fixed 28 mm length is converted to dots and rounded up. For example, at 300 dpi with
        // mmPerInch 25.4, 28 × 300 / 25.4 = 330.7, giving 331.
        this.length = (int) Math.ceil((Float.valueOf(28.0f) * ((float) model.dpi.intValue())) / PrinterConstants.mmPerInch.floatValue());
    }

    @Override // app.label.TextLabel2
    public final Bitmap renderDefault() {
        int ceil = (int) Math.ceil(this.scale * model.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        // The usable width is the length minus, on each side, the model's margin plus scale in
        // dots. The model must have a margins entry.
        int intValue = this.length.intValue() - (((Integer) model.sizeToRows.get(labelWidth)).intValue() + ceil) * 2;
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(this.description);
        labelCanvas.drawAligned(intValue);
        // Centres the text horizontally in the available width and vertically in the canvas.
        int intValue2 = (labelCanvas.available.intValue() - labelCanvas.width.intValue()) / 2;
        Integer num = 2;
        int intValue3 = ((labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / num.intValue()) + 0;
        labelCanvas.prepareCanvases();
        labelCanvas.drawSegment(intValue2, intValue3);
        this.truncated = labelCanvas.overflow;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override // app.label.TextLabel2
    public final String getFontName() {
        return "FPUserDefined";
    }

    @Override // app.label.TextLabel2
    public final String getFormattedLength() {
        // Always reports 28 mm regardless of length, using the default locale's decimal mark.
        return String.format("%.2f", Float.valueOf(28.0f));
    }
}
