/*
 * Button handler for PrinterConnectedDialog: type 0 opens printer selection through the
 * selectprinter action, and any other type, such as the OK button's 1, just lets the dialog close.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final PrinterConnectedDialog dialog;
    public final int type;

    public DialogClickListener(PrinterConnectedDialog d, int t) {
        dialog = d;
        type = t;
    }

    @Override
    public final void onClick(DialogInterface di, int w) {
        switch (type) {
            case 0:
                this.dialog.getActivity().startActivity(new Intent("com.epson.printerlabel.action.selectprinter"));
                break;
        }
    }
}
