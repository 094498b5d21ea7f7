/*
 * Error results: zero means no error, the other codes run from -1 to -6, and -1000 stands apart
 * from that run. valueOf(int) scans the constants linearly and returns null for any other value,
 * such as -7 or any positive code, so callers must check the result before calling getIntValue.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreErrorStatus {
    PrintCoreErrorStatusNoError(0),
    PrintCoreErrorStatusConnectionFailed(-1),
    PrintCoreErrorStatusDisconnected(-2),
    PrintCoreErrorStatusDeviceBusy(-3),
    PrintCoreErrorStatusOutOfMemory(-4),
    PrintCoreErrorStatusDeviceError(-5),
    PrintCoreErrorStatusCommunicationError(-6),
    PrintCoreErrorStatusOtherUsing(-1000);

    private int intValue;

    private PrintCoreErrorStatus(int val) {
        this.intValue = val;
    }

    public int getIntValue() {
        return intValue;
    }

    public static PrintCoreErrorStatus valueOf(int valueOfInt) {
        for (PrintCoreErrorStatus elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
