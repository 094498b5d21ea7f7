/*
 * Maps printer tape-width codes to widths in mm, filled once by the static block. Several codes
 * share a width: 6 and 8 both give 24, 7 and 9 give 36, and 10 and 12 give 50. A code with no
 * entry gives null from get.
 */
package app.printer;

import java.util.HashMap;

public final class TapeWidthCodes {
    /**
     * The printer's tape-width code (the SDK's PrintCoreTapeWidth) to the tape width in mm, as
     * the profile maps key it; codes 0 and -1 (no tape, unknown) are absent.
     */
    public static final HashMap<Integer, Float> widthsByCode = new HashMap<>();

    static {
        widthsByCode.put(1, 4.0f);
        widthsByCode.put(2, 6.0f);
        widthsByCode.put(3, 9.0f);
        widthsByCode.put(4, 12.0f);
        widthsByCode.put(5, 18.0f);
        widthsByCode.put(6, 24.0f);
        widthsByCode.put(7, 36.0f);
        widthsByCode.put(8, 24.0f);
        widthsByCode.put(9, 36.0f);
        widthsByCode.put(10, 50.0f);
        widthsByCode.put(11, 100.0f);
        widthsByCode.put(12, 50.0f);
    }
}
