/*
 * Cut modes coded 0, 1 and 2, the same codes in the same order as PrintCoreTapeCut. valueOf(int)
 * scans the constants linearly and returns null for any code outside 0 to 2, so 3 gives null.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreParameterTapeCut {
    PrintCoreParameterTapeCutEachLabel(0),
    PrintCoreParameterTapeCutAfterJob(1),
    PrintCoreParameterTapeCutDontCut(2);

    private int intValue;

    private PrintCoreParameterTapeCut(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    public static PrintCoreParameterTapeCut valueOf(int valueOfInt) {
        for (PrintCoreParameterTapeCut elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
