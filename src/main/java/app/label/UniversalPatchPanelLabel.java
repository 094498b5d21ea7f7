/*
 * Renders a patch-panel label as a row of equal port slots, one formatted location per port, with
 * optional guide lines between slots. renderDefault sizes the canvas for all ports, centers each
 * port's text in its slot and sets length from the canvas afterwards. formatPort builds each text
 * from the inherited location fields.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.PrinterConstants;

public class UniversalPatchPanelLabel extends PatchPanelLabel
{
	public Bitmap renderDefault()
	{
		truncated = false;
		Integer widthScaled = Math.round(portWidth * numberOfPorts * tapeConfig.dpi /PrinterConstants.mmPerInch);
		Integer portWidthScaled = Math.round((float)portWidth * tapeConfig.dpi /PrinterConstants.mmPerInch);
		LabelCanvas canvas = new LabelCanvas(this);
		canvas.layoutWith(widthScaled, false);
		canvas.prepareCanvases();

		for(int port = 0; port < numberOfPorts; port ++)
		{
            canvas.measureText(formatPort(port));
            // Each slot starts at its millimetre offset converted to dots, less the tape's row
            // margin.
            int portSpacePosition = (int) Math.ceil(portWidth * port * tapeConfig.dpi /PrinterConstants.mmPerInch) - tapeConfig.sizeToRows.get(labelWidth);
            int centerX = portSpacePosition + ((portWidthScaled - canvas.width) / 2);
            int centerY = ((canvas.canvasHeight - canvas.height) / 2);

            if (port != 0 && includeLinesBetweenLabels == Boolean.TRUE) {
                canvas.drawGuideLine(portSpacePosition);
            }

            canvas.drawPiece(centerX, centerY, portSpacePosition, portSpacePosition + portWidthScaled);
            // A port counts as truncated when its horizontal slack is under two row margins or its
            // text is taller than the canvas.
            if(portWidthScaled - canvas.width < 2*tapeConfig.sizeToRows.get(labelWidth) || canvas.canvasHeight < canvas.height)
            {
                truncated = true;
            }
		}

		length = canvas.totalLength;
		preview = canvas.tailBitmap;
		return canvas.bitmap;
	}

	public final String getText() {
		StringBuilder text = new StringBuilder();
		text.append(formatPort(0));
		for (int port = 1; port < numberOfPorts; port++) {
			text.append(" ");
			text.append(formatPort(port));
		}
		return text.toString();
	}

	@Override
	public String getTypeName()
	{
		return "UniversalPatchPanel";
	}

	public final String formatPort(Integer port) {
		// With sequence false every port repeats portNumber. Otherwise port p adds p * increment,
		// so portNumber 1 and increment 2 give 01, 03, 05.
		int actualPort = sequence == Boolean.FALSE ? 0 : port;

		StringBuilder result = new StringBuilder();
		if(floorAndGridLocation) {
			result.append(floorNumber.toString());
			result.append(spaceNumber);
			result.append(".");
			result.append(gridLocation);
		} else {
			result.append(rackNumber.toString());
		}

		result.append("-");
		result.append(rackLocation.toString());
		result.append(":");
		result.append(String.format("%02d", portNumber + actualPort * increment));
		return result.toString();
	}
}
