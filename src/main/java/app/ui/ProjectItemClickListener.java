/*
 * Handles a tap on a row of ProjectsActivity's project list. The project at that position becomes
 * the application-wide selected project. A fresh root category holding the cloud label categories
 * is then opened, titled with the project's name.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;

import app.label.Category;
import app.projects.Project;

/**
 * A project row of ProjectsActivity: the project becomes the session and the cloud label
 * categories open under its name.
 */
public final class ProjectItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final ProjectsActivity activity;

    public ProjectItemClickListener(ProjectsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Project project = (Project) activity.projectsAdapter.getItem(position);
        DatacomApplication.selectedProject = project;
        Category category = new Category();
        // The root category is built anew on each tap and only its subCategories is set, to the
        // same list object DatacomApplication holds.
        category.subCategories = DatacomApplication.welsaTixCategories;
        activity.appHelper.openCategoryList(project.name, category);
    }
}
