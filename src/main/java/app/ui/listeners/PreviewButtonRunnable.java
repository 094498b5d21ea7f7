package app.ui.listeners;

import android.widget.ImageButton;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.PreviewActivity;

/**
 * Runnable for the preview print button. Action 0 enables it, 1 disables it, and any other value
 * enables it and dismisses waitDialog when one is set. It changes views, so it must run on the
 * main thread.
 */
public final class PreviewButtonRunnable implements Runnable {
    
    public final int action;
    public final PreviewActivity activity;


    public PreviewButtonRunnable(PreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PreviewActivity activity = this.activity;
        switch (action) {
            case 0:
                ImageButton printerButton = activity.findViewById(R.id.printerImageButton);
                printerButton.setEnabled(true);
                break;
            case 1:
                ImageButton disabledButton = activity.findViewById(R.id.printerImageButton);
                disabledButton.setEnabled(false);
                break;
            default:
                ImageButton printerButton3 = activity.findViewById(R.id.printerImageButton);
                printerButton3.setEnabled(true);
                androidx.fragment.app.DialogFragment fragment = activity.waitDialog;
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
                break;
        }
    }
}
