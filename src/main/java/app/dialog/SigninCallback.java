/*
 * Carries one sign-in answer from the request's thread to SigninActivity's main thread. A 200
 * stores the organizations, saves or clears the kept sign-in and moves on; any other result shows
 * a message dialog.
 */
package app.dialog;

import android.widget.CheckBox;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.fluke.SigninActivity;
import util.AppHelper;
import callback.DataCallback;

import app.projects.Organization;
import app.printer2.FlukePrefs;
import app.projects.TaskCallback;
import app.ui.ActionClickListener;
import app.welsatix.ui.SigninDialogClickListener;

/**
 * The answer to the sign-in of SigninActivity; data is the sign-in button's listener. The answer
 * is handled on the main thread: 200 gives the organizations, 400 or 401 shows the service's
 * message, and no answer returns to the main screen.
 */
public final class SigninCallback implements TaskCallback, Runnable {
    public final Object data;
    public final String userName;
    public final String password;
    public String body;
    public int code;

    public SigninCallback(Object data, String userName, String password) {
        this.data = data;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void onResponse(String body, int code) {
        this.body = body;
        this.code = code;
        ((SigninActivity) ((ActionClickListener) data).host).mainHandler.post(this);
    }

    @Override
    public final void onNoResponse() {
        // No answer becomes code 0 with no body, which run reports as the connection error.
        onResponse(null, 0);
    }

    @Override
    public final void run() {
        SigninActivity activity = (SigninActivity) ((ActionClickListener) data).host;
        if (code == 200) {
            DatacomApplication.organizations = Organization.parseList(body);
            // The kept sign-in is what MainActivity's cloud button signs in with next time.
            boolean keep = ((CheckBox) activity.findViewById(R.id.checkBox_signin)).isChecked();
            // The flag and both credentials are written under one lock on FlukePrefs.class, so
            // other code that locks the same class never sees them half written.
            synchronized (FlukePrefs.class) {
                AppHelper.getPreferences(activity).edit().putBoolean("fluke_keep_signin", keep).commit();
                // When the box is unchecked, null clears both stored values.
                FlukePrefs.setUserName(activity, keep ? userName : null);
                FlukePrefs.setToken(activity, keep ? password : null);
            }
            activity.hideWaitDialog();
            // The flag is set before the call so that navigateToOrganizationIfReady can proceed.
            activity.readyToNavigate = Boolean.TRUE;
            activity.navigateToOrganizationIfReady();
            return;
        }
        // Cleared so the sign-in can be tried again; dialogShown marks the message dialog as open.
        activity.navigating = Boolean.FALSE;
        activity.dialogShown = Boolean.TRUE;
        // The listener's second argument tells the two dialogs apart: 0 for a message from the
        // service, 1 for the connection error.
        if (body != null) {
            DataCallback.showMessage(activity, body, new SigninDialogClickListener(this, 0));
        } else {
            DataCallback.showMessage(activity, activity.getString(R.string.CloudConnectionError), new SigninDialogClickListener(this, 1));
        }
    }
}
