/*
 * Shows a one-button welcome dialog. The button goes to a ConfirmClickListener with code 6, and
 * key events go to a DialogKeyListener with code 2, both given this fragment. onAttach stores the
 * host in listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ui.listeners.ConfirmClickListener;

import com.epson.printerlabel.R;
import app.dialog2.DialogKeyListener;

public class WelcomeDialogFragment extends DialogFragment {

    /**
     * Stays null until onAttach casts the host successfully.
     */
    public WelcomeDialogHost listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.welcomeTitle)
                .setMessage(R.string.welcomeDescription)
                .setPositiveButton(R.string.gotIt, new ConfirmClickListener(6, this));

        builder.setOnKeyListener(new DialogKeyListener(2, this));
        Dialog dialog = builder.create();
        // Tapping outside the dialog does not close it, so it closes only through the button or
        // the key listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement WelcomeDialogHost, listener stays null and the
            // failure is only logged.
            listener = (WelcomeDialogHost) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
