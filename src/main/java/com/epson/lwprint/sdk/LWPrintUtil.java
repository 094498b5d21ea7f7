/*
 * Formats bytes for log output, as the access manager does with raw replies.
 */
package com.epson.lwprint.sdk;

public class LWPrintUtil {

    /**
     * Two upper-case hex digits per byte, separated by spaces.
     */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 prints as FF rather
            // than FFFFFFFF.
            builder.append(String.format("%02X ", b & 0xFF));
        }
        return builder.toString().trim();
    }
}
