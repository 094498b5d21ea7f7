/*
 * Callback the print engine calls as print and tape feed jobs change phase or stop. Abort and
 * suspend calls carry both the error status and the device status.
 */
package com.epson.lwprint.sdk;

/**
 * Receives the phases and endings of print and tape feed jobs. Phases: 1 before access, 2
 * connected, 3 end-of-print check, 4 idle.
 */
public interface LWPrintCallback {

    void onChangePrintOperationPhase(LWPrint lwPrint, int phase);

    void onChangeTapeFeedOperationPhase(LWPrint lwPrint, int phase);

    void onAbortPrintOperation(LWPrint lwPrint, int errorStatus, int deviceStatus);

    void onAbortTapeFeedOperation(LWPrint lwPrint, int errorStatus, int deviceStatus);

    void onSuspendPrintOperation(LWPrint lwPrint, int errorStatus, int deviceStatus);
}
