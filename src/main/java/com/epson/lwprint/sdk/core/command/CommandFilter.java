/*
 * Passes print commands, bitmaps, print parameters and device status to a native library, and
 * turns the native int results into this package's enums. The library is loaded once when the
 * class initializes. Each instance calls nativeInit in its constructor and nativeTerm when
 * finalized. Byte-array outputs are written into buffers the caller supplies. Every int return is
 * the native value unchanged, except the two methods that map it through an enum's valueOf.
 */
package com.epson.lwprint.sdk.core.command;

import java.util.Map;

public class CommandFilter {
    public static final int HEADER_VERSION = 1;
    /**
     * The command codes fall into two runs: 1 to 5, and 256 and 257.
     */
    public static final int CMD_GET_LW_STATUS = 1;
    public static final int CMD_ENGAGE_LW = 2;
    public static final int CMD_DISENGAGE_LW = 3;
    public static final int CMD_CHECK_ENGAGE_LW = 4;
    public static final int CMD_GET_LW_INFO = 5;
    public static final int CMD_GET_PORT_STATUS = 256;
    public static final int CMD_SORT_RESET = 257;

    /**
     * The key's text ends in ConfirmationRequired while the constant's name is shortened, so code
     * that matches keys must use the string value.
     */
    public static final String CommandFilterParameterKeyTapeWidthConfirmRequired = "ParameterKeyTapeWidthConfirmationRequired";

    public static final String ParameterKeyHalfCut = "ParameterKeyHalfCut";
    public static final String ParameterKeyDensity = "ParameterKeyDensity";
    /**
     * The constant's name says LowSpeed, but its string is ParameterKeyPrintSpeed, and the string
     * is the key that is actually used.
     */
    public static final String ParameterKeyLowSpeed = "ParameterKeyPrintSpeed";
    public static final String ParameterKeyTapeCut = "ParameterKeyTapeCut";
    public static final String ParameterKeyCopies = "ParameterKeyCopies";
    public static final String ParameterKeyTapeWidth = "ParameterKeyTapeWidth";

    /**
     * Status keys are short letter codes, except StatusKeyOperationStatus, whose value is a whole
     * word.
     */
    public static final String StatusKeyJobID = "JI";
    public static final String StatusKeyPrintingPage = "PPN";
    public static final String StatusKeyPrintPage = "PP";
    public static final String StatusKeyOperationStatus = "Operation";
    public static final String StatusKeyTapeKind = "TR";
    public static final String StatusKeyTapeWidth = "TW";
    public static final String StatusKeyTapeColor = "TC";
    public static final String StatusKeyTapeWinder = "TWS";
    public static final String StatusKeyInkRibbon = "IR";
    public static final String StatusKeyRibbonRest = "RR";
    public static final String StatusKeyRibbonColor = "RC";
    public static final String StatusKeyReceiveBuffer = "RB";
    public static final String StatusKeyStatus = "ST";
    public static final String StatusKeyWarning = "WA";
    public static final String StatusKeyError = "ER";
    public static final String StatusKeyErrorRemain = "ER2";
    public static final String StatusKeyErrorDetail = "EI";
    public static final String StatusKeyErrorDetail2 = "EJ";
    public static final String StatusKeyErrorDetailRemain = "EI2";
    public static final String StatusKeyErrorDetail2Remain = "EJ2";
    public static final String StatusKeyReserved3 = "RES3";
    public static final String StatusKeyTape8bit = "T8B";
    public static final String StatusKeyTapeSw = "TS";
    public static final String StatusKeyTapeOption = "TO";
    public static final String StatusKeyT8Sw = "T8S";
    public static final String StatusKeyT8Option = "T8O";
    public static final String StatusKeyT8IsTape = "T8T";
    public static final String StatusKeyBigroll = "BR";
    public static final String StatusKeyBrTapeKind = "BTK";
    public static final String StatusKeyBrTapeWidth = "BTW";
    public static final String StatusKeyBrTapeRGBA = "BTR";
    public static final String StatusKeyBrRibbonRGBA = "BRR";
    public static final String StatusKeyBrPrintDensity = "BPD";
    public static final String StatusKeyBrPrintSpeed = "BPS";
    public static final String StatusKeyBrLabelCount = "BLC";
    public static final String StatusKeyBrLabelTotal = "BLT";
    public static final String StatusKeyBrHcutDepth = "BHD";
    public static final String StatusKeyBrOption = "BO";
    public static final String StatusKeyBrSerialNumber = "BSN";
    public static final String StatusKeyBrTapeLength_inch = "BTLI";
    public static final String StatusKeyBrTapeLength_mm = "BTLM";
    public static final String StatusKeyBrTapeUsageLength_mm = "BTUL";

    static {
        // This runs once per class loader, before any other use of the class. If the library can't
        // be found, the first use fails with UnsatisfiedLinkError and later uses fail with
        // NoClassDefFoundError.
        System.loadLibrary("LWPrint");
    }

    private long mNativeObject;

    private native void nativeInit();
    private native void nativeTerm();
    private native int nativeMakeJobEnvironmentCommand(byte[] command);
    private native int nativeMakePageEnvironmentCommand(byte[] command, int cpCut, int copies, int cut, int hcut);
    private native int nativeMakePacket(int command, byte[] data1, byte[] data2, byte[] data3, boolean end, byte[] out);
    private native int nativeBitmapToRaster(int bitmapWidth, int bitmapHeight, byte[] bitmapData, byte[] rasterData);

    private native void nativeSetPrintParameter(Map<String, Integer> parameters);
    private native void nativeSetLWStatus(Map<String, Integer> res);
    private native int nativeOperationFromStatus(int demandOperation, int devicePhase, int printCoreStatus, int printCoreDeviceStatus, int modelNumber);

    private native int nativeTapeWidthFromLWStatusTWCode(int code);

    /**
     * nativeInit runs before any other method can reach native code, because every other method
     * needs a constructed instance.
     */
    public CommandFilter() {
        nativeInit();
    }

    @Override
    public void finalize() throws Throwable {
        // super.finalize runs first, and the finally block makes nativeTerm run even if it throws.
        // The JVM calls finalize at most once per object, and never for an object that isn't
        // collected.
        try {
            super.finalize();
        } finally {
            nativeTerm();
        }
    }

    /**
     * The native side writes into the caller's out array, and its int result is returned
     * unchanged. The size of out isn't checked here.
     */
    public int createJobEnvironmentCommand(byte[] out) {
        return nativeMakeJobEnvironmentCommand(out);
    }

    /**
     * width, height, margin and commandLevel reach native code in this order unchecked, and the
     * native result is returned unchanged.
     */
    public int createPageEnvironmentCommand(byte[] out, int width, int height, int margin, int commandLevel) {
        return nativeMakePageEnvironmentCommand(out, width, height, margin, commandLevel);
    }

    /**
     * packet, data2, infoId and ipAddress go to native code exactly as given, with no null or size checks here.
     */
    public int createPacket(int command, byte[] packet, byte[] data2, byte[] infoId, boolean end, byte[] ipAddress) {
        return nativeMakePacket(command, packet, data2, infoId, end, ipAddress);
    }

    /**
     * Both arrays are allocated by the caller. Nothing here checks bitmapData or rasterData
     * against bitmapWidth and bitmapHeight before native code reads or writes them.
     */
    public int convertBitmapToRaster(int bitmapWidth, int bitmapHeight, byte[] bitmapData, byte[] rasterData) {
        return nativeBitmapToRaster(bitmapWidth, bitmapHeight, bitmapData, rasterData);
    }

    /**
     * The map goes to native code as given, with no null check here.
     */
    public void setPrintParameters(Map<String, Integer> res) {
        nativeSetPrintParameter(res);
    }

    /**
     * As with setPrintParameters, the map is handed straight to native code with no check on its
     * keys or values.
     */
    public void setLwStatus(Map<String, Integer> res) {
        nativeSetLWStatus(res);
    }

    /**
     * The native code turns a TW status code into a tape-width code, and
     * PrintCoreTapeWidth.valueOf then maps that code to a constant.
     */
    public PrintCoreTapeWidth getTapeWidthFromLWStatusTWCode(int twCode) {
        return PrintCoreTapeWidth.valueOf(nativeTapeWidthFromLWStatusTWCode(twCode));
    }

    /**
     * Each argument's getIntValue is called left to right, so a null argument throws
     * NullPointerException before native code runs. Several valueOf methods in this package return
     * null for unknown codes. The native result goes through OperationMode.valueOf, which falls
     * back to OperationModeUnknownError, so this method never returns null.
     */
    public OperationMode getOperationFromStatus(DemandOperation demandOperation, DevicePhase devicePhase, PrintCoreStatus printCoreStatus, PrintCoreDeviceStatus printCoreDeviceStatus, PrintCoreModelNumber modelNumber) {
        return OperationMode.valueOf(nativeOperationFromStatus(demandOperation.getIntValue(), devicePhase.getIntValue(), printCoreStatus.getIntValue(), printCoreDeviceStatus.getIntValue(), modelNumber.getIntValue()));
    }
}
