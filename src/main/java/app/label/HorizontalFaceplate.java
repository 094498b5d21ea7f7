package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;

public final class HorizontalFaceplate extends RackLocationLabel {
    public HorizontalFaceplate() {
        this.length = (int) Math.ceil((Float.valueOf(28.0f) * ((float) model.dpi.intValue())) / PrinterConstants.mmPerInch.floatValue());
    }

    @Override // app.label.TextLabel2
    public final Bitmap renderDefault() {
        int ceil = (int) Math.ceil(this.scale * model.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        int intValue = this.length.intValue() - (((Integer) model.sizeToRows.get(labelWidth)).intValue() + ceil) * 2;
        LabelCanvas labelCanvas = new LabelCanvas(this);
        labelCanvas.measureText(getText());
        labelCanvas.drawAligned(intValue);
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
        return "HorizontalFaceplate";
    }

    @Override // app.label.TextLabel2
    public final String getFormattedLength() {
        return String.format("%.2f", Float.valueOf(28.0f));
    }
}
