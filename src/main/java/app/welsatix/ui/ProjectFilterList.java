/*
 * Builds the filter choices as a list holding one inner list of four status labels: All, Draft,
 * Active and Archive. The labels are read from the ProjectsActivity that hosts the given
 * ActionClickListener.
 */
package app.welsatix.ui;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;

import java.util.ArrayList;

import app.ui.ActionClickListener;

public final class ProjectFilterList extends ArrayList {

    public final Object owner;

    // the outer list holds a single inner list with the project status labels
    public ProjectFilterList(ActionClickListener actionClickListener) {
        super();
        owner = actionClickListener;
        // owner is set on the line above before the inner list is built, because the inner
        // constructor reads parent.owner.
        add(new ProjectFilterList(this));
    }

    public ProjectFilterList(ProjectFilterList parent) {
        super();
        owner = parent;
        // parent.owner must be an ActionClickListener whose host is a ProjectsActivity, or the
        // cast throws.
        add(((ProjectsActivity)((ActionClickListener)parent.owner).host).getString(R.string.All));
        add(((ProjectsActivity)((ActionClickListener)parent.owner).host).getString(R.string.Draft));
        add(((ProjectsActivity)((ActionClickListener)parent.owner).host).getString(R.string.Active));
        add(((ProjectsActivity)((ActionClickListener)parent.owner).host).getString(R.string.Archive));
    }
}
