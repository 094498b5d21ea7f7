package app.printer.settings;

import app.dialog.BaseActivity;

/**
 * Base row; perform is a no-op unless a subclass overrides it.
 */
public class SettingItem {

    public Object value;
    public final Boolean inline;
    public String name;

    public SettingItem(String name, Object value, Boolean inline) {
        this.name = name;
        this.value = value;
        this.inline = inline;
    }

    public void perform(BaseActivity activity) {}
}
