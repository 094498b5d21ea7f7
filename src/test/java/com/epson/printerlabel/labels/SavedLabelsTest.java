/*
 * Robolectric tests that drive the saved-label flow through the real activities. In the first test
 * a label is built in its editor and saved from the preview, then reopened from Saved Labels. In
 * the other tests plist files are written straight into the app's private storage before Saved
 * Labels is opened, so the list and the XML reader see exactly the bytes given. The static helpers
 * save, savedLabels and editMenu are steps the tests chain: save from a preview, then savedLabels
 * to close and relaunch, then editMenu to toggle the list's edit mode.
 */
package com.epson.printerlabel.labels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.epson.printerlabel.AppRun;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.PreviewActivity;
import com.epson.printerlabel.activities.SavedLabelsActivity;

import app.animation.PrinterAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Save the previewed label, reopen it into its editor, delete saved labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedLabelsTest {

    /**
     * The set-up is borrowed from LabelsTest; agreed is an instance method there, so a throwaway
     * instance runs it before every test.
     */
    @Before
    public void agreed() {
        new LabelsTest().agreed();
    }

    /** Saves the label shown in the preview; the "saved" alert is confirmed. */
    static void save(PreviewActivity preview) {
        // After the click, queued work must run before the alert can be read; any alert other than
        // 1002 fails here, before the positive button of the "dialogName" dialog is pressed.
        preview.findViewById(R.id.saveImageButton).performClick();
        AppRun.idle(0);
        assertEquals(1002, LabelsTest.alert(preview));
        AppRun.press(preview, "dialogName", DialogInterface.BUTTON_POSITIVE);
    }

    /** A new start of the app, then Saved Labels. */
    static SavedLabelsActivity savedLabels(Activity previousMain) {
        // The caller's main activity is closed before a new one is launched, so Saved Labels is
        // opened as after a fresh start of the app.
        AppRun.close(previousMain);
        Activity main = AppRun.launch();
        main.findViewById(R.id.saved_labels_button).performClick();
        // AppRun.next takes its result type from the assignment target, here SavedLabelsActivity
        // and in the tests also LayoutSettingActivity.
        return AppRun.next(main);
    }

    /** The Edit / delete item of the action bar's menu. */
    static void editMenu(SavedLabelsActivity list) {
        // The toolbar is found by AppCompat's action_bar id; the item must be visible before it is
        // triggered, so a list state that hides it fails at the assertion rather than at the
        // action.
        Menu menu = ((Toolbar) list.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.menuSelectSavedLabelsEdit).isVisible());
        menu.performIdentifierAction(R.id.menuSelectSavedLabelsEdit, 0);
        AppRun.idle(0);
    }

    @Test
    public void savedLabelReopensWithItsValuesAndReplacesItsFile() {
        Activity main = AppRun.launch();
        LayoutSettingActivity editor = (LayoutSettingActivity) LabelsTest.open(main, "PatchPanel", "UniversalPatchPanel");
        LabelsTest.pick(editor, "numberOfPorts", "12");
        PreviewActivity preview = LabelsTest.next(editor);
        // The layout store's text at save time is kept so the reopened label can be shown to
        // rebuild the very same cells.
        String cells = DatacomApplication.layoutStore.getText();
        save(preview);

        SavedLabelsActivity list = savedLabels(main);
        ListView rows = list.findViewById(R.id.listView_saved_labels);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Universal Patch Panel", LabelsTest.text(rows.getChildAt(0), R.id.textView_category));
        String file = list.fileList()[0];
        // The saved name must be exactly fourteen digits followed by .dc1, the same form the other
        // tests write by hand.
        assertTrue(file.matches("\\d{14}\\.dc1"));

        // Clicking the row opens the editor again; numberOfPorts must come back as 12, the value
        // picked before saving.
        shadowOf(rows).performItemClick(0);
        editor = AppRun.next(list);
        assertEquals("12", editor.settingItems.get(LabelsTest.row(editor, "numberOfPorts")).value);
        preview = LabelsTest.next(editor);
        assertEquals(cells, DatacomApplication.layoutStore.getText());
        assertEquals("188.00", LabelsTest.text(preview, R.id.lengthTextView));

        // Saved again one second later: the reopened file is replaced, not duplicated.
        AppRun.idle(1000);
        save(preview);
        // One file in storage after the second save; a file written beside the reopened one would
        // make this two.
        assertEquals(1, list.fileList().length);
    }

    @Test
    public void deleteRemovesOnlyTheCheckedLabels() throws IOException {
        Activity main = AppRun.launch();
        // Each minimal plist holds only category and labelString, and its label string is its own
        // file name, so a row's text shows which file it came from.
        for (String name : new String[] {"20240101120000.dc1", "20240102120000.dc1", "20240103120000.dc1"}) {
            FileOutputStream out = main.openFileOutput(name, 0);
            out.write(("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict><key>category</key><string>GeneralLabel</string>"
                    + "<key>labelString</key><string>" + name + "</string></dict></plist>").getBytes());
            out.close();
        }
        SavedLabelsActivity list = savedLabels(main);
        ListView rows = list.findViewById(R.id.listView_saved_labels);
        // Newest first.
        assertEquals("20240103120000.dc1", LabelsTest.text(rows.getChildAt(0), R.id.textView_label));

        editMenu(list);
        shadowOf(rows).performItemClick(1);
        // Back leaves edit mode and deletes nothing.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, list.fileList().length);

        // Second pass: edit mode is entered, row 1 (the middle file in newest-first order) is
        // checked, and choosing the menu item again performs the delete.
        editMenu(list);
        shadowOf(rows).performItemClick(1);
        editMenu(list);
        String[] left = list.fileList();
        // fileList gives no fixed order, so the names are sorted before comparing; only the middle
        // file must be gone.
        Arrays.sort(left);
        assertArrayEquals(new String[] {"20240101120000.dc1", "20240103120000.dc1"}, left);
        // The adapter shrinks too, so the list is refreshed without reopening the activity.
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void unreadableLabelShowsItsAlert() throws IOException {
        Activity main = AppRun.launch();
        FileOutputStream out = main.openFileOutput("20240101120000.dc1", 0);
        out.write("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict><key>category</key><string>GeneralLabel</string></dict></plist>".getBytes());
        out.close();
        SavedLabelsActivity list = savedLabels(main);
        // Deleting the file after the list was built leaves a row whose file can no longer be
        // read; clicking it must raise alert 5004.
        list.deleteFile("20240101120000.dc1");
        shadowOf((ListView) list.findViewById(R.id.listView_saved_labels)).performItemClick(0);
        AppRun.idle(0);
        assertEquals(5004, LabelsTest.alert(list));
    }

    @Test
    public void labelWithAnEmptyKeyIsRead() throws Exception {
        Activity main = AppRun.launch();
        FileOutputStream out = main.openFileOutput("20240101120000.dc1", 0);
        // The dict begins with an entry whose key element is empty; the read must still find
        // labelString.
        out.write(("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict><key></key><string>x</string>"
                + "<key>category</key><string>GeneralLabel</string><key>labelString</key><string>A1</string></dict></plist>").getBytes());
        out.close();
        // Read as Saved Labels reads it, on a thread of its own so that a read that never ends fails.
        FutureTask<HashMap> read = new FutureTask<>(() -> new PrinterAppHelper(main, 2).readXmlMap("20240101120000.dc1"));
        Thread thread = new Thread(read);
        // A daemon thread, so a read that never returns doesn't keep the JVM alive after the
        // timeout has failed the test.
        thread.setDaemon(true);
        thread.start();
        // get waits at most 20 seconds, then throws TimeoutException, which fails the test instead
        // of hanging it.
        assertEquals("A1", read.get(20, TimeUnit.SECONDS).get("labelString"));
    }
}
