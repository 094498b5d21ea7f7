/*
 * Single-method callback for a loaded tape width that differs from the job's.
 */
package com.epson.lwprint.sdk;

/**
 * Asked to confirm a loaded tape width (a PrintCoreTapeWidth index) that differs from the job's.
 */
public interface LWPrintTapeWidthCallback {

    void onConfirmTapeWidth(LWPrint lwPrint, int tapeWidth);
}
