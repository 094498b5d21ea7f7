package com.epson.printerlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.widget.ListView;

import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.SelectPrinterActivity;
import util.AppHelper;

import app.label.PrinterRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNsdManager;

import stubs.printer.PrinterStandIn;

/** Discovery, Select Printer, the remembered printer and the status icon. */
@RunWith(RobolectricTestRunner.class)
public class PrintersTest {
    /**
     * Started fresh for each test in the setup and closed after it.
     */
    private PrinterStandIn printer;

    @Before
    public void agreed() throws Exception {
        AppRun.agree(AppRun.launch());
        printer = PrinterStandIn.start(0, "LW-PX800");
    }

    @After
    public void stop() throws Exception {
        printer.close();
    }


    private static SelectPrinterActivity selectPrinter(MainActivity main) {
        // The menu item is selected directly, without inflating a menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSelectPrinter));
        return AppRun.next(main);
    }

    @Test
    public void announcedPrinterIsListedPickedAndReconnectedAtTheNextStart() throws Exception {
        // Registered before launch, so the app binds to this service.
        AppRun.printerService();
        MainActivity main = (MainActivity) AppRun.launch();
        assertEquals(R.drawable.ic_stat_notconnected, shadowOf(main.selectPrinterItem.getIcon()).getCreatedFromResId());
        SelectPrinterActivity select = selectPrinter(main);
        ListView list = select.findViewById(R.id.listView);
        // Nothing has been announced yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());
        NsdServiceInfo service = AppRun.announce(printer);
        AppRun.idle(0);
        assertEquals(1, list.getAdapter().getCount());

        // Picking a row finishes the list screen; close then removes it as the system would and
        // resumes main.
        shadowOf(list).performItemClick(0);
        assertTrue(select.isFinishing());
        AppRun.close(select);
        // The pick is remembered under the key printer as the model name.
        assertEquals("LW-PX800", AppHelper.getPreferences(main).getString("printer", null));
        // An effectively final copy for the lambda, because main is reassigned below.
        MainActivity shown = main;
        AppRun.await(() -> shadowOf(shown.selectPrinterItem.getIcon()).getCreatedFromResId() == R.drawable.ic_stat_connected);
        // The selected printer must report a device error of 0 once it is connected.
        assertEquals(0, PrinterRegistry.INSTANCE.getSelected().getDeviceError());

        // The menu now shows the connected printer; its button opens the list again.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSelectPrinter));
        AppRun.idle(0);
        assertNotNull(AppRun.dialog(main, "dialogName"));
        AppRun.press(main, "dialogName", DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts the list screen, which is opened and then closed again at
        // once.
        AppRun.close(AppRun.next(main));

        AppRun.close(main);
        // A new service for the next start; the remembered printer must reconnect once it is
        // announced.
        AppRun.printerService();
        main = (MainActivity) AppRun.launch();
        AppRun.announce(printer);
        AppRun.await(() -> PrinterRegistry.INSTANCE.getSelected() != null && PrinterRegistry.INSTANCE.getSelected().getDeviceError() == 0);
        // selectedKey holds the remembered name.
        assertEquals("LW-PX800", PrinterRegistry.INSTANCE.selectedKey);
    }

    @Test
    public void withoutARememberedPrinterTheFirstFoundIsTakenWhenTheSearchEnds() throws Exception {
        AppRun.printerService();
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.announce(printer);
        // Advances the clock by 10 seconds, so the app's search runs to its end without finding
        // another printer.
        AppRun.idle(10000);
        // The service thread selects the printer before it saves it: wait for the saved one.
        AppRun.await(() -> "LW-PX800".equals(AppHelper.getPreferences(main).getString("printer", null)));
        assertEquals(0, PrinterRegistry.INSTANCE.getSelected().getDeviceError());
        assertEquals(3, DatacomApplication.autoSearchState.intValue());
    }

    @Test
    public void printerThatGoesAwayLeavesTheList() {
        AppRun.printerService();
        MainActivity main = (MainActivity) AppRun.launch();
        SelectPrinterActivity select = selectPrinter(main);
        NsdServiceInfo service = AppRun.announce(printer);
        AppRun.idle(0);
        ListView list = select.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        ShadowNsdManager nsd = shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
        // The first registered discovery listener is told that the same service was lost.
        nsd.getDiscoveryListeners("_pdl-datastream._tcp").get(0).onServiceLost(service);
        AppRun.idle(0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
