/*
 * Watches edits to text fields; for kind 2 it copies the typed text into the matching setting
 * items of a SettingsAdapter, and every other kind does nothing. The before and on hooks are
 * empty, so all work happens in afterTextChanged, once the edit is in the Editable.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.epson.printerlabel.DatacomApplication;

import app.printer.settings.SettingItem;
import app.printer.settings.TextItem;

import java.util.List;

/**
 * The app's text watchers; kind selects the watcher and what owner must be cast to.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;

    public TextChangeWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Kind 2: a text row of a SettingsAdapter keeps its item's value equal to what is typed. The
     * label's one "text" row, or the module row ("text N", N in the edited view's tag) being
     * edited.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 2:
                View edited = DatacomApplication.currentView;
                // own holds only when the view recorded as being edited shows this very Editable,
                // compared by identity and not by equal text. Only then can a module row be
                // updated, so one field's text never lands in another module's row.
                boolean own = edited instanceof EditText && ((EditText) edited).getText() == s;
                for (SettingItem item : (List<SettingItem>) ((SettingsAdapter) owner).items) {
                    // A row named "text" takes the text on every call whatever own is. A module
                    // row must also match the edited view's tag: tag 3 matches the item "text 3".
                    if (item instanceof TextItem && (item.name.equals("text") || own && item.name.equals("text " + edited.getTag()))) {
                        item.value = s.toString();
                    }
                }
                break;
            default:
                break;
        }
    }
}
