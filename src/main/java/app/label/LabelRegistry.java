package app.label;

import java.util.LinkedHashMap;

/**
 * Shared registry of templates keyed by serial number, kept in registration order. selectedKey
 * picks the current one.
 */
public final class LabelRegistry {
    public static final LabelRegistry INSTANCE = new LabelRegistry();
    public final LayoutInfo defaultTemplate;
    public final LinkedHashMap<String, LayoutInfo> templates = new LinkedHashMap<>();
    public String selectedKey = null;

    public LabelRegistry() {
        LayoutSettings ls = new LayoutSettings();
        ls.model = "LW-600P";
        defaultTemplate = new LayoutInfo(ls);
    }

    public final void register(LayoutInfo template) {
        String key = template.getSerialNumber();
        // A repeated serial replaces the earlier template but keeps its original place in
        // iteration order.
        templates.put(key, template);
        template.properties.toString();
    }

    public final LayoutInfo getSelected() {
        // Null when nothing is selected or the key is not registered.
        if (selectedKey != null) {
            return templates.get(selectedKey);
        }
        return null;
    }
}
