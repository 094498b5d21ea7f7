/*
 * Operation results keyed by int code. Codes 0 through 0x60 are the same set used by
 * PrintCoreDeviceStatus; this enum adds codes from 0xf6 to 255 and two negative codes.
 * CommandFilter.getOperationFromStatus maps the native result to one of these through valueOf,
 * which falls back to OperationModeUnknownError rather than null.
 */
package com.epson.lwprint.sdk.core.command;

public enum OperationMode {
    OperationModeContinue(0),
    OperationModeCutterError(1),
    OperationModeNoTape(6),
    OperationModeHeadOverheated(0x15),
    OperationModePrinterCancel(0x20),
    OperationModeCoverOpen(0x21),
    OperationModeLowVoltage(0x22),
    OperationModePowerOffCancel(0x23),
    OperationModeTapeEject(0x24),
    OperationModeTapeFeedError(0x30),
    OperationModeInkRibbonSlack(0x40),
    OperationModeInkRibbonShort(0x41),
    OperationModeTapeEnd(0x42),
    OperationModeCutLabelError(0x43),
    OperationModeTemperatureError(0x44),
    OperationModeInsufficientParameters(0x45),
    OperationModeHalfCutterBladeNotSet(0x50),
    OperationModeFullCutterBladeNotSet(0x51),
    OperationModeHalfCutterBladeOff(0x52),
    OperationModeFullCutterBladeOff(0x53),
    OperationModeWinderCoverOpen(0x54),
    OperationModeVinylTapeTemperatureError(0x55),
    OperationModeWinderError(0x56),
    OperationModeHalfCutAllCut(0x57),
    OperationModeBigrollRecognitionAbnormality(0x58),
    OperationModeBigrollNonCompliant(0x59),
    OperationModeStopPrintingByAutoPowerOff(0x5c),
    OperationModeStopPrintingByPowerSupplyChange(0x5d),
    OperationModeWinderSet(0x5e),
    OperationModeWinderNotSet(0x5f),
    OperationModeWinderHalfCutAllCut(0x60),
    OperationModeWithInvalid(0xf6),
    OperationModeRibbonUnmatch(0xf7),
    OperationModeAutoCutFailure(248),
    OperationModeRibbonNothing(249),
    OperationModeOtherUsing(250),
    OperationModeFirmwareUpdating(251),
    OperationModeDeviceUsing(252),
    OperationModeTapeWidthDiffers(253),
    OperationModeReprint(254),
    OperationModeUnknownError(255),
    OperationModeDeviceTapeWidthDiffers(-3),
    OperationModeDeviceErrorReprint(-2);

    private int intValue;

    private OperationMode(int val) {
        this.intValue = val;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Narrowing to byte keeps the low 8 bits and sign-extends them. Codes below 0x80 are
     * unchanged, 0xf6 becomes -10 and 255 becomes -1. So 253 and 254 become -3 and -2, the same as
     * the int codes of OperationModeDeviceTapeWidthDiffers and OperationModeDeviceErrorReprint.
     */
    public int getValue() {
        return (byte)intValue;
    }

    /**
     * Any unlisted int returns OperationModeUnknownError, whose own code is 255. For example, -1,
     * the byte value of 255, also maps to OperationModeUnknownError.
     */
    public static OperationMode valueOf(int valueOfInt) {
        for (OperationMode elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return OperationModeUnknownError;
    }
}
