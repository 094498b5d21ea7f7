/*
 * Shows the license text from the app's assets in an alert dialog with an OK button, plus a Cancel
 * button when the "has_cancel_button" argument is set. The text is read through readStream from
 * license/<language>/license.txt, where HttpClient.currentLanguage() supplies the language. A
 * missing file or a read error leaves the message empty. Both buttons report through
 * ButtonClickListener to the host activity, which onAttach takes as the ItemSelectionCallback.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.BaseBundle;
import android.os.Bundle;

import app.network.HttpClient;
import com.epson.printerlabel.R;

import java.io.IOException;
import java.io.InputStream;

public class LicenseDialogFragment extends BaseStreamFragment {

    public ItemSelectionCallback listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        BaseBundle item = getArguments();

        // Make the fragment's dialog non-cancelable
        if (item.getBoolean("disable_cancel")) {
            setCancelable(false);
            Dialog aDialog = getDialog();
            if (aDialog != null) aDialog.setCancelable(false);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(this.getResources().getString(R.string.license));

        String licenseText = "";

        AssetManager assetManager = getActivity().getAssets();
        try {
            InputStream istr =
                    assetManager.open(
                            String.format("license/%s/license.txt", HttpClient.currentLanguage())
                    );
            byte[] buf = readStream(istr);
            istr.close();
            // The asset bytes are decoded as UTF-8.
            licenseText = new String(buf, "UTF-8");

        } catch (IOException e) {
        }

        dialog.setMessage(licenseText);
        dialog.setPositiveButton(
                R.string.OK, new ButtonClickListener(this, 0)
        );
        if (item.getBoolean("has_cancel_button"))
            dialog.setNegativeButton(
                    R.string.Cancel, new ButtonClickListener(this, 1)
            );

        dialog.setOnKeyListener(
                new DialogKeyListener(1, this)
        );
        AlertDialog displayAlert = dialog.create();

        if (displayAlert != null) {
            // getButton returns the button only after the dialog is shown, so show must come
            // before turning off all-caps on the Cancel label.
            displayAlert.show();

            if (item.getBoolean("has_cancel_button"))
                displayAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        }

        return displayAlert;
    }

    @Override
    public final void onAttach(Context prevActivity) {
        super.onAttach(prevActivity);
        try {
            // If the host does not implement ItemSelectionCallback, the cast fails, listener stays
            // null, and button clicks notify no one.
            listener = (ItemSelectionCallback) prevActivity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
