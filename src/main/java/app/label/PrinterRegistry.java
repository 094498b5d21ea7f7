/*
 * Keeps one shared map from serial number to the latest PrinterInfo reported for it, plus a
 * default template that holds only a model name.
 */
package app.label;

import java.util.LinkedHashMap;

/**
 * Shared registry of templates keyed by serial number, kept in registration order. selectedKey
 * picks the current one.
 */
public final class PrinterRegistry {
    public static final PrinterRegistry INSTANCE = new PrinterRegistry();
    public final PrinterInfo defaultTemplate;
    public final LinkedHashMap<String, PrinterInfo> templates = new LinkedHashMap<>();
    public String selectedKey = null;

    /**
     * The default's other values keep the builder defaults: device error -16, and tape kind and
     * width code 0.
     */
    public PrinterRegistry() {
        PrinterInfoBuilder ls = new PrinterInfoBuilder();
        ls.model = "LW-600P";
        defaultTemplate = new PrinterInfo(ls);
    }

    public final void register(PrinterInfo template) {
        // getSerialNumber may fall back to the properties entry, so the key is not always the
        // serialNumber field.
        String key = template.getSerialNumber();
        // A repeated serial replaces the earlier template but keeps its original place in
        // iteration order.
        templates.put(key, template);
        template.properties.toString();
    }

    public final PrinterInfo getSelected() {
        // Null when nothing is selected or the key is not registered.
        if (selectedKey != null) {
            return templates.get(selectedKey);
        }
        return null;
    }
}
