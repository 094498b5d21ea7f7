package app.printer;

import util.Units;

import java.util.HashMap;

public final class PrinterProfile360 extends TapeConfig {

    /**
     * Three separate, identically built instances, one per model in ModelProfiles.
     */
    public static final PrinterProfile360 lw1000Profile = new PrinterProfile360();

    public static final PrinterProfile360 ok1000Profile = new PrinterProfile360();

    public static final PrinterProfile360 px800Profile = new PrinterProfile360();

    public PrinterProfile360() {
        this.dpi = 360;
        this.sizeToDots = new HashMap();
        // Widths are ceil(d × mm). If d is 360/25.4 ≈ 14.173, 4 mm gives ceil(56.69) = 57 and 36
        // mm gives ceil(510.2) = 511.
        this.sizeToDots.put(Float.valueOf(4.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 4.0d)));
        // With d ≈ 14.173, 6 mm gives ceil(85.04) = 86 and 24 mm gives ceil(340.16) = 341 dots.
        this.sizeToDots.put(Float.valueOf(6.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.0d)));
        this.sizeToDots.put(Float.valueOf(9.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 9.0d)));
        this.sizeToDots.put(Float.valueOf(12.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 12.0d)));
        this.sizeToDots.put(Float.valueOf(18.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 18.0d)));
        this.sizeToDots.put(Float.valueOf(24.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 24.0d)));
        // This profile has a 36 mm key but no 50 mm key, so get returns null for 50.
        this.sizeToDots.put(Float.valueOf(36.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 36.0d)));
        // With d ≈ 14.173, the 19.1 label height gives ceil(270.71) = 271 dots.
        this.sizeToDots.put(Float.valueOf(19.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 19.1d)));
        this.sizeToDots.put(Float.valueOf(38.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 38.1d)));
        // Keys 5.0 and 9.5 use the current heights 6.5 and 11.0 of LabelSizes 214 and 215. With d
        // ≈ 14.173, they give ceil(92.13) = 93 and ceil(155.9) = 156.
        this.sizeToDots.put(Float.valueOf(5.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.5d)));
        this.sizeToDots.put(Float.valueOf(9.5f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 11.0d)));
        // Heights are literals, not derived from dpi, so they stay as written if dpi changes. For
        // example, 24 mm has a height of 277 against 341 width dots.
        this.sizeToHeight = new HashMap();
        this.sizeToHeight.put(Float.valueOf(4.0f), 42);
        this.sizeToHeight.put(Float.valueOf(6.0f), 69);
        this.sizeToHeight.put(Float.valueOf(9.0f), 104);
        this.sizeToHeight.put(Float.valueOf(12.0f), 139);
        this.sizeToHeight.put(Float.valueOf(18.0f), 208);
        this.sizeToHeight.put(Float.valueOf(24.0f), 277);
        this.sizeToHeight.put(Float.valueOf(36.0f), 370);
        this.sizeToHeight.put(Float.valueOf(19.1f), 266);
        this.sizeToHeight.put(Float.valueOf(38.1f), 356);
        this.sizeToHeight.put(Float.valueOf(5.0f), 71);
        this.sizeToHeight.put(Float.valueOf(9.5f), 135);
        // Rows never fall as tape width grows, from 2 at 4 mm to 14 at 36 mm. The 5.0 and 9.5 keys
        // both have 22.
        this.sizeToRows = new HashMap();
        this.sizeToRows.put(Float.valueOf(4.0f), 2);
        this.sizeToRows.put(Float.valueOf(6.0f), 3);
        this.sizeToRows.put(Float.valueOf(9.0f), 4);
        this.sizeToRows.put(Float.valueOf(12.0f), 5);
        this.sizeToRows.put(Float.valueOf(18.0f), 8);
        this.sizeToRows.put(Float.valueOf(24.0f), 11);
        this.sizeToRows.put(Float.valueOf(36.0f), 14);
        this.sizeToRows.put(Float.valueOf(19.1f), 11);
        this.sizeToRows.put(Float.valueOf(38.1f), 14);
        this.sizeToRows.put(Float.valueOf(5.0f), 22);
        this.sizeToRows.put(Float.valueOf(9.5f), 22);
        // Columns jump from 63 at 24 mm to 140 at 36 mm, and the 38.1 key holds the largest value,
        // 154.
        this.sizeToCols = new HashMap();
        this.sizeToCols.put(Float.valueOf(4.0f), 15);
        this.sizeToCols.put(Float.valueOf(6.0f), 16);
        this.sizeToCols.put(Float.valueOf(9.0f), 24);
        this.sizeToCols.put(Float.valueOf(12.0f), 31);
        this.sizeToCols.put(Float.valueOf(18.0f), 47);
        this.sizeToCols.put(Float.valueOf(24.0f), 63);
        this.sizeToCols.put(Float.valueOf(36.0f), 140);
        this.sizeToCols.put(Float.valueOf(19.1f), 85);
        this.sizeToCols.put(Float.valueOf(38.1f), 154);
        // The 5.0 and 9.5 keys have 22 columns, the same as their 22 rows, just as the 180 dpi
        // profile pairs 11 with 11.
        this.sizeToCols.put(Float.valueOf(5.0f), 22);
        this.sizeToCols.put(Float.valueOf(9.5f), 22);
        // Offsets are 58 up to 18 mm, then 65 at 24 mm and 99 at 36 mm. Each of the four label
        // keys has its own value.
        this.sizeToOffset = new HashMap();
        this.sizeToOffset.put(Float.valueOf(4.0f), 58);
        this.sizeToOffset.put(Float.valueOf(6.0f), 58);
        this.sizeToOffset.put(Float.valueOf(9.0f), 58);
        this.sizeToOffset.put(Float.valueOf(12.0f), 58);
        this.sizeToOffset.put(Float.valueOf(18.0f), 58);
        this.sizeToOffset.put(Float.valueOf(24.0f), 65);
        this.sizeToOffset.put(Float.valueOf(36.0f), 99);
        this.sizeToOffset.put(Float.valueOf(19.1f), 75);
        this.sizeToOffset.put(Float.valueOf(38.1f), 165);
        this.sizeToOffset.put(Float.valueOf(5.0f), 69);
        this.sizeToOffset.put(Float.valueOf(9.5f), 95);
        // A literal 14 dots, about 0.99 mm at d ≈ 14.173.
        this.spacing = 14;
        // Set before lengthDots, which reads feedLength.intValue() and would throw
        // NullPointerException if this were null.
        this.feedLength = 19;
        // Rounded to nearest. With d ≈ 14.173, 19 mm gives round(269.29) = 269.
        this.lengthDots = Integer.valueOf(Math.round(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * this.feedLength.intValue()));
        // spacing, printableWidthDots and feedDots are fixed dot counts rather than values derived
        // from millimetres.
        this.printableWidthDots = 1106;
        // 270 dots is about 19.05 mm at d ≈ 14.173, twice the 180 dpi profile's 135 at twice its
        // dpi. It is not tied to feedLength.
        this.feedDots = 270;
        // With d ≈ 14.173, 1200 mm gives ceil(17007.9) = 17008 dots.
        this.maxLengthDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 1200.0d));
    }
}
