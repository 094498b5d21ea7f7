/*
 * Handles the sign-in dialog's buttons. Every mode hides the wait dialog and clears dialogShown on
 * the SigninActivity. Any mode other than 0 also starts the app's main action. host.data must be
 * an ActionClickListener whose host is a SigninActivity, or the casts throw.
 */
package app.welsatix.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.epson.printerlabel.activities.fluke.SigninActivity;

import app.ui.listeners.ActivityStateHolder;
import app.dialog.SigninCallback;
import app.animation.PrinterAppHelper;
import app.ui.ActionClickListener;

public final class SigninDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final SigninCallback host;

    public SigninDialogClickListener(SigninCallback callback, int mode) {
        this.mode = mode;
        host = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                ActivityStateHolder signinActivity = ((SigninActivity) ((ActionClickListener)host.data).host);
                signinActivity.hideWaitDialog();
                ((SigninActivity) ((ActionClickListener)host.data).host).dialogShown = Boolean.FALSE;
                return;
            }
            default: {
                ActivityStateHolder signinActivity = ((SigninActivity) ((ActionClickListener)host.data).host);
                signinActivity.hideWaitDialog();

                ((SigninActivity) ((ActionClickListener)host.data).host).dialogShown = Boolean.FALSE;

                PrinterAppHelper printerAppHelper = ((SigninActivity) ((ActionClickListener)host.data).host).appHelper;
                // Started through the context of the activity's PrinterAppHelper rather than
                // through the dialog.
                Intent intent = new Intent("com.epson.printerlabel.action.main");
                // With both flags, an instance of the target already in the task is brought
                // forward and the activities above it are finished, instead of a new copy being
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                printerAppHelper.context.startActivity(intent);
                return;
            }
        }
    }
}
