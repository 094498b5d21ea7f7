/*
 * onClick does nothing, so pressing OK has no effect beyond the dialog's own closing.
 */
package app.printer;

import android.content.DialogInterface;

/**
 * OK of a printer error alert: the alert only closes.
 */
public final class DismissCallback implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
