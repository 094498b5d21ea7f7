/*
 * Setting row with an empty-string value and a checked flag starting true.
 */
package app.printer.settings;

public final class ToggleItem extends SettingItem {

    public boolean checked = true;

    public ToggleItem(String title, Boolean textMaxWidth) {
        super(title, "", textMaxWidth);
    }
}
