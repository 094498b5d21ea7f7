/*
 * Shared constants: two per-inch unit ratios and the nine model names that ModelProfiles uses as
 * keys, listed in two orders.
 */
package app.printer;

public abstract class PrinterConstants {
    public static final Float mmPerInch = 25.4f;
    public static final Float pointsPerInch = 72.0f;
    /**
     * The same nine models as modelsSetA, in another order.
     */
    public static final String[] modelsSetB = {"LW-600P", "LW-1000P", "LW-PX400", "LW-PX800", "OK600P", "OK1000P", "LW-Z710", "LW-Z5010", "LW-Z5000"};
    public static final String[] modelsSetA = {"LW-PX400", "LW-PX800", "LW-Z710", "LW-600P", "OK600P", "LW-Z5000", "LW-Z5010", "LW-1000P", "OK1000P"};
}
