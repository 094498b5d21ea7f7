package app.ui.listeners;

import com.epson.printerlabel.activities.PrintSettingActivity;

/**
 * Runnable for the print settings screen. Action 0 disables tape feed, 1 sends the settings, and 2
 * enables tape feed and dismisses waitDialog when one is set. Any other value only enables
 * tape feed.
 */
public final class PrintSettingRunnable implements Runnable {
    
    public final int action;
    public final PrintSettingActivity activity;

    public PrintSettingRunnable(PrintSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PrintSettingActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.setTapeFeedEnabled(false);
                break;
            case 1:
                activity.connectPrinter();
                break;
            case 2:
                activity.setTapeFeedEnabled(true);
                androidx.fragment.app.DialogFragment fragment = activity.waitDialog;
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
                break;
            default:
                activity.setTapeFeedEnabled(true);
                break;
        }
    }
}
