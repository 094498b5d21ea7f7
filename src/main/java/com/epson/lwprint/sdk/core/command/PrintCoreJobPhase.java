/*
 * Job phases numbered 1 through 4 in declaration order. valueOf(int) scans the constants linearly
 * and returns null for anything else, including 0, so a zero or unset phase code maps to no
 * constant.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreJobPhase {
    PrintCoreJobPhasePrepare(1),
    PrintCoreJobPhaseProcessing(2),
    PrintCoreJobPhaseWaitingForPrint(3),
    PrintCoreJobPhaseComplete(4);


    private int intValue;

    private PrintCoreJobPhase(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    public static PrintCoreJobPhase valueOf(int valueOfInt) {
        for (PrintCoreJobPhase elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
