/*
 * Layout settings screen for labels that carry free text. setLabelText appends a "text" item to
 * the settings list, and checkPrerequisites refuses to go on while that item is blank before
 * deferring to the parent's checks. Subclasses hook onLayoutReady.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.epson.printerlabel.activities.LayoutSettingActivity;
import util.AppHelper;
import util.AlertHelper;

import app.printer.settings.SettingItem;
import app.printer.settings.TextItem;

/**
 * Editor of a label with free text: the text is the row "text", edited in the list.
 */
public class BaseLayoutActivity extends LayoutSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so an override sees the parent's setup already done.
        onLayoutReady();
    }

    /**
     * Called once the screen's layout is set.
     */
    public void onLayoutReady() {
    }

    public final void setLabelText(String text) {
        // Each call appends another item; it does not replace an existing "text" row.
        settingItems.add(new TextItem("text", text, false));
    }

    /**
     * A label without text is not previewed (alert 2002).
     */
    @Override
    public boolean checkPrerequisites() {
        for (SettingItem item : settingItems) {
            // The first blank "text" row stops the check; the parent's checks run only when none
            // is blank.
            if (item.name.equals("text") && AppHelper.isBlank((String) item.value)) {
                AlertHelper.showAlert(this, 2002);
                return false;
            }
        }
        return super.checkPrerequisites();
    }
}
