/*
 * Shows a blocking wait screen: onCreateDialog makes a plain Dialog in a full-screen style that
 * outside touches cannot close, and DialogFragment then puts the view returned by onCreateView
 * into that dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.epson.printerlabel.R;

/**
 * Full-screen wait dialog whose content comes from fragment_wait_dialog.
 */
public class WaitDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Datacom_General_Dialog_WaitFullScreen);
        // Touching outside does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root attributes are not resolved against any container;
        // DialogFragment sets this view as the dialog's content.
        return inflater.inflate(R.layout.fragment_wait_dialog, null);
    }
}
