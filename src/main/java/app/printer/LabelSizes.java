/*
 * Fixed table from a numeric size id to a LabelSize, built once at class load.
 */
package app.printer;

import java.util.HashMap;

public abstract class LabelSizes {
    public static final HashMap<Integer, LabelSize> sizesById = new HashMap<>();

    static {
        sizesById.put(210, new LabelSize(12.7f, 19.1f, 5));
        sizesById.put(211, new LabelSize(12.7f, 38.1f, 5));
        sizesById.put(212, new LabelSize(25.4f, 38.1f, 10));
        sizesById.put(213, new LabelSize(38.1f, 38.1f, 16));
        // In the five-argument form the third value, 140 here, is the pitch rather than a per-roll
        // count, and kind becomes 2.
        sizesById.put(214, new LabelSize(25.0f, 5.0f, 140, 26.0f, 6.5f));
        sizesById.put(215, new LabelSize(35.0f, 9.5f, 87, 36.0f, 11.0f));
    }
}
