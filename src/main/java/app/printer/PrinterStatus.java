/*
 * Three printer states: ready, printing and error, in that ordinal order.
 */
package app.printer;

public enum PrinterStatus {
    READY,
    PRINTING,
    ERROR
}
