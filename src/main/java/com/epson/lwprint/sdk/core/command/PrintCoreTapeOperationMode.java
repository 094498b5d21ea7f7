package com.epson.lwprint.sdk.core.command;

/**
 * 속성 PrintCoreInformation.tapeOperationMode에 사용하는 열거형 멤버 변수
 *
 */
public enum PrintCoreTapeOperationMode {
    /** Tape is fed out by an amount equal to the print length when printing is finished. */
    PrintCoreTapeOperationModeTapeFeed(0x00),
    /** Tape is cut after printing is completed. */
    PrintCoreTapeOperationModeTapeCut(0xffffffff);

    private int intValue;

    /**
     * PrintCoreTapeOperationMode에 해당하는 값을 반환
     * @return tapeOperationMode의 값
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * 인수의 값을 PrintCoreTapeOperationMode로 변환
     * @param value tapeOperationMode로 변환될 값
     * @return 인수와 대응하는 tapeOperationMode
     */
    public static PrintCoreTapeOperationMode valueOf(int value) {

        // An unmatched value returns null rather than a default mode. 0xffffffff is -1 as an int,
        // so valueOf(-1) returns TapeCut.
        for (PrintCoreTapeOperationMode tapeOperationMode : PrintCoreTapeOperationMode.values()) {
            if (tapeOperationMode.getIntValue() == value) {
                return tapeOperationMode;
            }
        }
        return null;
    }
    private PrintCoreTapeOperationMode(int value) {
        this.intValue = value;
    }
};
