package app.printer2;

import java.util.HashMap;

public final class PrinterTables {
    /**
     * The printer's tape-width code (the SDK's PrintCoreTapeWidth) to the tape width in mm, as
     * the profile maps key it; codes 0 and -1 (no tape, unknown) are absent.
     */
    public static final HashMap<Integer, Float> widthsByDpi = new HashMap<>();

    static {
        widthsByDpi.put(1, 4.0f);
        widthsByDpi.put(2, 6.0f);
        widthsByDpi.put(3, 9.0f);
        widthsByDpi.put(4, 12.0f);
        widthsByDpi.put(5, 18.0f);
        widthsByDpi.put(6, 24.0f);
        widthsByDpi.put(7, 36.0f);
        widthsByDpi.put(8, 24.0f);
        widthsByDpi.put(9, 36.0f);
        widthsByDpi.put(10, 50.0f);
        widthsByDpi.put(11, 100.0f);
        widthsByDpi.put(12, 50.0f);
    }
}
