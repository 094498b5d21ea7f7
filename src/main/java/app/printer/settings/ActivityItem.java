/*
 * Setting row holding an activity; its value is fixed to the empty string and perform stays the
 * inherited no-op.
 */
package app.printer.settings;

import android.app.Activity;

import app.welsatix.ui.CableSelectActivity;

public final class ActivityItem extends SettingItem {

    public final Activity activity;

    public ActivityItem(String title, Boolean textMaxWidth, CableSelectActivity activity) {
        super(title, "", textMaxWidth);
        this.activity = activity;
    }
}
