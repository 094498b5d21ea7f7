/*
 * Runnable that updates a LayoutSettingActivity: type 0 connects the printer, and any other type
 * refreshes the next button, the list and the status icon.
 */
package app.ui.listeners;

import android.view.View;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.LayoutSettingActivity;

public final class LayoutRefreshTask implements Runnable {
    public final LayoutSettingActivity activity;
    public final int type;

    public LayoutRefreshTask( LayoutSettingActivity a, int t ) {
        activity = a;
        type = t;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                activity.connectPrinter();
                break;
            default:
                activity.updateNextButton();
                // Without a current view the whole list is redrawn; otherwise only the row of item
                // currentIndex is rebound.
                if (DatacomApplication.currentView == null) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    // getChildAt counts only visible rows, so the absolute index is shifted by the
                    // first visible position. For example, currentIndex 7 with first visible
                    // position 5 rebinds child 2 in place.
                    View v = activity.listView.getChildAt(activity.currentIndex - activity.listView.getFirstVisiblePosition());
                    activity.adapter.getView(activity.currentIndex, v, activity.listView);
                }
                activity.updateStatusIcon();
            break;
        }
    }
}
