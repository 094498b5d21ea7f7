/*
 * Model identifiers whose int codes are grouped by hundreds: 1000 and 1001 form one group, 1500
 * and 1501 another, and 10000 stands alone. getOperationFromStatus passes the int code of one of
 * these to native code. valueOf(int) returns null for an unlisted code such as 1002, unlike the
 * status enums, which fall back to an error constant.
 */
package com.epson.lwprint.sdk.core.command;

public enum PrintCoreModelNumber {
    PrintCoreModelNumberLW1000P(1000),
    PrintCoreModelNumberLW600P(1001),
    PrintCoreModelNumberOK1000P(1100),
    PrintCoreModelNumberOK600P(1101),
    PrintCoreModelNumberLWPX800(1200),
    PrintCoreModelNumberLWPX400(1201),
    PrintCoreModelNumberLWC410(1300),
    PrintCoreModelNumberLWC610(1301),
    PrintCoreModelNumberLWZ710(1400),
    PrintCoreModelNumberLWZ5000(1500),
    PrintCoreModelNumberLWZ5010(1501),
    PrintCoreModelNumberMP100(10000);

    private int intValue;
    private PrintCoreModelNumber(int val) {
        this.intValue = val;
    }
    public int getIntValue() {
        return intValue;
    }
    public static PrintCoreModelNumber valueOf(int valueOfInt) {
        for (PrintCoreModelNumber elem : values()) {
            if (elem.getIntValue() == valueOfInt) {
                return elem;
            }
        }
        return null;
    }
}
