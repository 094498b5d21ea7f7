/*
 * Stores in status, under key, the sum of a high part the caller already shifted into place and a
 * separate low byte.
 */
package util;

import java.util.Map;

/**
 * Puts a multi-byte status field: the callers pass the high bytes already shifted into place and
 * the lowest byte apart.
 */
public class StatusWriter {

    public static void write(int highPart, int lowByte, Map<String, Integer> status, String key) {
        status.put(key, highPart + lowByte);
    }
}
