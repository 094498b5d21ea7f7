/*
 * Maps each tape media kind to the integer code used for PrintCoreInformation.tapeKind, grouped
 * into standard, wide, die-cut shape, extended and bridge-roll ranges. getIntValue gives a
 * constant's code, and valueOf(int) goes the other way by scanning every constant for an equal
 * code.
 */
package com.epson.lwprint.sdk.core.command;

/**
 * 속성 PrintCoreInformation.tapeKind에 사용하는 열거형 멤버 변수
 *
 */
public enum PrintCoreTapeKind {
    /* Standard */
    PrintCoreTapeKindNormal(0x00),
    PrintCoreTapeKindTransfer(0x01),
    PrintCoreTapeKindCable(0x10),
    PrintCoreTapeKindIndex(0x11),
    PrintCoreTapeKindBraille(0x40),
    /* PX Wide */
    PrintCoreTapeKindOlefin(0x50),
    PrintCoreTapeKindThermalPaper(0x51),
    PrintCoreTapeKindTube(0x52),
    PrintCoreTapeKindPET(0x53),
    PrintCoreTapeKindDieCut1(0x54),
    PrintCoreTapeKindDieCut2(0x55),
    PrintCoreTapeKindDieCut3(0x56),
    PrintCoreTapeKindDieCut4(0x57),
    PrintCoreTapeKindDieCut5(0x58),
    PrintCoreTapeKindWideReserved1(0x59),
    PrintCoreTapeKindWideReserved2(0x5A),
    PrintCoreTapeKindWideReserved3(0x5B),
    PrintCoreTapeKindWideReserved4(0x5C),
    PrintCoreTapeKindWideReserved5(0x5D),
    PrintCoreTapeKindWideReserved6(0x5E),
    PrintCoreTapeKindWideReserved7(0x5F),

    /**
     * The die-cut shapes take 0x60 to 0x6F, as the wide kinds above take 0x50 to 0x5F.
     */
    PrintCoreTapeKindDieCutCircle(0x60),
    PrintCoreTapeKindDieCutEllipse(0x61),
    PrintCoreTapeKindDieCutRoundedCorners(0x62),
    PrintCoreTapeKindDieCutReserved1(0x63),
    PrintCoreTapeKindDieCutReserved2(0x64),
    PrintCoreTapeKindDieCutReserved3(0x65),
    PrintCoreTapeKindDieCutReserved4(0x66),
    PrintCoreTapeKindDieCutReserved5(0x67),
    PrintCoreTapeKindDieCutReserved6(0x68),
    PrintCoreTapeKindDieCutReserved7(0x69),
    PrintCoreTapeKindDieCutReserved8(0x6A),
    PrintCoreTapeKindDieCutReserved9(0x6B),
    PrintCoreTapeKindDieCutReserved10(0x6C),
    PrintCoreTapeKindDieCutReserved11(0x6D),
    PrintCoreTapeKindDieCutReserved12(0x6E),
    PrintCoreTapeKindDieCutReserved13(0x6F),
    /* Expand SDK */
    PrintCoreTapeKindHST(0x70),
    PrintCoreTapeKindVinyl(0x80),
    PrintCoreTapeKindCleaning(0x72),
    PrintCoreTapeKindEquipmentManagement(0x91),
    PrintCoreTapeKindRibbon(0x92),
    PrintCoreTapeKindMagnet(0x93),
    PrintCoreTapeKindLuminousLight(0x94),
    PrintCoreTapeKindHighQualityPaper(0x95),
    PrintCoreTapeKindIron(0x96),
    PrintCoreTapeKindBigrollDieCut(0x97),
    /* Bridge Roll */
    PrintCoreTapeKindBrPET(0xC9),
    PrintCoreTapeKindBrVinyl(0xCA),
    PrintCoreTapeKindBrHST(0xCB),
    PrintCoreTapeKindBrSelfLam(0xCC),
    /**
     * ObjectData.getBorderWidth returns 0 for the whole range 0xD2 to 0xD7, which is exactly these
     * six bridge-roll die-cut kinds.
     */
    PrintCoreTapeKindBrDieCutSelfLam1(0xD2),
    PrintCoreTapeKindBrDieCutSelfLam2(0xD3),
    PrintCoreTapeKindBrDieCutSelfLam3(0xD4),
    PrintCoreTapeKindBrDieCutSelfLam4(0xD5),
    PrintCoreTapeKindBrDieCutHST1(0xD6),
    PrintCoreTapeKindBrDieCutHST2(0xD7),
    /**
     * 0xFFFFFFFF does not fit a positive int, so this code is -1 and valueOf(-1) returns this
     * constant.
     */
    PrintCoreTapeKindUnknown(0xFFFFFFFF);

    /**
     * Fixed for each constant by the private constructor; every code in the list is distinct, so
     * valueOf can match at most one constant.
     */
    private int intValue;

    /**
     * PrintCoreTapeKind에 해당하는 값을 반환
     * @return tapeKind의 값
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * 인수의 값을 PrintCoreTapeKind로 변환
     * @param value tapeKind로 변환될 값
     * @return 인수와 대응하는 tapeKind
     */
    public static PrintCoreTapeKind valueOf(int value) {

        // values() returns a fresh array on each call, and the scan is linear over all constants,
        // so each lookup costs one pass over the list.
        for (PrintCoreTapeKind tapeKind : PrintCoreTapeKind.values()) {
            if (tapeKind.getIntValue() == value) {
                return tapeKind;
            }
        }
        // A code that no constant carries, such as 0x71, yields null rather than
        // PrintCoreTapeKindUnknown, so callers must check for null.
        return null;
    }
    private PrintCoreTapeKind(int value) {
        this.intValue = value;
    }
};
