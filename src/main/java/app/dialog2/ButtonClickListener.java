/*
 * Forwards a dialog button click to the ItemSelectionCallback held by its LicenseDialogFragment,
 * when one is set.
 */
package app.dialog2;

import android.content.DialogInterface;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int buttonType;
    public final LicenseDialogFragment owner;

    public ButtonClickListener(LicenseDialogFragment owner, int buttonType) {
        this.buttonType = buttonType;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both branches pass the same which value, the DialogInterface button constant, so the
        // callback tells the buttons apart by which and not by buttonType.
        switch (buttonType) {
            case 0:
                if (owner.listener != null) owner.listener.onItemSelected(which);
                break;
            default:
                if (owner.listener != null) owner.listener.onItemSelected(which);
        }
    }
}
