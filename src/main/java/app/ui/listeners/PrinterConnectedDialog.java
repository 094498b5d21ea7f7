/*
 * Dialog that reports the selected printer as connected, with the model passed under
 * select_printer_model_key filled into its message. OK (type 1) only closes it, Select Printer
 * (type 0) opens printer selection, and a tap outside does not cancel it.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.epson.printerlabel.R;

public class PrinterConnectedDialog extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = String.format(this.getResources().getString(R.string.printerConnected), new Object[]{this.getArguments().getString("select_printer_model_key")});
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(message).setPositiveButton(R.string.OK, new DialogClickListener(this, 1)).setNegativeButton(R.string.Select_Printer, new DialogClickListener(this, 0));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
