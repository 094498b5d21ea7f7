/*
 * Runnable that makes the printer selection screen refresh its printer list; the action value does
 * not change what it does.
 */
package app.ui.listeners;

import com.epson.printerlabel.activities.SelectPrinterActivity;

public final class SelectPrinterRunnable implements Runnable {
    
    public final int action;
    public final SelectPrinterActivity activity;


    public SelectPrinterRunnable(SelectPrinterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
            default:
                activity.refreshPrinterList();
                break;
        }
    }
}
