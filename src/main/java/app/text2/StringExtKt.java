/*
 * Static string helpers: a character search whose start index is chosen by a mask, and the suffix
 * after the last dot.
 */
package app.text2;

import app.checks.Preconditions;

public abstract class StringExtKt extends StringExtBase {

    // Bit 2 of the mask selects the default start index 0
    public static int indexOf(String str, char ch, int startIndex, int defaultMask) {
        // With bit 2 set, indexOf("a.b", '.', 5, 2) searches from 0 and returns 1.
        return str.indexOf(ch, (defaultMask & 2) != 0 ? 0 : startIndex);
    }

    public static String afterLastDot(String str) {
        Preconditions.checkNotNullParameter(str, "<this>");
        Preconditions.checkNotNullParameter(str, "missingDelimiterValue");
        // With no dot the whole string is returned, so "name" stays "name", while "a.b.txt" gives
        // "txt".
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf != -1) {
            str = str.substring(lastIndexOf + 1, str.length());
            Preconditions.checkNotNullExpressionValue(str, "this as java.lang.String…ing(startIndex, endIndex)");
        }
        return str;
    }
}
