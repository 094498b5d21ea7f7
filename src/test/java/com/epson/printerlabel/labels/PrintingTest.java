/*
 * Runs the app against a printer started for each test, with the stored preferences naming its
 * model so that a fresh start finds it and connects. Tests change print settings, print a
 * previewed label or feed tape, then read the SDK's print parameters and page provider from
 * service.printer through reflection. The printer is created before each test and closed after it,
 * while service is only set by startConnected, so a test reading it must start connected first.
 * Screens are reached through the LabelsTest helpers.
 */
package com.epson.printerlabel.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.widget.Switch;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintDataProvider;
import com.epson.printerlabel.AppRun;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.PreviewActivity;
import com.epson.printerlabel.activities.PrintSettingActivity;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;

import app.db.DatabaseHelper;
import app.dialog.PickerDialogFragment;
import app.label.PrinterRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.printer.PrinterStandIn;

/** Print settings, tape feed, and printing the previewed label. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private PrinterStandIn printer;
    private PrinterService service;

    @Before
    public void agreedWithARememberedPrinter() throws Exception {
        AppRun.agree(AppRun.launch());
        // commit writes the preference at once, so the launches that follow read it.
        AppHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("printer", "LW-PX800").commit();
        printer = PrinterStandIn.start(0, "LW-PX800");
    }

    @After
    public void stop() throws Exception {
        // Closed after every test, even a failing one, so a later test starts its own printer.
        printer.close();
    }

    /** A start of the app that finds the remembered printer on the network and connects to it. */
    private MainActivity startConnected() throws Exception {
        // Taken before the launch, so the test keeps hold of the service instance the app connects
        // through.
        service = AppRun.printerService();
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.announce(printer);
        // Waits until a printer is selected and reports device error 0; until then printing is not
        // tried.
        AppRun.await(() -> PrinterRegistry.INSTANCE.getSelected() != null && PrinterRegistry.INSTANCE.getSelected().getDeviceError() == 0);
        return main;
    }

    private static PrintSettingActivity printSettings(MainActivity main) {
        // A menu item with only its id is enough for onOptionsItemSelected, as a tap on that item
        // would be.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuPrintSetting));
        return AppRun.next(main);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself, not inherited
        // ones, and throws when the name is absent.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void settingsSurviveARestartAndGoIntoThePrintOfThePreviewedLabel() throws Exception {
        // The printer reports tape width 2, which comes back below as the print's tape width
        // parameter.
        printer.tapeWidth = 2;
        MainActivity main = startConnected();
        PrintSettingActivity settings = printSettings(main);
        ((Switch) settings.findViewById(R.id.onoffbtn_tapecut)).setChecked(false);
        settings.findViewById(R.id.btn_density).performClick();
        AppRun.idle(0);
        PickerDialogFragment density = (PickerDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialogName");
        // Density column index 5, read back after the restart as printDensity 2.
        density.pickers.get(0).setValue(5);
        AppRun.press(settings, "dialogName", DialogInterface.BUTTON_POSITIVE);
        AppRun.close(settings);
        // The menu item opens the settings again after coming back.
        AppRun.close(printSettings(main));

        AppRun.close(main);
        // A new start, so the settings asserted next must come from what was stored, not from the
        // screens just closed.
        main = startConnected();
        assertEquals(2, DatacomApplication.printDensity);
        PreviewActivity preview = LabelsTest.next((LayoutSettingActivity) LabelsTest.open(main, "PatchPanel", "UniversalPatchPanel"));
        preview.findViewById(R.id.printerImageButton).performClick();
        // The SDK ends the job (its status keys are blank) and the user sees that ending.
        AppRun.await(() -> LabelsTest.alert(preview) == 10006);

        // The parameters sit two levels down: the print controller's _printParam map.
        Map<?, ?> params = (Map<?, ?>) field(field(service.printer, "_printController"), "_printParam");
        assertEquals(2, params.get("ParameterKeyDensity"));
        // The tape cut switch turned off above is sent as 2.
        assertEquals(2, params.get("ParameterKeyTapeCut"));
        assertEquals(2, params.get("ParameterKeyTapeWidth"));
        assertEquals(Integer.valueOf(DatacomApplication.layoutStore.copies), params.get("ParameterKeyCopies"));
        LWPrintDataProvider pages = (LWPrintDataProvider) field(service.printer, "provider");
        assertEquals(1, pages.getNumberOfPages());
        // Pages are numbered from 1 here; the single page is the preview's bitmap at its full
        // width.
        assertEquals(DatacomApplication.layoutStore.preview.getWidth(), pages.getBitmapContentData(null, 1).getWidth());
        // The usage survey is allowed, so the print log is queued.
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(main).getReadableDatabase(), "tbl_pending"));
    }

    @Test
    public void tapeChangedToAnotherWidthStopsThePrint() throws Exception {
        printer.tapeWidth = 2;
        MainActivity main = startConnected();
        PreviewActivity preview = LabelsTest.next((LayoutSettingActivity) LabelsTest.open(main, "PatchPanel", "UniversalPatchPanel"));
        // The tape is changed after the preview was built, so the width check happens at print
        // time.
        printer.tapeWidth = 4;
        preview.findViewById(R.id.printerImageButton).performClick();
        AppRun.await(() -> LabelsTest.alert(preview) == 5003);
        // The print stops before any page data is handed over.
        assertEquals(null, field(service.printer, "provider"));
    }

    @Test
    public void tapeFeedRunsThroughTheSdkAndItsEndingIsShown() throws Exception {
        PrintSettingActivity settings = printSettings(startConnected());
        assertNotNull(settings.findViewById(R.id.layout_tapefeedandcut));
        settings.findViewById(R.id.layout_tapefeedandcut).performClick();
        // Waits for the ending alert from the SDK's tape feed.
        AppRun.await(() -> LabelsTest.alert(settings) == 10006);
        assertTrue(settings.isCutAfterPrint);
    }

    @Test
    public void bigRollTapeKindOutsideTheTableGivesNoKind() {
        Map<String, Integer> status = new HashMap<>();
        status.put("BR", 1);
        status.put("BTK", 5);
        // A status map with only these two keys yields kind 0.
        assertEquals(0, new LWPrint(RuntimeEnvironment.getApplication()).getTapeKindFromStatus(status));
    }
}
