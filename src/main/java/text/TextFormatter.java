/*
 * String concatenation helpers: format appends the decimal number, so ("L", 7) gives "L7".
 */
package text;

public final class TextFormatter {
    public static String format(String prefix, int number) {
        return prefix + number;
    }

    public static String concat(CharSequence a, String b, String c) {
        return a + b + c;
    }
}
