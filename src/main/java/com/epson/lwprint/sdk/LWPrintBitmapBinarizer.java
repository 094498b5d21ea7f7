/*
 * Static settings shared by every job in the process. The model number is written through
 * setModelNumber and kept in a private field.
 */
package com.epson.lwprint.sdk;

/**
 * Binarisation settings for the job now rendering: the model and whether it prints at low speed.
 * PrintController sets them only while useDefaultTable is true.
 */
public class LWPrintBitmapBinarizer {

    public static boolean useDefaultTable = true;

    public static boolean isLowSpeed = false;

    private static int modelNumber;

    public static void setModelNumber(int number) {
        modelNumber = number;
    }
}
