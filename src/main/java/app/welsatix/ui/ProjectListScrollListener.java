/*
 * Pages the project list as the user scrolls. onScroll flags the moment the last row is visible,
 * and the start of a touch scroll records the position and clears that flag. When scrolling goes
 * idle, the flag, together with a position no higher than at the start, either loads the next page
 * from offset projects.size() or posts a task.
 */
package app.welsatix.ui;

import android.widget.AbsListView;

import com.epson.printerlabel.activities.fluke.ProjectsActivity;

import app.dialog.BaseActivity;
import app.printer2.FlukePrefs;
import task.PostedTask;

public final class ProjectListScrollListener implements AbsListView.OnScrollListener {

    public final ProjectsActivity activity;
    public final BaseActivity dialogHost;

    public ProjectListScrollListener(ProjectsActivity activity, BaseActivity dialogHost) {
        this.activity = activity;
        this.dialogHost = dialogHost;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Set once the last item is visible. The totalItemCount > 0 check keeps an empty list from counting.
        if (totalItemCount > 0 && totalItemCount == firstVisibleItem + visibleItemCount)
            activity.pendingRefresh = Boolean.TRUE;
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        // Approximate scroll position: row index times 1000, plus how far the first child sits
        // above the top. Example: row 3 with top -40 gives 3040.
        int offset = firstVisibleItem * 1000;
        if (listView.getChildCount() > 0)
            offset += listView.getChildAt(0).getTop() * -1;
        switch (scrollState) {
            case 0: {
                // State 0 is SCROLL_STATE_IDLE; scrolling back up past the recorded start does not
                // trigger a load.
                if (offset >= activity.lastOffset && activity.pendingRefresh) {
                    activity.pendingRefresh = Boolean.FALSE;
                    // Only when every fetched project is shown is another page requested;
                    // otherwise a posted task runs instead.
                    if (activity.projects.size() == activity.shownProjects.size()) {
                        activity.offset = activity.projects.size();
                        activity.loadProjects(FlukePrefs.getUserId(dialogHost), FlukePrefs.getAuthToken(dialogHost));
                        return;
                    }
                    activity.mainHandler.post(new PostedTask(13, this));
                }
                return;
            }
            // State 1 is SCROLL_STATE_TOUCH_SCROLL; a fling (state 2) changes nothing.
            case 1: {
                activity.lastOffset = offset;
                activity.pendingRefresh = Boolean.FALSE;
            }
        }
    }
}
