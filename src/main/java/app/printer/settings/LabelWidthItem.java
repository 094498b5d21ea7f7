/*
 * Setting row named labelWidth whose perform hides the soft keyboard and then shows alert 2001. It
 * does this only when the activity is an ActivityStateHolder, no fragment tagged dialogName is
 * showing and the holder is not navigating.
 */
package app.printer.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.dialog.BaseActivity;
import app.ui.listeners.ActivityStateHolder;

import com.epson.printerlabel.DatacomApplication;
import util.AlertHelper;

public final class LabelWidthItem extends SettingItem {

    public LabelWidthItem(String value, Boolean maxWidth) {
        super("labelWidth", value, maxWidth);
    }

    @Override
    public final void perform(BaseActivity activity) {
        if (!(activity instanceof ActivityStateHolder)) { return; }

        ActivityStateHolder holder = (ActivityStateHolder) activity;

        if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") != null || holder.navigating) { return; }

        // Shared static view from the application; when it is null the keyboard step is skipped
        // and the alert still shows.
        EditText value = (EditText) DatacomApplication.currentView;

        // Close the keyboard before leaving the edited field
        if (value != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        AlertHelper.showAlert(activity, 2001);
    }
}
