package com.epson.lwprint.sdk.android.androidcore;

import java.util.Map;

/**
 * Puts a multi-byte status field: the callers pass the high bytes already shifted into place and
 * the lowest byte apart.
 */
class StatusWriter {

    static void write(int highPart, int lowByte, Map<String, Integer> status, String key) {
        status.put(key, highPart + lowByte);
    }
}
