/*
 * Tracks the focused text field in DatacomApplication.currentView. It commits the edit through
 * activity.commitTextEdit when that same field loses focus.
 */
package ui;

import android.view.View;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.ModuleActivity;

/**
 * Kind 1: a module text of ModuleActivity. The focused field is the app's current view; the text
 * is committed when the field loses the focus.
 */
public final class EditFocusListener implements View.OnFocusChangeListener {
    public final ModuleActivity activity;
    public final int kind;

    public EditFocusListener(ModuleActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            DatacomApplication.currentView = v;
        } else if (DatacomApplication.currentView == v) {
            // If another field has already taken over currentView, nothing is committed here, and
            // currentView is left to the newer field.
            activity.commitTextEdit();
            DatacomApplication.currentView = null;
        }
    }
}
