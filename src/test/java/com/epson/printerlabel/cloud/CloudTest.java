package com.epson.printerlabel.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.epson.printerlabel.AppRun;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.fluke.FlukeOrganizationActivity;
import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import com.epson.printerlabel.activities.fluke.SigninActivity;
import util.AppHelper;

import app.dialog.PickerDialogFragment;
import app.label.Category;
import app.projects.Organization;
import app.projects.Project;
import app.printer.settings.SettingItem;
import app.printer2.FlukePrefs;
import app.welsatix.ui.CableSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.cloud.CloudStandIn;

/** The cloud part against the service stand-in, from the main screen's cloud button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudTest {
    /**
     * Holds the data files a test writes; they are removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null in tests that never call serve.
     */
    private CloudStandIn service;

    @Before
    public void agreed() {
        AppRun.agree(AppRun.launch());
    }

    @After
    public void stop() {
        if (service != null) service.stop();
        System.clearProperty("welsatix.url");
    }

    private void serve(String dataFile) throws Exception {
        // Port 0 is passed; the address the app uses is read back from url().
        service = new CloudStandIn(dataFile, 0);
        System.setProperty("welsatix.url", service.url());
    }

    /** Lets the request threads answer and runs what they posted. */

    /** The next screen the activity starts, once it has started one (permission requests aside). */
    private static <T extends Activity> T next(Activity from) throws InterruptedException {
        // Consumes permission requests but only peeks at a real start, so AppRun.next below still
        // finds it.
        AppRun.await(() -> {
            Intent intent;
            while ((intent = shadowOf(from).peekNextStartedActivity()) != null
                    && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                shadowOf(from).getNextStartedActivity();
            }
            // Done once a real start is recorded; otherwise await fails the test after its limit.
            return intent != null;
        });
        return AppRun.next(from);
    }

    private static SigninActivity signInScreen() throws InterruptedException {
        Activity main = AppRun.launch();
        main.findViewById(R.id.welsatix_live_button).performClick();
        // next waits until the sign-in screen has been started.
        return next(main);
    }

    /**
     * keep sets the box that decides whether the sign-in is kept for the next start.
     */
    private static void signIn(SigninActivity signin, String email, String password, boolean keep) {
        ((EditText) signin.findViewById(R.id.welsatix_username)).setText(email);
        ((EditText) signin.findViewById(R.id.welsatix_password)).setText(password);
        ((CheckBox) signin.findViewById(R.id.checkBox_signin)).setChecked(keep);
        signin.findViewById(R.id.welsatix_signin_button).performClick();
    }

    private static AlertDialog alert(FragmentActivity activity) throws InterruptedException {
        // Waits for the alert shown under the dialogName tag, which follows the service's answer.
        AppRun.await(() -> AppRun.dialog(activity, "dialogName") != null);
        return AppRun.dialog(activity, "dialogName");
    }

    private static ProjectsActivity projects(FlukeOrganizationActivity organizations, int row) throws InterruptedException {
        // A click on an organization row starts the projects screen, which then loads its
        // projects.
        shadowOf((ListView) organizations.findViewById(R.id.listView)).performItemClick(row);
        ProjectsActivity projects = next(organizations);
        // loading turns false once the project request has answered.
        AppRun.await(() -> !projects.loading);
        return projects;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the names with commas in list order, for example A,B; the cast fails for an
            // item that is not a Project.
            names.append(names.length() == 0 ? "" : ",").append(((Project) list.getAdapter().getItem(i)).name);
        }
        return names.toString();
    }

    /** The project's cable screen for the cloud label with that identifier, its cable ids loaded. */
    private static CableSelectActivity cables(ProjectsActivity projects, String project, String label) throws InterruptedException {
        ListView list = projects.findViewById(R.id.listView);
        int row = 0;
        while (!((Project) list.getAdapter().getItem(row)).name.equals(project)) row++;
        shadowOf(list).performItemClick(row);
        Activity categories = next(projects);
        ListView labels = categories.findViewById(R.id.listView);
        row = 0;
        while (!((Category) labels.getAdapter().getItem(row)).identifier.equals(label)) row++;
        shadowOf(labels).performItemClick(row);
        CableSelectActivity editor = next(categories);
        // Waits until the screen shows at least one cable row, which is either an id or the no-id
        // message.
        AppRun.await(() -> !cableRows(editor).isEmpty());
        return editor;
    }

    private static String cableRows(CableSelectActivity editor) {
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = ((ListView) editor.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only ToggleItem and ActivityItem rows are taken, matched by simple class name; other
            // kinds of row are left out.
            if (item.getClass().getSimpleName().equals("ToggleItem") || item.getClass().getSimpleName().equals("ActivityItem")) {
                rows.append(rows.length() == 0 ? "" : ",").append(((SettingItem) item).name);
            }
        }
        return rows.toString();
    }

    @Test
    public void signInListsTheOrganizationsAndKeepsTheSignIn() throws Exception {
        // The data file path is relative to the directory the tests run in.
        serve("stubs/java/stubs/cloud/sample-cloud.json");
        SigninActivity signin = signInScreen();
        // Credentials present in the sample data, with keep ticked.
        signIn(signin, "tech@example.com", "cable-2024", true);
        FlukeOrganizationActivity organizations = next(signin);
        // The sign-in screen finishes once the organizations are shown.
        assertTrue(signin.isFinishing());
        ListView list = organizations.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("North Campus Networks", ((Organization) rows.getItem(0)).keyName);
        assertEquals("South Campus Networks", ((Organization) rows.getItem(1)).keyName);
        // A row shows the name alone.
        View first = list.getChildAt(0);
        // The row's box and switch are gone, so only the name shows.
        assertEquals(View.GONE, first.findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.switch1).getVisibility());

        // Kept: at the next start the cloud button signs in by itself and goes straight to the
        // organizations.
        AppRun.close(organizations);
        // The cached organizations are cleared, so the list below must come from a new sign-in
        // made with the kept credentials.
        DatacomApplication.organizations.clear();
        Activity main = AppRun.launch();
        main.findViewById(R.id.welsatix_live_button).performClick();
        organizations = next(main);
        assertEquals(2, ((ListView) organizations.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndAllowsAnotherTry() throws Exception {
        serve("stubs/java/stubs/cloud/sample-cloud.json");
        SigninActivity signin = signInScreen();
        signIn(signin, "tech@example.com", "wrong", true);
        AlertDialog alert = alert(signin);
        assertEquals("Incorrect email address or password.", shadowOf(alert).getMessage().toString());
        // A failed sign-in does not store the keep choice, even though it was ticked.
        assertFalse(AppHelper.getPreferences(signin).getBoolean("fluke_keep_signin", false));
        AppRun.press(signin, "dialogName", DialogInterface.BUTTON_POSITIVE);
        // After the alert is confirmed, the sign-in screen stays for another try.
        assertFalse(signin.isFinishing());

        signIn(signin, "tech@example.com", "cable-2024", false);
        assertTrue(next(signin) instanceof FlukeOrganizationActivity);
        // With keep unticked, no password is stored.
        assertFalse(AppHelper.getPreferences(signin).getBoolean("fluke_keep_signin", true));
        assertEquals(null, AppHelper.getPreferences(signin).getString("fluke_password", null));
    }

    @Test
    public void projectsAreListedFilteredAndPaged() throws Exception {
        // 150 active projects and one draft: two pages of the active ones.
        StringBuilder projects = new StringBuilder("{\"id\": \"d\", \"name\": \"Draft one\", \"status\": \"draft\"}");
        // Ids p0 to p149 with names P0 to P149, all active, follow the one draft.
        for (int i = 0; i < 150; i++) {
            projects.append(",{\"id\": \"p").append(i).append("\", \"name\": \"P").append(i).append("\", \"status\": \"active\"}");
        }
        File data = folder.newFile("cloud.json");
        // One user who belongs to organization 7, whose projects are the list built above.
        Files.write(data.toPath(), ("{\"users\": [{\"email\": \"a@b.c\", \"password\": \"pw\", \"organizations\": [\"7\"]}],"
                + "\"organizations\": [{\"id\": \"7\", \"name\": \"Org\", \"token\": \"t7\", \"projects\": [" + projects + "]}]}")
                .getBytes(StandardCharsets.UTF_8));
        serve(data.getPath());
        SigninActivity signin = signInScreen();
        signIn(signin, "a@b.c", "pw", false);
        ProjectsActivity screen = projects(next(signin), 0);
        // The stored user id equals the organization id 7 from the data.
        assertEquals("7", FlukePrefs.getUserId(screen));
        ListView list = screen.findViewById(R.id.listView);
        // The first page holds 100 of the 150 active projects; the draft is not among them.
        assertEquals(100, list.getAdapter().getCount());

        // Scrolled to the end: the next page is fetched and shown.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // The listener is read from the ListView's private field mOnScrollListener. First row 90
        // with 10 rows visible out of 100 puts the last row on screen, and going idle then asks
        // for the next page.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 90, 10, 100);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 100 plus the remaining 50 gives 150.
        AppRun.await(() -> list.getAdapter().getCount() == 150);
        // There are no more pages after the second one.
        assertTrue(screen.endReached);

        // Filter: Draft.
        screen.findViewById(R.id.fluke_project_status).performClick();
        AppRun.idle(0);
        PickerDialogFragment picker = (PickerDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("picker_dialog_fragment");
        // Picker value 1 is the Draft status, as the label check below confirms.
        picker.pickers.get(0).setValue(1);
        AppRun.press(screen, "picker_dialog_fragment", DialogInterface.BUTTON_POSITIVE);
        AppRun.await(() -> !screen.loading);
        assertEquals("Draft", ((TextView) screen.findViewById(R.id.fluke_project_status_text)).getText().toString());
        // Only the draft project remains after the filter request answers.
        assertEquals("Draft one", names(list));
    }

    @Test
    public void selectedCableIdsGiveOneLabelPageEach() throws Exception {
        serve("stubs/java/stubs/cloud/sample-cloud.json");
        SigninActivity signin = signInScreen();
        signIn(signin, "tech@example.com", "cable-2024", false);
        ProjectsActivity projects = projects(next(signin), 0);
        // The sample organization has two projects, in this order.
        assertEquals("Building A riser,Data hall fit-out", names(projects.findViewById(R.id.listView)));

        CableSelectActivity editor = cables(projects, "Building A riser", "WelsaTixCableWrap");
        assertEquals("A-01-001,A-01-002,A-01-003", cableRows(editor));
        // The second id is left out: its box is unticked.
        ListView rows = editor.findViewById(R.id.listView);
        // Creates the row views so their boxes can be clicked; the loop uses the same index for
        // the item and for the child view.
        shadowOf(rows).populateItems();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("A-01-002".equals(((SettingItem) rows.getItemAtPosition(i)).name)) {
                rows.getChildAt(i).findViewById(R.id.checkBox).performClick();
            }
        }
        // Moves on with two of the three ids ticked.
        editor.findViewById(R.id.button_welsatix_next).performClick();
        AppRun.idle(0);
        FlukePreviewActivity preview = next(editor);
        // One page per ticked id, so 2 pages.
        assertEquals(2, preview.pageCount);
        assertEquals("1/2", preview.actionBarTitleText);
        assertEquals("A-01-001", DatacomApplication.selectedCableIds.get(0));
        preview.findViewById(R.id.right_arrow).performClick();
        AppRun.idle(0);
        assertEquals("2/2", preview.actionBarTitleText);
        // The right arrow moves to page 2, whose text is the third id.
        assertEquals("A-01-003", DatacomApplication.layoutStore.getText());
        // The arrow is disabled on the last page.
        assertFalse(preview.findViewById(R.id.right_arrow).isEnabled());
    }

    @Test
    public void projectWithoutCableIdsShowsNoCableId() throws Exception {
        serve("stubs/java/stubs/cloud/sample-cloud.json");
        SigninActivity signin = signInScreen();
        signIn(signin, "tech@example.com", "cable-2024", false);
        CableSelectActivity editor = cables(projects(next(signin), 0), "Data hall fit-out", "WelsaTixCableFlag");
        // With no cable ids, the list holds a single row carrying the message.
        assertEquals("No cable ID found", cableRows(editor));
        // With no id to pick, the select button is disabled.
        assertFalse(editor.findViewById(R.id.button_welsatix_select).isEnabled());
    }
}
