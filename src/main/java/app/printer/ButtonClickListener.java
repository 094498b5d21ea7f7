/*
 * The action code fixed at construction decides each click: 0 starts an activity by intent action,
 * and any other value finishes the activity; the pressed button index is ignored.
 */
package app.printer;

import android.content.DialogInterface;
import android.content.Intent;

import app.dialog.BaseActivity;

/**
 * Dialog button handler: opens the printer selection or closes the activity.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseActivity activity;

    public ButtonClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent("com.epson.printerlabel.action.selectprinter"));
                // Returns so the current activity stays open under the newly launched one.
                return;
            default:
                activity.finish();
        }
    }
}
