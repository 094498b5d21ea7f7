/*
 * Groups references to one settings row's views: container layout, top and bottom dividers, title
 * and summary text, a switch, a checkbox, two text inputs and an error text.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public final class SettingRowViews {

    public LinearLayout layout;
    public View topDivider;
    public TextView titleView;
    public TextView summaryView;
    public Switch switchView;
    public View bottomDivider;
    public CheckBox checkBox;
    public EditText editInput;
    public TextView errorView;
    public EditText valueInput;

}
