/*
 * Tape cut modes coded 0, 1 and 2. valueOf(int) scans the constants linearly and returns null for
 * any other code, so callers must check a converted value for null.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreTapeCut {
    PrintCoreTapeCutEachLabel(0),
    PrintCoreTapeCutAfterJob(1),
    PrintCoreTapeCutNotCut(2);

    private int intValue;

    private PrintCoreTapeCut(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    public static PrintCoreTapeCut valueOf(int valueOfInt) {
        for (PrintCoreTapeCut elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
