package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import app.ui.listeners.IndexedClickListener;

import com.epson.printerlabel.R;

public class WelcomeDialogFragment extends DialogFragment {

    public WelcomeDialogListener listener;

    /**
     * Welcome message with a single button. Key events go to DialogKeyListener.
     */
    @Override
    public final Dialog B() {
        AlertDialog.Builder builder = new AlertDialog.Builder(e());
        builder.setTitle(R.string.welcomeTitle)
                .setMessage(R.string.welcomeDescription)
                .setPositiveButton(R.string.gotIt, new IndexedClickListener(6, this));

        builder.setOnKeyListener(new DialogKeyListener(2, this));
        Dialog dialog = builder.create();
        // Touching outside does not dismiss it, so the user must press the button or use a key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void q(Context context) {
        super.q(context);
        try {
            // If the host does not implement WelcomeDialogListener, listener stays null and the
            // failure is only logged.
            listener = (WelcomeDialogListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
