package app.label;

import java.util.LinkedHashMap;

/**
 * Shared registry of printers keyed by serial number, kept in registration order. selectedKey
 * picks the current one.
 */
public final class PrinterRegistry {
    public static final PrinterRegistry INSTANCE = new PrinterRegistry();
    public final PrinterInfo defaultPrinter;
    public final LinkedHashMap<String, PrinterInfo> printers = new LinkedHashMap<>();
    public String selectedKey = null;

    public PrinterRegistry() {
        PrinterInfoBuilder builder = new PrinterInfoBuilder();
        builder.model = "LW-600P";
        defaultPrinter = new PrinterInfo(builder);
    }

    public final void register(PrinterInfo printer) {
        String key = printer.getSerialNumber();
        // A repeated serial replaces the earlier printer but keeps its original place in
        // iteration order.
        printers.put(key, printer);
        printer.properties.toString();
    }

    public final PrinterInfo getSelected() {
        // Null when nothing is selected or the key is not registered.
        if (selectedKey != null) {
            return printers.get(selectedKey);
        }
        return null;
    }
}
