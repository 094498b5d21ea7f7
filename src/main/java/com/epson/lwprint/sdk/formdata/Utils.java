/*
 * Looks up enum constants by name without throwing, so callers can test the result for null
 * instead of catching the exception.
 */
package com.epson.lwprint.sdk.formdata;

public class Utils {

    /**
     * The constant of enumClass named name, or null for a null or unknown name.
     */
    public static <E extends Enum<E>> E getEnumValue(Class<E> enumClass, String name) {
        if (name == null) {
            return null;
        }
        try {
            // The match is exact and case-sensitive, so "red" does not find RED.
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
