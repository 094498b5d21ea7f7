package app.welsatix.ui;

import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import callback.DataCallback;

/**
 * Both mode values load more projects. Whatever owner.context holds must be a ProjectsActivity or the
 * cast throws.
 */
public final class ProjectsRefreshRunnable implements Runnable {

    public final DataCallback owner;
    public final int mode;

    public ProjectsRefreshRunnable(DataCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ProjectsActivity.loadMoreProjects((ProjectsActivity)owner.context);
                return;
            }
            default: {
                ProjectsActivity.loadMoreProjects((ProjectsActivity)owner.context);
            }
        }
    }
}
