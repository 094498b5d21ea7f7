/*
 * Drives the label editors through Robolectric the way a user would. Each test goes from the main
 * screen's Create Label button down the category lists to an editor, sets rows through the same
 * picker dialogs and switches, presses Next, and then checks the label the preview left in
 * DatacomApplication.layoutStore and the values the preview screen shows. The static helpers keep
 * no state of their own: they find rows by setting name in the current editor's settingItems and
 * shown views, so open must come before any row helper, and next or a Next click must come before
 * any preview check. PrintingTest reuses open, next and alert.
 */
package com.epson.printerlabel.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.epson.printerlabel.AppRun;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.ModuleActivity;
import com.epson.printerlabel.activities.PreviewActivity;

import app.dialog.ListPickerDialogFragment;
import app.dialog.PickerDialogFragment;
import app.label.Category;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.PrinterInfoBuilder;
import app.label.ModuleLabel;
import app.label.TextLabel;
import app.printer.settings.TextItem;
import app.ui.NumericTextWatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;

/** From the category list through each editor family to the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelsTest {

    @Before
    public void agreed() {
        // Runs before every test, so each test starts after a launched activity has gone through
        // AppRun.agree; the helpers below then launch again on top of that.
        AppRun.agree(AppRun.launch());
    }

    /** From the app's start: main screen, Create Label, then the rows with these identifiers. */
    static Activity open(String... path) {
        // Launches a fresh main screen each time, so any activity the caller held before is not
        // the one clicked.
        return open(AppRun.launch(), path);
    }

    static Activity open(Activity screen, String... path) {
        // The screen passed in must be the main screen, because the first click is always on its
        // Create Label button.
        screen.findViewById(R.id.create_label_button).performClick();
        screen = AppRun.next(screen);
        for (String id : path) {
            ListView list = screen.findViewById(R.id.listView);
            int row = 0;
            // Linear search by Category.identifier, so every adapter item must be a Category and
            // the identifier must be present; the loop has no bound, and an unknown identifier
            // walks row past the adapter's count.
            while (!((Category) list.getAdapter().getItem(row)).identifier.equals(id)) {
                row++;
            }
            shadowOf(list).performItemClick(row);
            // Each row click starts a new screen, and AppRun.next hands it on so the next
            // identifier is looked up in that screen's list.
            screen = AppRun.next(screen);
        }
        return screen;
    }

    static PreviewActivity next(LayoutSettingActivity editor) {
        // Idling the main looper lets the click's work and the activity start run before
        // AppRun.next collects the started screen, which the cast requires to be a
        // PreviewActivity.
        editor.findViewById(R.id.button_next).performClick();
        AppRun.idle(0);
        return AppRun.next(editor);
    }

    static int row(LayoutSettingActivity editor, String name) {
        int row = 0;
        // Matches on the setting's name, not its label, and finds the first match; a name that is
        // absent runs past the list's end.
        while (!editor.settingItems.get(row).name.equals(name)) {
            row++;
        }
        return row;
    }

    static View rowView(LayoutSettingActivity editor, String name) {
        ListView list = editor.findViewById(R.id.listView);
        // ListView only keeps children for the visible rows, so the adapter position is shifted by
        // the first visible one; for example, row 7 with row 3 at the top is child 4, and a row
        // scrolled off gives no child.
        return list.getChildAt(row(editor, name) - list.getFirstVisiblePosition());
    }

    /** Taps the row and picks one value per picker column (or the list entry). */
    static void pick(LayoutSettingActivity editor, String name, String... values) {
        // The row's click opens its dialog under the tag dialogName, which the idle then lets the
        // fragment manager add.
        shadowOf((ListView) editor.findViewById(R.id.listView)).performItemClick(row(editor, name));
        AppRun.idle(0);
        Fragment dialog = editor.getSupportFragmentManager().findFragmentByTag("dialogName");
        if (dialog instanceof ListPickerDialogFragment) {
            // A list picker offers one column, so only values[0] is used; its click closes the
            // dialog without a positive button.
            List entries = (List) ((ListPickerDialogFragment) dialog).pickerItem.values.get(0);
            ListView list = ((ListPickerDialogFragment) dialog).getDialog().findViewById(R.id.listView_listPicker);
            shadowOf(list).performItemClick(entries.indexOf(values[0]));
        } else {
            PickerDialogFragment picker = (PickerDialogFragment) dialog;
            for (int i = 0; i < values.length; i++) {
                // One value per column in order, each turned into its index in that column's
                // values; in the faceplate test "B", "C", "1", "2" set four columns. A value not
                // in the column gives index -1.
                picker.pickers.get(i).setValue(((List) picker.pickerItem.values.get(i)).indexOf(values[i]));
            }
            AppRun.press(editor, "dialogName", DialogInterface.BUTTON_POSITIVE);
        }
        // Lets the chosen value reach the editor's rows before the caller reads them or taps
        // another row.
        AppRun.idle(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean startedPreview(Activity activity) {
        // Drains the shadow's queue of started intents and stops at the first preview action, so
        // intents read here are consumed and a second call sees only later starts.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ("com.epson.printerlabel.action.preview".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Opens module n's rows and types its text, ended by Done. */
    static void type(ModuleActivity editor, int n, String text) {
        // Module views come four per module in order; index 4 × (n − 1) is the header and the next
        // one is the text row, so module 2 uses views 4 and 5.
        View textRow = editor.moduleViews.get(4 * (n - 1) + 1);
        if (textRow.getVisibility() != View.VISIBLE) {
            // The header is clicked only while the text row is hidden, so an already opened module
            // is left as it is.
            editor.moduleViews.get(4 * (n - 1)).performClick();
        }
        EditText field = textRow.findViewById(R.id.editText);
        field.requestFocus();
        field.setText(text);
        // The IME Done action ends the edit as the keyboard's Done key would; focus is requested
        // first, matching a field the user is typing into.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.idle(0);
    }

    static MotionEvent touch(int action, View view, float y) {
        // Touch at the view's horizontal middle and the given height, with down time 0 and no meta
        // keys.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
    }

    static int alert(FragmentActivity activity) {
        Fragment alert = activity.getSupportFragmentManager().findFragmentByTag("dialogName");
        // Gives 0 when no dialog carries the tag; a dialog that is present must have arguments, or
        // this call fails.
        return alert == null ? 0 : alert.getArguments().getInt("alertCode");
    }

    @Test
    public void patchPanelShowsEveryPortAtItsWidth() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("PatchPanel", "UniversalPatchPanel");
        assertEquals("Universal Patch Panel", text(editor, R.id.action_bar_title));
        pick(editor, "numberOfPorts", "12");
        pick(editor, "portNumber", "05");
        // Scrolling binds the Sequence row's view to another switch row: Sequence stays on.
        ListView list = editor.findViewById(R.id.listView);
        list.getAdapter().getView(row(editor, "floorAndGridLocation"), rowView(editor, "sequence"), list);
        // next leaves the label it built in DatacomApplication.layoutStore, which the assertions
        // below read.
        PreviewActivity preview = next(editor);
        TextLabel label = DatacomApplication.layoutStore;
        // Twelve ports numbered on from port 05, through 16.
        assertEquals("1-1:05 1-1:06 1-1:07 1-1:08 1-1:09 1-1:10 1-1:11 1-1:12 1-1:13 1-1:14 1-1:15 1-1:16",
                label.getText());
        // 12 ports of 15.5 mm and the 1 mm ends; in dots at 180 dpi with the 6 mm tape's margins.
        assertEquals("188.00", text(preview, R.id.lengthTextView));
        // 12 × 15.5 mm + 2 × 1 mm = 188 mm; the cast truncates the length in dots before
        // comparing.
        assertEquals(1336, (int) label.length);
        assertEquals("6", text(preview, R.id.widthTextView));
        assertEquals("15.5", text(preview, R.id.portTextView));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.portInformation).getVisibility());
    }

    @Test
    public void partNumbersSetPortsAndWidth() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("PatchPanel", "SignamaxPatchPanel");
        pick(editor, "signamaxPartNumber", "SMX-P48");
        // Picking the part number alone fills the port count from it.
        assertEquals("48", editor.settingItems.get(row(editor, "numberOfPorts")).value);
        // The port rows follow the part number: tapping one explains that instead of a picker.
        shadowOf((ListView) editor.findViewById(R.id.listView)).performItemClick(row(editor, "numberOfPorts"));
        AppRun.idle(0);
        assertEquals(2003, alert(editor));
        // The alert must be dismissed before Next can be tapped.
        AppRun.press(editor, "dialogName", DialogInterface.BUTTON_POSITIVE);
        PreviewActivity preview = next(editor);
        // 48 ports × 12.7 mm + 2 × 1 mm = 611.6 mm.
        assertEquals("611.60", text(preview, R.id.lengthTextView));
        assertEquals("12.7", text(preview, R.id.portTextView));
    }

    @Test
    public void partNumberListComesBackWhenTheScreenIsRestored() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("PatchPanel", "SignamaxPatchPanel");
        // Opens the part number list without picking anything, so it is still shown when the state
        // is saved.
        shadowOf((ListView) editor.findViewById(R.id.listView)).performItemClick(row(editor, "signamaxPartNumber"));
        AppRun.idle(0);
        // The saved state as the system keeps it for a new process: written to a Parcel.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(editor, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Rewinding is required, as reading would otherwise start at the end of what was just
        // written.
        parcel.setDataPosition(0);
        FragmentActivity restored = Robolectric.buildActivity(editor.getClass(), editor.getIntent())
                .setup(parcel.readBundle(editor.getClassLoader())).get();
        AppRun.idle(0);
        Fragment dialog = restored.getSupportFragmentManager().findFragmentByTag("dialogName");
        // The restored dialog must come back with its list and with the value it held when it was
        // opened.
        assertEquals("SMX-P24", ((ListPickerDialogFragment) dialog).pickerItem.value);
    }

    @Test
    public void cableHstShowsBothEndsOnItsTapeLength() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("CableHST", "UniversalCableHST");
        pick(editor, "tapeLength", "40");
        pick(editor, "farPortNumber", "07");
        PreviewActivity preview = next(editor);
        // Two ends joined by a slash: the near one at its port 01 and the far one at the picked
        // port 07.
        assertEquals("1-1:01 / 2-1:07", DatacomApplication.layoutStore.getText());
        assertEquals("40.00", text(preview, R.id.lengthTextView));
        assertEquals(284, (int) DatacomApplication.layoutStore.length);
        // A cable label carries no port width, so that block is hidden.
        assertEquals(View.GONE, preview.findViewById(R.id.portInformation).getVisibility());
    }

    @Test
    public void cableFlagWrapsTheDiameter() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("HorizontalCableFlag");
        pick(editor, "cableDiameter", "10 mm");
        pick(editor, "portNumber", "03");
        PreviewActivity preview = next(editor);
        assertEquals("1-1:03", DatacomApplication.layoutStore.getText());
        // Two 19.05 mm flag ends around 10 mm x pi, and the 1 mm ends.
        assertEquals("71.52", text(preview, R.id.lengthTextView));
        // 2 × 19.05 + 10 × π + 2 × 1 ≈ 38.10 + 31.42 + 2 = 71.52 mm.
        assertEquals(511, (int) DatacomApplication.layoutStore.length);
    }

    @Test
    public void faceplateTakesFloorAndGrid() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("Faceplate", "HorizontalFaceplate");
        ((Switch) rowView(editor, "floorAndGridLocation").findViewById(R.id.switch1)).setChecked(true);
        // The switch's change has to run before the grid location row can be picked.
        AppRun.idle(0);
        pick(editor, "gridLocation", "B", "C", "1", "2");
        PreviewActivity preview = next(editor);
        assertEquals("1A.BC12-1:01", DatacomApplication.layoutStore.getText());
        assertEquals("28.00", text(preview, R.id.lengthTextView));
        // A text that fits is not marked truncated.
        assertFalse(DatacomApplication.layoutStore.truncated);
    }

    @Test
    public void rotateLTapeFollowsTheCableDiameter() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("CableWrap", "CableWrapRotateL");
        pick(editor, "cableWrapCableDiameter", "10 mm");
        // 10 mm x pi, the tape's margins and the 1 mm ends, rounded up to 0.1 mm.
        assertEquals("34.5", editor.settingItems.get(row(editor, "cableWrapTapeLength")).value);
        // Custom stops the length from following the diameter, which lets the typed 40 stand.
        pick(editor, "cableWrapCableDiameter", "Custom");
        EditText length = rowView(editor, "cableWrapTapeLength").findViewById(R.id.cable_length_editText);
        length.setText("40");
        // Rebinding the row (here after another pick) leaves it one watcher.
        pick(editor, "copies", "2");
        // Only NumericTextWatcher instances are counted, because the field may hold other watchers
        // too.
        assertEquals(1, shadowOf(length).getWatchers().stream().filter(w -> w instanceof NumericTextWatcher).count());
        PreviewActivity preview = next(editor);
        assertEquals("CABLE-01", DatacomApplication.layoutStore.getText());
        assertEquals("40.00", text(preview, R.id.lengthTextView));
    }

    @Test
    public void generalLabelPreviewsTheTypedText() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("GeneralLabel");
        ((EditText) rowView(editor, "text").findViewById(R.id.editText)).setText("Hello\nWorld");
        PreviewActivity preview = next(editor);
        // The line break is kept in the label's text.
        assertEquals("Hello\nWorld", DatacomApplication.layoutStore.getText());
        // Shorter than the 22 mm minimum: padded to it.
        assertEquals("22.00", text(preview, R.id.lengthTextView));
        // The 22 mm length is 156 dots after the cast's truncation.
        assertEquals(156, (int) DatacomApplication.layoutStore.length);
    }

    @Test
    public void emptyTextIsRefused() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("CableWrap", "CWUserDefined");
        ((EditText) rowView(editor, "text").findViewById(R.id.editText)).setText(" ");
        editor.findViewById(R.id.button_next).performClick();
        AppRun.idle(0);
        assertEquals(2002, alert(editor));
        // Refused before the preview opens, so no preview intent was started.
        assertFalse(startedPreview(editor));
    }

    @Test
    public void textTooLongIsReportedInThePreview() {
        LayoutSettingActivity editor = (LayoutSettingActivity) open("Faceplate", "FPUserDefined");
        ((EditText) rowView(editor, "text").findViewById(R.id.editText)).setText("FACEPLATE-0123456789");
        PreviewActivity preview = next(editor);
        assertTrue(DatacomApplication.layoutStore.truncated);
        // The long text still reaches the preview, which shows the alert there instead of refusing
        // it in the editor.
        assertEquals(2005, alert(preview));
    }

    @Test
    public void moduleLabelsAreAddedEditedSortedAndMarked() {
        ModuleActivity editor = (ModuleActivity) open("Module");
        // A text of line breaks alone has no first line for the header.
        type(editor, 1, "\n");
        assertEquals("Module 1\n", text(editor.moduleViews.get(0), R.id.textView_keyName));
        type(editor, 1, "A");
        type(editor, 2, "B");
        // View 4 + 2 is the third view of module 2, its font size row.
        assertEquals("Font size 2", text(editor.moduleViews.get(4 + 2), R.id.textView_keyName));
        // Full alpha on the add button is asserted before it is pressed.
        assertEquals(255, editor.addButton.getImageAlpha());
        editor.findViewById(R.id.button_module_list_add).performClick();
        AppRun.idle(0);
        // After the add, the module count row reads 4.
        assertEquals("4", editor.commonItems.get(row(editor, "moduleNumber")).value);
        // View 12 is module 4's header by the four views per module layout.
        assertEquals(View.VISIBLE, editor.moduleViews.get(12).getVisibility());
        type(editor, 4, "D");
        type(editor, 3, "MUCH TOO LONG FOR ONE MODULE");
        // Same four per module layout in settingItems after seven leading items: 7 + 4 × 2 + 1 is
        // module 3's text item.
        TextItem overflowing = (TextItem) editor.settingItems.get(7 + 4 * 2 + 1);
        // The text that does not fit leaves its item checked.
        assertTrue(overflowing.checked);

        // Edit: module 1 is dragged by its handle below module 2, then Done.
        editor.findViewById(R.id.button_module_list_edit).performClick();
        // The 100 ms idle lets the edit mode's list lay out before its first child and height are
        // read.
        AppRun.idle(100);
        RecyclerView list = editor.findViewById(R.id.recycler_view);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.handle);
        // The handle is pressed first so the list starts dragging from it, and then the list gets
        // its own down at the first row's middle.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, handle, 1));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, list, first.getHeight() / 2f));
        for (int step = 1; step <= 6; step++) {
            // Moves in quarter row steps from 0.75 to 2.0 row heights; step 6 gives 0.5 + 6 / 4 =
            // 2.0, past the second row's middle.
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, list, first.getHeight() * (0.5f + step / 4f)));
            AppRun.idle(20);
        }
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, list, first.getHeight() * 2f));
        // The long idle lets the drop settle before Done is tapped.
        AppRun.idle(500);
        editor.findViewById(R.id.button_module_list_done).performClick();
        AppRun.idle(0);

        PreviewActivity preview = next(editor);
        ModuleLabel label = (ModuleLabel) DatacomApplication.layoutStore;
        // Modules 1 and 2 swapped by the drag; every module's text is followed by a space.
        assertEquals("B A MUCH TOO LONG FOR ONE MODULE D ", label.getDisplayText());
        // Four modules of 17.5 mm and the 1 mm ends.
        assertEquals("72.00", text(preview, R.id.lengthTextView));
        assertEquals(2009, alert(preview));
        // Modules are indexed from 0, so index 2 is the third module, the one with the long text.
        assertTrue(label.modules.get(2).textOverflow);
    }

    @Test
    public void widthTheTapeCannotTakeIsRefused() {
        Activity main = AppRun.launch();
        // The selected printer holds die-cut self-laminating labels (tape kind 210), 19.1 mm high.
        PrinterInfoBuilder settings = new PrinterInfoBuilder();
        settings.model = "LW-600P";
        settings.serialNumber = "LW-600P_TEST";
        settings.offset = 0;
        settings.columns = 210;
        settings.properties = new HashMap();
        PrinterRegistry.INSTANCE.register(new PrinterInfo(settings));
        // Registered and selected before the editor opens, so the editor reads this printer's
        // tape.
        PrinterRegistry.INSTANCE.selectedKey = "LW-600P_TEST";
        // Reuses the screen launched above instead of launching again after the printer was
        // registered.
        LayoutSettingActivity editor = (LayoutSettingActivity) open(main, "GeneralLabel");
        // The label width row's value is shown with a leading "!".
        assertTrue(text(rowView(editor, "labelWidth"), R.id.textView_keyValue).startsWith("!"));
        editor.findViewById(R.id.button_next).performClick();
        AppRun.idle(0);
        assertEquals(2001, alert(editor));
        // Refused in the editor: the alert is shown and no preview intent was started.
        assertFalse(startedPreview(editor));
    }
}
