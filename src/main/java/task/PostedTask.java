/*
 * Runs one of several UI or service actions once it is posted. The constructor's kind picks the
 * action, and target is cast to whatever that case needs, so a mismatched pair throws
 * ClassCastException only at run time. Unknown kinds do nothing. Kind 14 holds service.lock, so
 * its check of the auto-search state, the state change and the start of a status query happen as
 * one step against other holders of that lock.
 */
package task;

import android.content.Intent;
import android.view.View;

import app.label.PrinterInfo;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.CableWrapRotateLActivity;
import com.epson.printerlabel.activities.SplashActivity;
import com.epson.printerlabel.activities.fluke.FlukeCableWrapRotateLActivity;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import com.epson.printerlabel.services.PrinterService;

import app.ui.listeners.LayoutRefreshTask;
import app.ui.listeners.ModuleButtonClickListener;
import app.welsatix.ui.ProjectListScrollListener;

import java.util.ArrayList;
import java.util.Collections;

import sorting.LayoutComparator;

/**
 * The app's posted tasks in one Runnable; kind selects the task and what target must be cast to.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                // The splash time is over: the main screen replaces the splash.
                SplashActivity splash = (SplashActivity) target;
                splash.startActivity(new Intent("com.epson.printerlabel.action.main"));
                splash.finish();
                break;
            case 14:
                // End of the automatic search for the remembered printer: discovery stops, and
                // when it was not found the first candidate found meanwhile is queried.
                PrinterService service = (PrinterService) target;
                synchronized (service.lock) {
                    // This case sets state 3 just below, so finding 3 already means the search has
                    // ended. The break then leaves the switch from inside the synchronized block.
                    if (DatacomApplication.autoSearchState.intValue() == 3) {
                        break;
                    }
                    // Discovery stops before the state changes, and both happen under the lock.
                    PrinterService.stopDiscovery(service);
                    DatacomApplication.setAutoSearchState(3);
                    if (!service.foundPrinters.isEmpty()) {
                        ArrayList<PrinterInfo> candidates = new ArrayList<PrinterInfo>(service.foundPrinters.values());
                        // foundPrinters is copied, so sorting leaves the map untouched. The
                        // printer queried is the one whose model name sorts first, not the first
                        // one found.
                        Collections.sort(candidates, new LayoutComparator(1));
                        PrinterService.startStatusQuery(service, candidates.get(0));
                    }
                }
                break;
            case 8:
                // A printer answered on the rotate-L editor: Next, the list and the status icon
                // follow it.
                new LayoutRefreshTask((CableWrapRotateLActivity) target, 1).run();
                break;
            case 9:
                // A module was added: the settings scroll down to it.
                ((ModuleButtonClickListener) target).activity.settingScrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case 12:
                // A printer answered on the cloud rotate-L screen: Next, the list and the status
                // icon follow it, as LayoutRefreshTask does for the other editors.
                new LayoutRefreshTask((FlukeCableWrapRotateLActivity) target, 1).run();
                break;
            case 13:
                // The fetched projects are not all shown yet: the next page of them is.
                ProjectsActivity.loadMoreProjects(((ProjectListScrollListener) target).activity);
                break;
            default:
                break;
        }
    }
}
