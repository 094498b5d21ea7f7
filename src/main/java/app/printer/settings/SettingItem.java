package app.printer.settings;

import app.dialog.BaseActivity;

import java.io.Serializable;

/**
 * Base row; perform is a no-op unless a subclass overrides it. Serializable, so a ListPickerItem
 * in a dialog's arguments is restored with its name, value and inline flag.
 */
public class SettingItem implements Serializable {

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
