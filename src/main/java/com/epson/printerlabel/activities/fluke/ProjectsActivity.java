/*
 * Shows a paged project list filtered by status, fetched from the service with the stored user id
 * and token. Fetched projects are collected in projects, and loadMoreProjects moves them into the
 * displayed list 100 at a time. offset, endReached and loading control the paging. Choosing
 * another status clears both lists and loads from offset 0. The sign-out menu item clears the
 * stored credentials, sets the shared signedOut flag and closes this screen.
 */
package com.epson.printerlabel.activities.fluke;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.animation.PrinterAppHelper;

import app.printer2.FlukePrefs;

import app.printer.settings.ListPickerItem;

import app.projects.ProjectsFetcher;

import app.ui.ActionClickListener;
import app.ui.ProjectItemClickListener;

import app.ui.listeners.ActivityStateHolder;

import app.welsatix.ui.ProjectListScrollListener;

import app.ui.ItemAdapter;

import app.dialog.ItemSelection;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import util.AppHelper;
import callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class ProjectsActivity extends ActivityStateHolder implements ItemSelection {

  public final PrinterAppHelper appHelper = new PrinterAppHelper(this);

  /**
   * projects holds everything fetched; shownProjects backs the adapter and is a prefix of projects
   * filled by loadMoreProjects.
   */
  public ArrayList projects, shownProjects;
  public String statusFilter;
  /**
   * loading blocks overlapping fetches, and endReached stops paging once set unless offset is back
   * at 0.
   */
  public Boolean loading, signedOut, pendingRefresh, endReached;
  public static final int NO_SELECTION = 0;

  public ItemAdapter projectsAdapter;

  /**
   * offset is sent to ProjectsFetcher; 0 asks for the first page and also resets endReached.
   */
  public int offset, lastOffset;

  public ListPickerItem selectedStatusItem;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fluke_projects);
    setActionBarTitle(getString(R.string.SelectProject));
    printSettingVisible = Boolean.FALSE;
    flukeSignOutVisible = Boolean.TRUE;
    selectPrinterVisible = Boolean.FALSE;

    projects = new ArrayList<>();
    shownProjects = new ArrayList<>();
    // Chained assignment: all three flags start as FALSE.
    signedOut = loading = pendingRefresh = Boolean.FALSE;
    statusFilter = getString(R.string.Active);
    offset = 0;

    // The adapter is bound to shownProjects, not to projects, so fetched items appear only after
    // loadMoreProjects copies them over.
    projectsAdapter = new ItemAdapter(ProjectsActivity.this, shownProjects, 2);
    projectsAdapter.clear();
    endReached = Boolean.FALSE;

    ((TextView) findViewById(R.id.fluke_project_status_text)).setText(statusFilter);

    findViewById(R.id.fluke_project_status).setOnClickListener(new ActionClickListener(this, 10, this));

    ListView listView = findViewById(R.id.listView);
    listView.setAdapter(projectsAdapter);
    listView.setOnItemClickListener(new ProjectItemClickListener(this, 3));
    // The scroll listener gets this activity and can trigger further loading while scrolling.
    listView.setOnScrollListener(new ProjectListScrollListener(this, this));

    offset = 0;
    loadProjects(FlukePrefs.getUserId(ProjectsActivity.this),
                 FlukePrefs.getAuthToken(ProjectsActivity.this));
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (this.signedOut) {
      this.finish();
    }
  }

  @Override
  public final void onValueSelected() {
    statusFilter = (String) selectedStatusItem.value;
    ((TextView) findViewById(R.id.fluke_project_status_text)).setText(statusFilter);

    ((ListView) findViewById(R.id.listView)).setEmptyView(null);

    // Both lists are emptied and offset returns to 0, so loadProjects starts again from the first
    // page under the new filter.
    projects.clear();
    projectsAdapter.clear();
    projectsAdapter.notifyDataSetChanged();
    offset = 0;
    loadProjects(FlukePrefs.getUserId(ProjectsActivity.this), FlukePrefs.getAuthToken(ProjectsActivity.this));
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {

    // The base class handles the item first, and its result is returned for every item, including
    // sign-out.
    final boolean result = super.onOptionsItemSelected(item);

    // Sign-out clears user name, token, stored id, remember token and keep-signed-in. Each write
    // is committed synchronously under the FlukePrefs lock. signedOut then makes the organization
    // screen open sign-in.
    if (item.getItemId() == R.id.menuFlukeSignOut) {
      signedOut = Boolean.TRUE;

      FlukePrefs.setUserName(this, null);
      FlukePrefs.setToken(this, null);
      synchronized (FlukePrefs.class) {
        SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
        editor.putString("fluke_id", null);
        editor.commit();
      }
      synchronized (FlukePrefs.class) {
        SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
        editor.putString("fluke_remember_token", null);
        editor.commit();
      }
      synchronized (FlukePrefs.class) {
        SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
        editor.putBoolean("fluke_keep_signin", false);
        editor.commit();
      }

      // The shared flag makes the organization screen open sign-in when it starts again. The local
      // signedOut field lets onPause finish this screen too.
      DatacomApplication.signedOut = Boolean.TRUE;
      this.finish();
    }
    return result;
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The same horizontal margin is applied to the title, the status row and the project title
    // again after a configuration change.
    final int pad_x = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

    findViewById(R.id.fluke_title_project_status).setPadding(pad_x, 0, pad_x, 0);
    findViewById(R.id.fluke_project_status).setPadding(pad_x, 0, pad_x, 0);

    findViewById(R.id.fluke_title_project).setPadding(pad_x, 0, pad_x, 0);
  }

  /**
   * With offset 0 a new listing begins, so endReached is cleared; past 0, nothing is fetched once
   * the end is reached. loading is reset here only on the exception path.
   */
  public final void loadProjects(String username, String token) {
    if (offset == 0) {
        endReached = Boolean.FALSE;
    } else if (endReached) {
        return;
    }
    if (!loading) {
        loading = Boolean.TRUE;
        showWaitDialog();
        try {
            String status = null;
            statusFilter.equalsIgnoreCase(getString(R.string.All));
            // Draft, Active and Archive map to the service status strings. Any other filter text,
            // such as All, leaves status null.
            if (statusFilter.equals(getString(R.string.Draft))) {
                status = "draft";
            } else if (statusFilter.equals(getString(R.string.Active))) {
                status = "active";
            } else if (statusFilter.equals(getString(R.string.Archive))) {
                status = "archive";
            }
            final String status2 = status;
            new ProjectsFetcher(username, token, offset, status2, new DataCallback(this, this, 7));
        } catch (Exception e) {
            hideWaitDialog();
            loading = Boolean.FALSE;
        }
    }
  }

  /**
   * Copies the next chunk of up to 100 projects into the adapter. For example, with 250 fetched
   * and 100 shown it adds items 100 to 199; with 200 shown it adds 200 to 249, clamped to the list
   * size. Equal sizes add nothing.
   */
  public static void loadMoreProjects(final ProjectsActivity activity) {
    ListView listView = activity.findViewById(R.id.listView);
    // The empty view is set only here, so the empty message appears only once results have been
    // processed; onValueSelected removes it before reloading.
    listView.setEmptyView(activity.findViewById(R.id.emptyView));
    if (activity.projects.size() != activity.shownProjects.size()) {
      int offset = activity.shownProjects.size();
      int realOffset = offset + 100;
      if (realOffset > activity.projects.size()) {
        realOffset = activity.projects.size();
      }
      List toAdd = activity.projects.subList(offset, realOffset);
      activity.projectsAdapter.addAll(toAdd);
      activity.projectsAdapter.notifyDataSetChanged();
    }
  }
}
