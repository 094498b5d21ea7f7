/*
 * Lists the operations a caller can demand, coded 0 to 2, and getOperationFromStatus passes the
 * code to native code. valueOf(int) scans the constants linearly and returns null for any other
 * code, such as 3.
 */
package com.epson.lwprint.sdk.core.command;

public enum DemandOperation {
    DemandOperationPrint(0),
    DemandOperationTapeFeed(1),
    DemandOperationTapeWidth(2);

    private int intValue;

    private DemandOperation(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    public static DemandOperation valueOf(int valueOfInt) {
        for (DemandOperation elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
