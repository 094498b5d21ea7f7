/*
 * States of the print core's activity, written partly in hex and partly in decimal. For example,
 * 17, 18 and 19 directly follow 0x10, and 74 falls between 0x49 and 0x4b. getOperationFromStatus
 * passes the int code of one of these to native code.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreStatus {
    PrintCoreStatusIdle(0),
    PrintCoreStatusFeeding(1),
    PrintCoreStatusPrinting(2),
    PrintCoreStatusDataSending(3),
    PrintCoreStatusFeedEnd(4),
    PrintCoreStatusPrintEnd(5),
    PrintCoreStatusPickAndPrintPrinting(6),
    PrintCoreStatusDemoPrinting(0x10),
    PrintCoreStatusDeviceFeeding(17),
    PrintCoreStatusDevicePrinting(18),
    PrintCoreStatusFirmwareUpdating(19),
    PrintCoreStatusSmallRollWaiting(0x20),
    PrintCoreStatusWaitingForTapeRemoval(0x22),
    PrintCoreStatusEngraving(0x48),
    PrintcoreStatusEngravingEnd(0x49),
    PrintCoreStatusEngravingFeed(74),
    PrintCoreStatusEngravingFeedEnd(0x4b),
    PrintCoreStatusUnexpectedError(255);

    private int intValue;
    private PrintCoreStatus(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }

    /**
     * Unlisted codes such as 7 or 0x21 return PrintCoreStatusUnexpectedError instead of null. A
     * real 255 maps to that same constant.
     */
    public static PrintCoreStatus valueOf(int valueOfInt) {
        for (PrintCoreStatus elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return PrintCoreStatusUnexpectedError;
    }
}
