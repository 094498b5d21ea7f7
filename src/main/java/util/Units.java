/*
 * Converts millimetres to dots: mm times dpi, divided by mmPerInch.
 */
package util;

public final class Units {
    /**
     * Millimetres to dots at dpi; the caller rounds.
     */
    public static float toDots(Float mmPerInch, float mm, int dpi) {
        return mm * dpi / mmPerInch;
    }
}
