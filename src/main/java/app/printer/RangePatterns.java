/*
 * Both patterns are anchored, so the whole string must match; neither checks that the start comes
 * before the end.
 */
package app.printer;

import java.util.regex.Pattern;

/**
 * The range strings of layouts/Attributes.plist: "1-99" or "A-Z"; group 1 is the start, group 2
 * the end.
 */
public final class RangePatterns {
    public static final Pattern numeric = Pattern.compile("^(\\d+)-(\\d+)$");
    public static final Pattern letter = Pattern.compile("^([A-Za-z])-([A-Za-z])$");
}
