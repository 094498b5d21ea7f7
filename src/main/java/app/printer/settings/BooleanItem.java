/*
 * Setting row whose value is a Boolean flag; perform stays the inherited no-op.
 */
package app.printer.settings;

public final class BooleanItem extends SettingItem {

    public BooleanItem(String title, Boolean value, Boolean textMaxWidth) {
        super(title, value, textMaxWidth);
    }
}
