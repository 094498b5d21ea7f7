/*
 * Routes the app's callbacks through one class: the kind fixed at construction picks a branch in
 * each method, and delegate is cast to the screen that kind serves. Printer state (kind 27) and
 * keyboard changes (24, 26, 29) are handled on the calling thread. A cloud answer (kind 25) is
 * stored in body and code and handled later in run on the main thread. A kind that a method has no
 * case for does nothing.
 */
package app.common;

import app.callback.PrinterInfoListener;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import android.content.Intent;

import app.projects.Organization;
import app.projects.TaskCallback;
import app.ui.ActionClickListener;
import app.ui.listeners.ResetDialogClickListener;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.CableWrapRotateLActivity;
import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.fluke.FlukeCableWrapRotateLActivity;
import com.epson.printerlabel.activities.ModuleActivity;
import com.epson.printerlabel.activities.PrintSettingActivity;
import callback.DataCallback;
import util.AlertHelper;

/**
 * The app's callbacks in one class; kind selects the callback and what delegate must be cast to.
 */
public final class AppCallback implements PrinterInfoListener, TaskCallback, Runnable {
    public final int kind;
    public final Object delegate;
    /**
     * Written by onResponse on the calling thread and read by run once the post reaches the main
     * thread.
     */
    public String body;
    public int code;

    public AppCallback(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Kind 27: the printer state before a tape feed; a ready printer feeds (and cuts), any other
     * state is reported.
     */
    @Override
    public final void onPrinterInfo(PrinterInfo info) {
        switch (kind) {
            case 27:
                PrintSettingActivity activity = (PrintSettingActivity) delegate;
                // The connection is closed first on both paths, before the state is registered or
                // a feed starts.
                activity.printConnector.disconnect();
                // Registered under its serial number, which replaces any earlier entry for the
                // same printer.
                PrinterRegistry.INSTANCE.register(info);
                // Any non-zero error code is shown and the wait dialog is closed. With no error
                // and no printer service nothing happens here, so the wait dialog stays open.
                if (info.getDeviceError() != 0) {
                    AlertHelper.showAlert(activity, info.getDeviceError());
                    activity.hideWaitDialog();
                } else if (activity.printerService != null) {
                    activity.printerService.feedTape(activity.isCutAfterPrint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Kind 25: the answer to the kept sign-in of MainActivity's cloud button (delegate is the
     * button's listener), handled on the main thread.
     */
    @Override
    public final void onResponse(String body, int code) {
        // The answer is kept in fields and this object is posted to MainActivity's handler, so run
        // handles it on the main thread.
        this.body = body;
        this.code = code;
        ((MainActivity) ((ActionClickListener) delegate).host).mainHandler.post(this);
    }

    @Override
    public final void onNoResponse() {
        // No answer is treated as code 0 with no body, which run turns into the connection error
        // message.
        onResponse(null, 0);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 25:
                MainActivity activity = (MainActivity) ((ActionClickListener) delegate).host;
                // Only 200 opens the organization screen; every other code, including 0 from
                // onNoResponse, shows a message.
                if (code == 200) {
                    DatacomApplication.organizations = Organization.parseList(body);
                    activity.hideWaitDialog();
                    activity.startActivity(new Intent("com.epson.printerlabel.action.fluke.organization"));
                } else {
                    // The service's body is shown when there is one, else the connection error
                    // string; onNoResponse leaves body null and so gives the latter.
                    DataCallback.showMessage(activity, body != null ? body : activity.getString(R.string.CloudConnectionError),
                            new ResetDialogClickListener(this, 0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Soft keyboard shown or hidden.
     */
    public final void setKeyboardVisible(boolean visible) {
        // For every kind only a hidden keyboard matters; a shown one is ignored.
        switch (kind) {
            case 24:
                // Rotate-L editor: a closed keyboard ends the edit, and the rows are bound again
                // (the typed tape length is then brought into range).
                if (!visible) {
                    ((CableWrapRotateLActivity) delegate).onValueSelected();
                }
                break;
            case 29:
                // The same for the cloud rotate-L editor.
                if (!visible) {
                    ((FlukeCableWrapRotateLActivity) delegate).onValueSelected();
                }
                break;
            case 26:
                // Module editor: a closed keyboard commits the module text being edited.
                if (!visible) {
                    ((ModuleActivity) delegate).commitTextEdit();
                }
                break;
            default:
                break;
        }
    }
}
