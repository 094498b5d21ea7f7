/*
 * Builds a cable label whose text joins a near-end and a far-end location as "near / far", then
 * renders that text to a bitmap. applyOption parses option strings into the fields and, for the
 * two length options, may recompute the inherited length in dots. getOptions writes the non-null
 * fields back out. renderDefault lays out getText, which formats each end through formatRackPort.
 * Whether LabelHelper reports a label size also decides which height the text is centered in.
 */
package app.label;

import android.graphics.Bitmap;

import app.printer.LabelSize;
import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Cable label reading "near / far", e.g. "3-12:05 / 7-2:14". Whether tapeLength or
 * dieCutTapeLength drives length depends on whether LabelHelper reports a current model.
 */
public final class UniversalCableHstLabel extends TextLabel
{
	public Integer  tapeLength        = 0;
	public Float    dieCutTapeLength;
	public Boolean  floorAndGridLocation = false;
	// Near end
	public Integer  nearRackNumber    = 0;
	public String   nearGridLocation  = "";
	public Integer  nearRackLocation  = 0;
	public Integer  nearPortNumber    = 0;
	// Far end
	public Integer  farRackNumber     = 0;
	public String   farGridLocation   = "";
	public Integer  farRackLocation   = 0;
	public Integer  farPortNumber     = 0;

	@Override
	public Bitmap renderDefault()
	{
		truncated      = false;
		// End marker size in dots: scale is treated as millimetres, converted at the tape's dpi
		// and rounded up so it is never short.
		int markerSize = (int) Math.ceil(tapeConfig.dpi * scale / PrinterConstants.mmPerInch);
		// Each end loses its row margin plus the marker. For example, length 500 with 10 rows and
		// marker 8 leaves 500 - 2*18 = 464 dots for text.
		int available  = length - 2 * (tapeConfig.sizeToRows.get(labelWidth) + markerSize);

		LabelCanvas canvas = new LabelCanvas(this);
		canvas.measureText(getText());
		canvas.drawAligned(available);

		// With no reported label size the text is centered in the canvas's own height; otherwise
		// it is centered in the configured offset height for this tape width. Integer division
		// drops the half dot, so 64 and text 41 give centerY 11.
		int labelHeight = LabelHelper.getLabelSize() == null ? canvas.canvasHeight : tapeConfig.sizeToOffset.get(labelWidth);
		int centerX = (canvas.available - canvas.width) / 2;
		int centerY = (labelHeight      - canvas.height) / 2;

		canvas.prepareCanvases();
		canvas.drawSegment(centerX, centerY + 0);
		// truncated was cleared at the top, so after this OR it reflects only this render plus any
		// canvas overflow.
		truncated = truncated || canvas.overflow;
		preview = canvas.tailBitmap;

		return canvas.bitmap;
	}

	public String getText()
	{
		return formatRackPort(nearRackNumber, nearGridLocation, nearRackLocation, nearPortNumber) + " / " +
			   formatRackPort(farRackNumber,  farGridLocation,  farRackLocation,  farPortNumber);
	}

	public String getTypeName()
	{
		return "UniversalCableHST";
	}

	@Override
	public String formatLength(Locale l)
	{
		// Reports the field that drives length in each mode, formatted to two decimals for the
		// locale. Without a label size that is tapeLength widened to Float; otherwise it is
		// dieCutTapeLength.
		return LabelHelper.format2Decimals(l, LabelHelper.getLabelSize() == null ? Float.valueOf(tapeLength) : dieCutTapeLength);
	}

	@Override
	public ArrayList getOptions()
	{
		ArrayList ret = super.getOptions();
		if(tapeLength        != null) ret.add(new Property(tapeLength.toString(),   "tapeLength"));
		if(dieCutTapeLength  != null) ret.add(new Property(dieCutTapeLength.toString(), "dieCutTapeLength"));
		if(floorAndGridLocation != null) ret.add(new Property(floorAndGridLocation.toString(), "floorAndGridLocation"));
		if(nearRackNumber != null) ret.add(new Property(nearRackNumber.toString(), "nearRackNumber"));
		if(nearGridLocation    != null) ret.add(new Property(nearGridLocation, "nearGridLocation"));
		if(nearRackLocation    != null) ret.add(new Property(nearRackLocation.toString(), "nearRackLocation"));
		if(nearPortNumber      != null) ret.add(new Property(nearPortNumber.toString(),   "nearPortNumber"));
		if(farRackNumber  != null) ret.add(new Property(farRackNumber.toString(), "farRackNumber"));
		if(farGridLocation     != null) ret.add(new Property(farGridLocation, "farGridLocation"));
		if(farRackLocation     != null) ret.add(new Property(farRackLocation.toString(), "farRackLocation"));
		if(farPortNumber       != null) ret.add(new Property(farPortNumber.toString(),   "farPortNumber"));
		return ret;
	}

	@Override
	public Boolean applyOption(Property o)
	{
		// The superclass claims its own options first; only names it rejects reach the switch.
		if(super.applyOption(o)) return true;
		LabelSize current = LabelHelper.getLabelSize();
		switch(o.name)
		{
		// Non-numeric text makes Integer.valueOf throw NumberFormatException rather than return
		// false. Length is recomputed from these millimetres only while no label size is reported.
		case "tapeLength":       if((tapeLength       = Integer.valueOf(o.asString())) == null) return false; if(current == null) length = (int) Math.ceil(tapeLength * tapeConfig.dpi / PrinterConstants.mmPerInch); return true;
		// With a label size reported, length comes from that size's currentWidth, not from the
		// parsed dieCutTapeLength, which is only stored.
		case "dieCutTapeLength": if((dieCutTapeLength = Float  .valueOf(o.asString())) == null) return false; if(current != null) length = (int) Math.ceil(tapeConfig.dpi * current.currentWidth / PrinterConstants.mmPerInch); return true;
		case "floorAndGridLocation": if((floorAndGridLocation = o.asBoolean()) == null) return false; return true;
		case "nearRackNumber": if((nearRackNumber        = Integer.valueOf(o.asString())) == null) return false; return true;
		case "nearGridLocation":    if((nearGridLocation    = o.asString())                  == null) return false; return true;
		case "nearRackLocation":    if((nearRackLocation    = Integer.valueOf(o.asString())) == null) return false; return true;
		case "nearPortNumber":   if((nearPortNumber      = Integer.valueOf(o.asString())) == null) return false; return true;
		case "farRackNumber": if((farRackNumber        = Integer.valueOf(o.asString())) == null) return false; return true;
		case "farGridLocation":    if((farGridLocation     = o.asString())                  == null) return false; return true;
		case "farRackLocation":    if((farRackLocation     = Integer.valueOf(o.asString())) == null) return false; return true;
		case "farPortNumber":   if((farPortNumber       = Integer.valueOf(o.asString())) == null) return false; return true;
		default: return false;
		}
	}

	/**
	 * Writes one end as location-rackLocation:port, with the port zero-padded to two digits. Rack
	 * 3, rack location 12 and port 5 give "3-12:05", while port 123 stays "123". With
	 * floorAndGridLocation set, the grid string replaces the rack number.
	 */
	public final String formatRackPort(Integer rackNumber, String gridLocation, Integer rackLocation, Integer portNumber)
	{
		StringBuilder result = new StringBuilder();
		if(floorAndGridLocation) {
			result.append(gridLocation);
		} else {
			result.append(rackNumber.toString());
		}

		result.append("-");
		result.append(rackLocation.toString());
		result.append(":");
		result.append(String.format("%02d", portNumber));
		return result.toString();
	}
}
