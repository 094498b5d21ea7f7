/*
 * Setting row holding a string value and a checked flag that starts false.
 */
package app.printer.settings;

public final class TextItem extends SettingItem {

    public boolean checked = false;

    public TextItem(String title, String value, final Boolean maxWidth) {
        super(title, value, maxWidth);
    }
}
