/*
 * Device phases coded 0 to 3, plus 10. valueOf(int) scans the constants linearly and returns null
 * for codes that aren't listed, so 4 through 9 all give null.
 */
package com.epson.lwprint.sdk.core.command;

public enum DevicePhase {
    DevicePhaseIdle(0),
    DevicePhasePrinting(1),
    DevicePhaseTapeFeeding(2),
    DevicePhaseOccupation(3),
    DevicePhasePrintProcessing(10);

    private int intValue;

    private DevicePhase(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    public static DevicePhase valueOf(int valueOfInt) {
        for (DevicePhase elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
