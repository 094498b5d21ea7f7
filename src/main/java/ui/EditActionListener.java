/*
 * Handles the keyboard action of a text field. Only IME_ACTION_DONE is consumed: it hides the soft
 * keyboard and clears the field's focus. Every other action returns false, so the default handling
 * runs.
 */
package ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.epson.printerlabel.activities.ModuleActivity;

/**
 * Kind 1: Done on a module text of ModuleActivity closes the keyboard and ends the edit.
 */
public final class EditActionListener implements TextView.OnEditorActionListener {
    public final ModuleActivity activity;
    public final int kind;

    public EditActionListener(ModuleActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // If the field also carries EditFocusListener, clearing focus here is what commits the
        // edit.
        v.clearFocus();
        return true;
    }
}
