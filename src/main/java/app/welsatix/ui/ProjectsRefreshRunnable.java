package app.welsatix.ui;

import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import com.google.android.gms.internal.measurement.l3;

/**
 * Both mode values load more projects. Whatever owner.c_3 holds must be a ProjectsActivity or the
 * cast throws.
 */
public final class ProjectsRefreshRunnable implements Runnable {

    public final l3 owner;
    public final int mode;

    public ProjectsRefreshRunnable(l3 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ProjectsActivity.loadMoreProjects((ProjectsActivity)owner.c_3);
                return;
            }
            default: {
                ProjectsActivity.loadMoreProjects((ProjectsActivity)owner.c_3);
            }
        }
    }
}
