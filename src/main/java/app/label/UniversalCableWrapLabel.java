/*
 * Builds the same near / far cable text for a wrap label, but always centers it within the tape
 * width's configured offset height. renderText pads or clips each rendered text bitmap to that
 * height. applyOption parses option strings into fields and may recompute length in dots, and
 * getOptions writes the non-null fields back out. renderDefault lays out getText within length
 * minus the end margins. LabelHelper's reported label size selects which length field sets length
 * and which one formatLength reports.
 */
package app.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.printer.LabelSpec;
import app.printer.LabelTypes;
import app.printer.PrinterConstants;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Locale;

public final class UniversalCableWrapLabel extends TextLabel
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
	public Bitmap renderText(String text)
	{
		// The result is always exactly sizeToOffset tall. Taller text marks truncated and, because
		// the offset goes negative, is clipped evenly at top and bottom. For example, a height of
		// 100 with text 59 tall gives round(20.5) = 21.
		Bitmap label = super.renderText(text);
		int w = label.getWidth();
		int h = label.getHeight();
		// ORs into truncated, so a truncation flagged earlier in the same render is kept.
		truncated = truncated || label.getHeight() > tapeConfig.sizeToOffset.get(labelWidth);
		Bitmap withPadding = Bitmap.createBitmap(w, tapeConfig.sizeToOffset.get(labelWidth), Bitmap.Config.ARGB_8888);
		int offset = (int)Math.round((tapeConfig.sizeToOffset.get(labelWidth) - h) / 2.0f);
		// Only the height changes: the text keeps its width and is drawn at x 0.
		new Canvas(withPadding).drawBitmap(label, 0, offset, null);
		return withPadding;
	}

	@Override
	public Bitmap renderDefault()
	{
		truncated      = false;
		int markerSize = (int) Math.ceil(tapeConfig.dpi * scale / PrinterConstants.mmPerInch);
		// Reserves row margin plus marker at each end. For example, length 400 with 8 rows and
		// marker 12 leaves 400 - 40 = 360 dots.
		int available  = length - 2 * (tapeConfig.sizeToRows.get(labelWidth) + markerSize);

		LabelCanvas canvas = new LabelCanvas(this);
		canvas.measureText(getText());
		canvas.drawAligned(available);

		int centerX = (canvas.available - canvas.width) / 2;
		// The vertical center always uses the offset height and rounds rather than truncating.
		// Offset 60 with text 45 gives round(7.5) = 8.
		int centerY = (int)Math.round((tapeConfig.sizeToOffset.get(labelWidth) - canvas.height) / 2.0f);

		canvas.prepareCanvases();
		canvas.drawSegment(centerX, centerY);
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
		return "UniversalCableWrap";
	}

	@Override
	public String formatLength(Locale l)
	{
		// The conditional mixes Integer and Float, so both branches are unboxed and promoted to
		// float before the two-decimal formatting.
		return LabelHelper.format2Decimals(l, LabelHelper.getLabelSize() == null ? tapeLength : dieCutTapeLength);
	}

	@Override
	public void reset()
	{
		// Both values are read but not used
		labelWidth.floatValue();
		((LabelSpec) LabelTypes.typesByName.get("UniversalCableWrap")).widthMm.floatValue();
	}

	@Override
	public ArrayList getOptions()
	{
		// Non-null fields are appended after the superclass's options, as strings under their
		// field names, which are the same names applyOption switches on.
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
		// Names the superclass accepts stop here; unknown names fall through to false.
		if(super.applyOption(o)) return true;
		switch(o.name)
		{
		// Text such as "12.5" makes Integer.valueOf throw NumberFormatException. Length follows
		// tapeLength only while no label size is reported, so 100 becomes ceil(100 * dpi /
		// mmPerInch) dots.
		case "tapeLength":       if((tapeLength       = Integer.valueOf(o.asString())) == null) return false; if(LabelHelper.getLabelSize() == null) length = (int) Math.ceil(tapeLength * tapeConfig.dpi / PrinterConstants.mmPerInch); return true;
		// Here length is derived from the parsed dieCutTapeLength itself, and only while a label
		// size is reported. Otherwise the value is just stored for formatLength.
		case "dieCutTapeLength": if((dieCutTapeLength = Float  .valueOf(o.asString())) == null) return false; if(LabelHelper.getLabelSize() != null) length = (int) Math.ceil(dieCutTapeLength * tapeConfig.dpi / PrinterConstants.mmPerInch); return true;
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
	 * For example, with floorAndGridLocation true, grid "A7", rack location 3 and port 9 give
	 * "A7-3:09", and the rack number is ignored.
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
