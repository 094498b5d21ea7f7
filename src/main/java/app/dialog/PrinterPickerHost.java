package app.dialog;

/**
 * Host of the printer-model picker; the picked model reaches it through this reference.
 */
public interface PrinterPickerHost {
}
