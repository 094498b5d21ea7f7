package app.printer;

import util.Units;

import java.util.HashMap;

/**
 * Adds no methods; the constructor only fills fields inherited from TapeConfig.
 */
public final class PrinterProfile300 extends TapeConfig {

    /**
     * Two separate instances built the same way, one per model in ModelProfiles.
     */
    public static final PrinterProfile300 z5010Profile = new PrinterProfile300();

    public static final PrinterProfile300 z5000Profile = new PrinterProfile300();

    public PrinterProfile300() {
        this.dpi = 300;
        // Every map in this constructor is a new HashMap, so the two static instances never share
        // a map object.
        this.sizeToDots = new HashMap();
        // Widths are ceil(d × mm). If d is 300/25.4 ≈ 11.811, 4 mm gives ceil(47.24) = 48 and 50
        // mm gives ceil(590.55) = 591.
        this.sizeToDots.put(Float.valueOf(4.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 4.0d)));
        // With d ≈ 11.811, 6 mm gives ceil(70.87) = 71 and 12 mm gives ceil(141.73) = 142 dots.
        this.sizeToDots.put(Float.valueOf(6.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.0d)));
        this.sizeToDots.put(Float.valueOf(9.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 9.0d)));
        this.sizeToDots.put(Float.valueOf(12.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 12.0d)));
        this.sizeToDots.put(Float.valueOf(18.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 18.0d)));
        this.sizeToDots.put(Float.valueOf(24.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 24.0d)));
        // With d ≈ 11.811, 36 mm gives ceil(425.2) = 426 dots.
        this.sizeToDots.put(Float.valueOf(36.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 36.0d)));
        // This is the only profile with a 50 mm key; the other profiles return null for it.
        this.sizeToDots.put(Float.valueOf(50.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 50.0d)));
        // With d ≈ 11.811, the 19.1 label height gives ceil(225.59) = 226 dots.
        this.sizeToDots.put(Float.valueOf(19.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 19.1d)));
        this.sizeToDots.put(Float.valueOf(38.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 38.1d)));
        // Keys 5.0 and 9.5 use the current heights 6.5 and 11.0 of LabelSizes 214 and 215. With d
        // ≈ 11.811, they give 77 and 130.
        this.sizeToDots.put(Float.valueOf(5.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.5d)));
        this.sizeToDots.put(Float.valueOf(9.5f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 11.0d)));
        // Heights are literals that do not depend on dpi. For 19.1 and 38.1, each height (51 and
        // 126) equals that key's offset further down.
        this.sizeToHeight = new HashMap();
        this.sizeToHeight.put(Float.valueOf(4.0f), 34);
        this.sizeToHeight.put(Float.valueOf(6.0f), 58);
        this.sizeToHeight.put(Float.valueOf(9.0f), 87);
        this.sizeToHeight.put(Float.valueOf(12.0f), 116);
        this.sizeToHeight.put(Float.valueOf(18.0f), 173);
        this.sizeToHeight.put(Float.valueOf(24.0f), 229);
        this.sizeToHeight.put(Float.valueOf(36.0f), 348);
        // The 50 mm height of 545 dots stays under its 591 width dots; every height in this map
        // stays under its key's width dots.
        this.sizeToHeight.put(Float.valueOf(50.0f), 545);
        this.sizeToHeight.put(Float.valueOf(19.1f), 51);
        this.sizeToHeight.put(Float.valueOf(38.1f), 126);
        this.sizeToHeight.put(Float.valueOf(5.0f), 60);
        this.sizeToHeight.put(Float.valueOf(9.5f), 113);
        // Rows never fall as tape width grows, up to 21 at 50 mm. The four label keys 19.1, 38.1,
        // 5.0 and 9.5 all have 9.
        this.sizeToRows = new HashMap();
        this.sizeToRows.put(Float.valueOf(4.0f), 2);
        this.sizeToRows.put(Float.valueOf(6.0f), 2);
        this.sizeToRows.put(Float.valueOf(9.0f), 3);
        this.sizeToRows.put(Float.valueOf(12.0f), 4);
        this.sizeToRows.put(Float.valueOf(18.0f), 7);
        this.sizeToRows.put(Float.valueOf(24.0f), 9);
        this.sizeToRows.put(Float.valueOf(36.0f), 13);
        this.sizeToRows.put(Float.valueOf(50.0f), 21);
        this.sizeToRows.put(Float.valueOf(19.1f), 9);
        this.sizeToRows.put(Float.valueOf(38.1f), 9);
        this.sizeToRows.put(Float.valueOf(5.0f), 9);
        this.sizeToRows.put(Float.valueOf(9.5f), 9);
        // Columns do not grow with width at the top end: 50 mm has 46 columns against 77 at 36 mm.
        // Code reading this map must not assume it is ordered by width.
        this.sizeToCols = new HashMap();
        this.sizeToCols.put(Float.valueOf(4.0f), 13);
        this.sizeToCols.put(Float.valueOf(6.0f), 13);
        this.sizeToCols.put(Float.valueOf(9.0f), 19);
        this.sizeToCols.put(Float.valueOf(12.0f), 26);
        this.sizeToCols.put(Float.valueOf(18.0f), 40);
        this.sizeToCols.put(Float.valueOf(24.0f), 54);
        this.sizeToCols.put(Float.valueOf(36.0f), 77);
        this.sizeToCols.put(Float.valueOf(50.0f), 46);
        this.sizeToCols.put(Float.valueOf(19.1f), 12);
        this.sizeToCols.put(Float.valueOf(38.1f), 12);
        // The 5.0 and 9.5 keys share 18 columns, and 19.1 and 38.1 share 12.
        this.sizeToCols.put(Float.valueOf(5.0f), 18);
        this.sizeToCols.put(Float.valueOf(9.5f), 18);
        // Offsets are 48 up to 18 mm, 54 at 24 mm and 83 at 36 and 50 mm. The 5.0 and 9.5 keys
        // reuse 54 and 83.
        this.sizeToOffset = new HashMap();
        this.sizeToOffset.put(Float.valueOf(4.0f), 48);
        this.sizeToOffset.put(Float.valueOf(6.0f), 48);
        this.sizeToOffset.put(Float.valueOf(9.0f), 48);
        this.sizeToOffset.put(Float.valueOf(12.0f), 48);
        this.sizeToOffset.put(Float.valueOf(18.0f), 48);
        this.sizeToOffset.put(Float.valueOf(24.0f), 54);
        this.sizeToOffset.put(Float.valueOf(36.0f), 83);
        this.sizeToOffset.put(Float.valueOf(50.0f), 83);
        this.sizeToOffset.put(Float.valueOf(19.1f), 51);
        this.sizeToOffset.put(Float.valueOf(38.1f), 126);
        this.sizeToOffset.put(Float.valueOf(5.0f), 54);
        this.sizeToOffset.put(Float.valueOf(9.5f), 83);
        // Derived from 1 mm instead of a fixed value; with d ≈ 11.811, ceil(11.81) = 12.
        this.spacing = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 1.0d));
        // Assigned before lengthDots, which reads feedLength.intValue() and would throw
        // NullPointerException if this were null.
        this.feedLength = 24;
        // Rounded up, while the 180 and 360 dpi profiles round lengthDots to nearest. With d ≈
        // 11.811, 24 mm gives ceil(283.46) = 284.
        this.lengthDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * this.feedLength.intValue()));
        // With d ≈ 11.811, 78 mm gives ceil(921.26) = 922 dots.
        this.printableWidthDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 78.0d));
        Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 80.0d);
        // With d ≈ 11.811, 19 mm gives ceil(224.4) = 225 dots.
        this.feedDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 19.0d));
        Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 28.0d);
        // With d ≈ 11.811, 1200 mm gives ceil(14173.2) = 14174 dots.
        this.maxLengthDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 1200.0d));
    }
}
