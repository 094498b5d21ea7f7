package com.epson.lwprint.sdk.core.command;

/**
 * 속성 PrintCoreInformation.tapeWidth에 사용하는 열거형 멤버 변수.
 *
 */
public enum PrintCoreTapeWidth {
    /**
     * The codes are indices, not millimetres. None is 0 and Unknown is -1 (0xFFFFFFFF), and both
     * sit outside the real widths.
     */
    PrintCoreTapeWidthNone(0x00),
    // Standard
    PrintCoreTapeWidth4mm(0x01),
    PrintCoreTapeWidth6mm(0x02),
    PrintCoreTapeWidth9mm(0x03),
    PrintCoreTapeWidth12mm(0x04),
    PrintCoreTapeWidth18mm(0x05),
    PrintCoreTapeWidth24mm(0x06),
    PrintCoreTapeWidth36mm(0x07),
    PrintCoreTapeWidth24mmCable(0x08),
    PrintCoreTapeWidth36mmCable(0x09),
    // Wide
    PrintCoreTapeWidth50mm(0x0A),
    PrintCoreTapeWidth100mm(0x0B),
    // Economy Wide
    PrintCoreTapeWidthNew50mm(0x0C),
    PrintCoreTapeWidthUnknown(0xFFFFFFFF);

    private int intValue;

    /**
     * PrintCoreTapeWidth에 해당하는 값을 반환
     * @return tapeWidth의 값
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * 인수의 값을 PrintCoreTapeWidth로 변환
     * @param value tapeWidth로 변환될 값
     * @return 인수와 대응하는 tapeWidth
     */
    public static PrintCoreTapeWidth valueOf(int value) {

        // A code not listed returns null, never PrintCoreTapeWidthUnknown.
        for (PrintCoreTapeWidth tapeWidth : PrintCoreTapeWidth.values()) {
            if (tapeWidth.getIntValue() == value) {
                return tapeWidth;
            }
        }
        return null;
    }
    private PrintCoreTapeWidth(int value) {
        this.intValue = value;
    }
};
