/*
 * Dialog button handler that picks its action by type code and casts target to the class that code
 * expects. Types 1 to 5 finish a ModuleActivity, start a print and show the wait dialog on a
 * PreviewActivity or FlukePreviewActivity, or hide the wait dialog on a CableSelectActivity or
 * ProjectsActivity. Any other type asks the welcome dialog's host to make sure the printer service
 * is bound.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.ModuleActivity;
import com.epson.printerlabel.activities.PreviewActivity;
import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import callback.DataCallback;

import app.dialog.WelcomeDialogHost;
import app.dialog.WelcomeDialogFragment;
import app.ui.ActionClickListener;
import app.welsatix.ui.CableSelectActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int type;

    public ConfirmClickListener( int t, Object a ) {
        type = t;
        target = a;
    }

    @Override
    public final void onClick( DialogInterface di, int w ) {
        switch (type) {
            default:
                // Every type outside 1 to 5 lands here, so target must then be a
                // WelcomeDialogFragment; its listener is used only when set and must be a
                // MainActivity.
                WelcomeDialogHost host =
                        ((WelcomeDialogFragment) target).listener;
                if (host != null) {
                    ((MainActivity) host).ensureServiceBound();
                }
                break;
            case 1:
                ((ModuleActivity) target).finish();
                break;
            case 2:
                ActionClickListener listener =
                        (ActionClickListener) target;
                PreviewActivity activity1 =
                        (PreviewActivity) listener.host;
                // The print is requested before the wait dialog is shown, and both calls go to the
                // same preview activity.
                activity1.sendToPrinter();
                ((PreviewActivity) listener.host).showWaitDialog();
                break;
            case 3:
                ActivityStateHolder activity2 =
                        (CableSelectActivity) ((DataCallback) target).context;
                activity2.hideWaitDialog();
                break;
            case 4:
                ActionClickListener listener3 =
                        (ActionClickListener) target;
                PreviewActivity activity3 =
                        (FlukePreviewActivity) listener3.host;
                activity3.sendToPrinter();
                ((FlukePreviewActivity) listener3.host).showWaitDialog();
                break;
            case 5:
                DataCallback holder =
                        (DataCallback) target;
                ActivityStateHolder activity =
                        ((ProjectsActivity) holder.context);
                // Hiding the dialog is posted to the main thread, while loading is cleared at
                // once.
                activity.hideWaitDialog();
                ((ProjectsActivity) holder.context).loading =
                        Boolean.FALSE;
                break;
        }
    }
}
