package app.printer;

import util.Units;

import java.util.HashMap;

public final class PrinterProfile180 extends TapeConfig {

    /**
     * Four separate, identically built instances, one per model in ModelProfiles.
     */
    public static final PrinterProfile180 lw600Profile = new PrinterProfile180();

    public static final PrinterProfile180 ok600Profile = new PrinterProfile180();

    public static final PrinterProfile180 px400Profile = new PrinterProfile180();

    public static final PrinterProfile180 z710Profile = new PrinterProfile180();

    public PrinterProfile180() {
        // Assigned first because every dot computation below reads this.dpi.intValue(); while dpi
        // is null, those calls would throw NullPointerException.
        this.dpi = 180;
        this.sizeToDots = new HashMap();
        // Widths round up with ceil. With d ≈ 7.087, 4 mm gives ceil(28.35) = 29 and 24 mm gives
        // ceil(170.08) = 171.
        this.sizeToDots.put(Float.valueOf(4.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 4.0d)));
        this.sizeToDots.put(Float.valueOf(6.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.0d)));
        this.sizeToDots.put(Float.valueOf(9.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 9.0d)));
        this.sizeToDots.put(Float.valueOf(12.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 12.0d)));
        this.sizeToDots.put(Float.valueOf(18.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 18.0d)));
        this.sizeToDots.put(Float.valueOf(24.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 24.0d)));
        // 19.1 and 38.1 are the label heights used by LabelSizes, not tape widths. 19.1 mm gives
        // ceil(135.35) = 136.
        this.sizeToDots.put(Float.valueOf(19.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 19.1d)));
        this.sizeToDots.put(Float.valueOf(38.1f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 38.1d)));
        // Keys 5.0 and 9.5 are the nominal heights of LabelSizes 214 and 215, but their dots use
        // the current heights 6.5 and 11.0. With d ≈ 7.087, those give 47 and 78.
        this.sizeToDots.put(Float.valueOf(5.0f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 6.5d)));
        this.sizeToDots.put(Float.valueOf(9.5f), Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 11.0d)));
        // All five maps share one key set with no 36 or 50 mm entry, so get returns null for those
        // widths.
        this.sizeToHeight = new HashMap();
        // Heights are literal dot counts, not derived from dpi. Each is below its key's width in
        // dots, for example 20 against 29 at 4 mm.
        this.sizeToHeight.put(Float.valueOf(4.0f), 20);
        this.sizeToHeight.put(Float.valueOf(6.0f), 34);
        this.sizeToHeight.put(Float.valueOf(9.0f), 52);
        this.sizeToHeight.put(Float.valueOf(12.0f), 69);
        this.sizeToHeight.put(Float.valueOf(18.0f), 104);
        this.sizeToHeight.put(Float.valueOf(24.0f), 123);
        this.sizeToHeight.put(Float.valueOf(19.1f), 110);
        this.sizeToHeight.put(Float.valueOf(38.1f), 200);
        this.sizeToHeight.put(Float.valueOf(5.0f), 36);
        this.sizeToHeight.put(Float.valueOf(9.5f), 68);
        this.sizeToRows = new HashMap();
        this.sizeToRows.put(Float.valueOf(4.0f), 2);
        this.sizeToRows.put(Float.valueOf(6.0f), 2);
        this.sizeToRows.put(Float.valueOf(9.0f), 2);
        this.sizeToRows.put(Float.valueOf(12.0f), 3);
        this.sizeToRows.put(Float.valueOf(18.0f), 4);
        this.sizeToRows.put(Float.valueOf(24.0f), 5);
        this.sizeToRows.put(Float.valueOf(19.1f), 4);
        this.sizeToRows.put(Float.valueOf(38.1f), 5);
        // For every tape width, rows stay below columns. The 5.0 and 9.5 keys instead have equal
        // rows and columns, 11 by 11.
        this.sizeToRows.put(Float.valueOf(5.0f), 11);
        this.sizeToRows.put(Float.valueOf(9.5f), 11);
        this.sizeToCols = new HashMap();
        this.sizeToCols.put(Float.valueOf(4.0f), 8);
        this.sizeToCols.put(Float.valueOf(6.0f), 9);
        this.sizeToCols.put(Float.valueOf(9.0f), 12);
        this.sizeToCols.put(Float.valueOf(12.0f), 16);
        this.sizeToCols.put(Float.valueOf(18.0f), 24);
        this.sizeToCols.put(Float.valueOf(24.0f), 45);
        this.sizeToCols.put(Float.valueOf(19.1f), 27);
        this.sizeToCols.put(Float.valueOf(38.1f), 52);
        this.sizeToCols.put(Float.valueOf(5.0f), 11);
        this.sizeToCols.put(Float.valueOf(9.5f), 11);
        this.sizeToOffset = new HashMap();
        // All keys share offset 29 except the 19.1 and 38.1 label heights, which get 37 and 82.
        this.sizeToOffset.put(Float.valueOf(4.0f), 29);
        this.sizeToOffset.put(Float.valueOf(6.0f), 29);
        this.sizeToOffset.put(Float.valueOf(9.0f), 29);
        this.sizeToOffset.put(Float.valueOf(12.0f), 29);
        this.sizeToOffset.put(Float.valueOf(18.0f), 29);
        this.sizeToOffset.put(Float.valueOf(24.0f), 29);
        this.sizeToOffset.put(Float.valueOf(19.1f), 37);
        this.sizeToOffset.put(Float.valueOf(38.1f), 82);
        this.sizeToOffset.put(Float.valueOf(5.0f), 29);
        this.sizeToOffset.put(Float.valueOf(9.5f), 29);
        // Seven dots, about 0.99 mm if d ≈ 7.087, set as a literal.
        this.spacing = 7;
        // Must be assigned before lengthDots, which reads feedLength.intValue() and would throw if
        // it were still null.
        this.feedLength = 22;
        // Rounded to nearest, unlike the widths, which round up. With d ≈ 7.087, 22 mm gives
        // round(155.9) = 156.
        this.lengthDots = Integer.valueOf(Math.round(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * this.feedLength.intValue()));
        // Fixed dot counts here; the 300 dpi profile derives its values from millimetres.
        this.printableWidthDots = 553;
        // A literal kept apart from feedLength: 135 dots is about 19.05 mm at d ≈ 7.087, not the
        // 22 mm of feedLength. Changing one leaves the other as it was.
        this.feedDots = 135;
        // With d ≈ 7.087, 1200 mm gives ceil(8503.9) = 8504 dots.
        this.maxLengthDots = Integer.valueOf((int) Math.ceil(Units.toDots(PrinterConstants.mmPerInch, 1.0f, this.dpi.intValue()) * 1200.0d));
    }
}
