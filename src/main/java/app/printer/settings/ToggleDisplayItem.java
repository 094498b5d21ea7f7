/*
 * Setting row with an empty-string value and a checked flag that starts true.
 */
package app.printer.settings;

public final class ToggleDisplayItem extends SettingItem {

    public boolean checked = true;

    public ToggleDisplayItem(String title, Boolean textMaxWidth) {
        super(title, "", textMaxWidth);
    }
}
