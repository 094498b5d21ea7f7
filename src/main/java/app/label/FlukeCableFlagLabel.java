/*
 * Renders a flag label whose text area is as long as the cable circumference, with a feed margin
 * on each side. The canvas measures the text and lays it out across that width, then draws one
 * piece from each end. The result sets truncated, length and preview and returns the main bitmap.
 */
package app.label;

import app.printer.PrinterConstants;

import android.graphics.Bitmap;

import com.epson.printerlabel.DatacomApplication;

/**
 * Renders a label whose text area spans the cable circumference, with a margin on each side.
 */
public final class FlukeCableFlagLabel extends HorizontalCableFlag {
    public String text;

    public FlukeCableFlagLabel() {
        super();
    }

    @Override // app.label.HorizontalCableFlag
    public final Bitmap renderDefault() {
        // Cleared first so a failure before the end leaves it false.
        this.truncated = false;

        // Compute text area width from cable diameter and scale
        Integer textAreaWidth = (int) Math.ceil(Integer.valueOf(DatacomApplication.welsaTixStore.getCableDiameter(this.cableDiameter)).intValue()
                * 3.141592653589793 * this.tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue());
        // Adds a margin on each side, e.g. 268 + 2 × 20 = 308.
        Integer requiredWidth = Integer.valueOf(textAreaWidth.intValue() + this.tapeConfig.feedDots.intValue() * 2);

        // The text is measured before drawAligned lays it out across requiredWidth. The
        // circumference width is diameter × π × dpi / mmPerInch, rounded up, so a product of 267.2
        // gives 268.
        LabelCanvas canvas = new LabelCanvas(this);
        canvas.measureText(this.text);
        canvas.drawAligned(requiredWidth);

        // Integer division rounds down: heights 101 and 80 give an offset of 10.
        Integer centerOffset = Integer.valueOf(canvas.canvasHeight.intValue() - canvas.height.intValue()) / 2;
        // Prepared only after the layout, and after centerOffset is taken from the laid-out
        // heights.
        canvas.prepareCanvases();

        // Left dead zone
        canvas.drawPiece(0, centerOffset.intValue(), 0, Integer.valueOf(this.tapeConfig.feedDots.intValue() + 0).intValue());
        // deadZoneEnd is where the last canvas-width stretch begins. For example, available 308
        // and width 20 give 288.
        Integer deadZoneEnd = Integer.valueOf(canvas.available.intValue() - canvas.width.intValue());

        // Right dead zone
        canvas.drawPiece(deadZoneEnd.intValue(), centerOffset.intValue(),
                         Integer.valueOf(canvas.available.intValue() - this.tapeConfig.feedDots.intValue()).intValue(), canvas.available);

        // True when the canvas overflowed or the margin is narrower than the canvas width.
        this.truncated = canvas.overflow;
        // A margin narrower than one canvas width also marks the label as truncated, even when
        // nothing overflowed.
        if (this.tapeConfig.feedDots.intValue() < canvas.width.intValue()) {
            this.truncated = true;
        }

        this.length = canvas.totalLength;

        // preview is the canvas's tail bitmap, which is kept apart from the main bitmap that is
        // returned.
        this.preview = canvas.tailBitmap;

        return canvas.bitmap;
    }
}
