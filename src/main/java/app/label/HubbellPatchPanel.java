/*
 * Lays out a strip of port labels for a patch panel. Each render derives panelOffset from
 * portWidth and panelLength, sizes the canvas to the ports' total width minus that offset, then
 * measures and draws each port's text in its own cell, with optional guide lines between cells.
 * The first and last ports centre their text in a span adjusted by a quarter of the offset. The
 * part number, offset and length are exposed as options and restored through applyOption after the
 * parent's options.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public final class HubbellPatchPanel extends UniversalPatchPanelLabel {
    public String hubbellPartNumber = "";
    /**
     * Recomputed at the start of every renderDefault from portWidth and panelLength, so a value
     * restored through the "b" option lasts only until the next render.
     */
    public Float panelOffset = Float.valueOf(4.5f);
    public Float panelLength = Float.valueOf(94.615f);

    @Override // app.label.TextLabel
    public final Bitmap renderDefault() {
        // The offset is 2w − (L − 2 − 4w) = 6w − L + 2. For example, portWidth 15.875 and
        // panelLength 94.615 give 95.25 − 94.615 + 2 = 2.635.
        this.panelOffset = Float.valueOf(
                (this.portWidth.floatValue() * 2.0f) - (this.panelLength.floatValue() - 2.0f - (this.portWidth.floatValue() * 4.0f))
        );
        this.truncated = Boolean.FALSE;
        // Canvas width in dots is ports × portWidth minus the offset, converted and rounded. With
        // 6 ports this is (95.25 − 2.635) × 180 / 25.4 ≈ 656.3, which rounds to 656.
        Integer totalWidth = Integer.valueOf(
                Math.round(
                        ((Float.valueOf(this.portWidth.floatValue() * this.numberOfPorts.intValue()).floatValue() - this.panelOffset.floatValue())
                                * tapeConfig.dpi.intValue())
                                / PrinterConstants.mmPerInch.floatValue()
                )
        );
        // A 15.875 port at 180 dpi is 112.5 dots, which Math.round makes 113.
        Integer portWidthDots = Integer.valueOf(Math.round((this.portWidth.floatValue() * tapeConfig.dpi.intValue()) / PrinterConstants.mmPerInch.floatValue()));
        LabelCanvas labelCanvas = new LabelCanvas(this);
        // The canvas is laid out and prepared once; each pass of the loop then re-measures one
        // port's text before drawing it.
        labelCanvas.layoutWith(totalWidth, Boolean.FALSE);
        labelCanvas.prepareCanvases();
        for (int i = 0; i < this.numberOfPorts.intValue(); i++) {
            labelCanvas.measureText(formatPort(i));
            // The left edge of port i is shifted left by half the offset and rounded up. For port
            // 0 this is ceil(−1.3175 × 180 / 25.4) = ceil(−9.34) = −9.
            int portEdge = (int) Math.ceil(
                    ((Float.valueOf(i * this.portWidth.floatValue() - (this.panelOffset.floatValue() / 2.0f)).floatValue() * ((float) tapeConfig.dpi.intValue())) / PrinterConstants.mmPerInch.floatValue())
            );
            Integer margin = tapeConfig.sizeToRows.get(labelWidth);
            // Each cell is shifted further left by the sizeToRows entry for labelWidth.
            int portStart = portEdge - margin.intValue();
            // The first port centres across portWidthDots plus a quarter of the offset in dots,
            // the last across portWidthDots minus that quarter, and the others across
            // portWidthDots. For example, a quarter of 0.659 rounds to 5 dots, so port 0 centres
            // in 118 dots.
            int textX = i == 0 ? ((Math.round((this.panelOffset.floatValue() / 4.0f) * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue()) + portWidthDots.intValue()) - labelCanvas.width.intValue()) / 2 : i == this.numberOfPorts.intValue() - 1 ? ((portWidthDots.intValue() - Math.round((this.panelOffset.floatValue() / 4.0f) * tapeConfig.dpi.intValue() / PrinterConstants.mmPerInch.floatValue())) - labelCanvas.width.intValue()) / 2 : (portWidthDots.intValue() - labelCanvas.width.intValue()) / 2;
            int x = textX + portStart;
            // The text is centred vertically, then moved down one dot.
            int y = ((labelCanvas.canvasHeight.intValue() - labelCanvas.height.intValue()) / 2) + 1;
            // Guide lines go before every port except the first, and only when
            // includeLinesBetweenLabels is the Boolean.TRUE instance.
            if (!(i == 0 || Boolean.TRUE != this.includeLinesBetweenLabels)) {
                labelCanvas.drawGuideLine(portStart);
            }
            labelCanvas.drawPiece(x, y, portStart, portWidthDots.intValue() + portStart);
            // Sets truncation when the remaining slack is under twice the sizeToRows entry, or
            // when the text is taller than the canvas. The slack is half a cell, less a quarter of
            // the offset in dots, less half the text width; e.g. 56 − 4.67 − 30 = 21.3 for a
            // 60-dot text. The same reduced width is used for every port, and the flag is never
            // cleared within the loop.
            if (Float.valueOf((portWidthDots.intValue() / 2) - ((this.panelOffset.floatValue() / 4.0f) * tapeConfig.dpi.intValue()) / PrinterConstants.mmPerInch.floatValue()).floatValue() - (labelCanvas.width.intValue() / 2) < tapeConfig.sizeToRows.get(labelWidth).intValue() * 2 || labelCanvas.canvasHeight.intValue() < labelCanvas.height.intValue()) {
                this.truncated = Boolean.TRUE;
            }
        }
        this.length = labelCanvas.totalLength;
        this.preview = labelCanvas.tailBitmap;
        return labelCanvas.bitmap;
    }

    @Override // app.label.TextLabel
    public final ArrayList getOptions() {
        ArrayList options = super.getOptions();
        String str = this.hubbellPartNumber;
        if (str != null) {
            options.add(new Property(str, "hubbellPartNumber"));
        }
        Float f = this.panelOffset;
        if (f != null) {
            // The offset option is stored under the name "b", which is the name applyOption reads
            // back.
            options.add(new Property(String.valueOf(f), "b"));
        }
        Float f2 = this.panelLength;
        if (f2 != null) {
            options.add(new Property(String.valueOf(f2), "hubbellLength"));
        }
        return options;
    }

    @Override // app.label.TextLabel
    public final String getTypeName() {
        return "HubbellPatchPanel";
    }

    @Override // app.label.TextLabel
    public final String formatLength(Locale locale) {
        // Millimetres are ports × portWidth, plus twice the integer part of scale, minus the
        // offset; for scale 1 this is 95.25 + 2 − 2.635 = 94.615.
        return LabelHelper.format2Decimals(
                locale,
                ((this.portWidth.floatValue() * this.numberOfPorts.intValue()) + ((int) this.scale * 2)) - this.panelOffset.floatValue()
        );
    }

    @Override // app.label.TextLabel
    public final Boolean applyOption(Property property) {
        if (super.applyOption(property)) {
            return Boolean.TRUE;
        }
        String str = property.name;
        // A null property name makes the string switch throw NullPointerException.
        switch (str) {
            case "b":
                // Float.valueOf throws on a non-numeric value; an absent one is not applied.
                if (property.asString() == null) {
                    return Boolean.FALSE;
                }
                Float valueOf = Float.valueOf(property.asString());
                this.panelOffset = valueOf;
                return valueOf == null ? Boolean.FALSE : Boolean.TRUE;
            case "hubbellLength":
                if (property.asString() == null) {
                    return Boolean.FALSE;
                }
                Float valueOf2 = Float.valueOf(property.asString());
                this.panelLength = valueOf2;
                return valueOf2 == null ? Boolean.FALSE : Boolean.TRUE;
            case "hubbellPartNumber":
                String asString = property.asString();
                // The part number is stored even when it is null, but a null is reported as not
                // applied.
                this.hubbellPartNumber = asString;
                return asString == null ? Boolean.FALSE : Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }
}
