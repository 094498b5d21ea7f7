package app.printer2;

/**
 * ordinal() follows declaration order, so reordering changes the ordinals.
 */
public enum PrinterStatus {
    READY,
    PRINTING,
    ERROR
}
