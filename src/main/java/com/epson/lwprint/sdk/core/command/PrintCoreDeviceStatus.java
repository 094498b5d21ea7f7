/*
 * Status codes reported by the device, from 0 for no error through 0x60, with 255 as the
 * catch-all. valueOf(int) checks every constant in declaration order. It returns
 * PrintCoreDeviceStatusUnexpectedError for any unlisted code, so it never returns null.
 * CommandFilter.getOperationFromStatus sends the int code of one of these constants to native
 * code.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreDeviceStatus {
    PrintCoreDeviceStatusNoError(0),
    PrintCoreDeviceStatusCutterError(1),
    PrintCoreDeviceStatusNoTapeCartridge(6),
    PrintCoreDeviceStatusHeadOverheated(0x15),
    PrintCoreDeviceStatusPrinterCancel(0x20),
    PrintCoreDeviceStatusCoverOpen(0x21),
    PrintCoreDeviceStatusLowVoltage(0x22),
    PrintCoreDeviceStatusPowerOffCancel(0x23),
    PrintCoreDeviceStatusTapeEjectError(0x24),
    PrintCoreDeviceStatusTapeFeedError(0x30),
    PrintCoreDeviceStatusInkRibbonSlack(0x40),
    PrintCoreDeviceStatusInkRibbonShort(0x41),
    PrintCoreDeviceStatusTapeEnd(0x42),
    PrintCoreDeviceStatusCutLabelError(0x43),
    PrintCoreDeviceStatusTemperatureError(0x44),
    PrintCoreDeviceStatusInsufficientParameters(0x45),
    PrintCoreDeviceStatusHalfCutterBladeNotSet(0x50),
    PrintCoreDeviceStatusFullCutterBladeNotSet(0x51),
    PrintCoreDeviceStatusHalfCutterBladeOff(0x52),
    PrintCoreDeviceStatusFullCutterBladeOff(0x53),
    PrintCoreDeviceStatusWinderCoverOpen(0x54),
    PrintCoreDeviceStatusVinylTapeTemperatureError(0x55),
    PrintCoreDeviceStatusWinderError(0x56),
    PrintCoreDeviceStatusHalfCutAllCut(0x57),
    PrintCoreDeviceStatusBigrollRecognitionAbnormality(0x58),
    PrintCoreDeviceStatusBigrollNonCompliant(0x59),
    PrintCoreDeviceStatusStopPrintingByAutoPowerOff(0x5c),
    PrintCoreDeviceStatusStopPrintingByPowerSupplyChange(0x5d),
    PrintCoreDeviceStatusWinderSet(0x5e),
    PrintCoreDeviceStatusWinderNotSet(0x5f),
    PrintCoreDeviceStatusWinderHalfCutAllCut(0x60),
    /**
     * Code 255 doubles as the fallback. For example, valueOf(0x5a) returns this constant, because
     * 0x5a and 0x5b are missing between BigrollNonCompliant and StopPrintingByAutoPowerOff.
     */
    PrintCoreDeviceStatusUnexpectedError(255);

    private int intValue;

    private PrintCoreDeviceStatus(int val) {
        this.intValue = val;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * A real 255 and an unknown code both give the same constant, so once a code is converted,
     * callers can't tell the two apart.
     */
    public static PrintCoreDeviceStatus valueOf(int valueOfInt) {
        for (PrintCoreDeviceStatus elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return PrintCoreDeviceStatusUnexpectedError;
    }
}
