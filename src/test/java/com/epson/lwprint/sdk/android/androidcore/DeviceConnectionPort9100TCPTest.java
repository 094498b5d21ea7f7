package com.epson.lwprint.sdk.android.androidcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConnectionPort9100TCPTest {

    @Test
    public void controlExchangeAndDataShareTheJobConnection() throws Exception {
        try (PrinterStandIn printer = PrinterStandIn.start(0, PrinterStandIn.defaultModel())) {
            printer.tapeWidth = 5;
            Map<String, String> printerInfo = new HashMap<>();
            printerInfo.put("host", "127.0.0.1");
            printerInfo.put("port", String.valueOf(printer.port()));
            printerInfo.put("usbmdl", printer.model);
            DeviceConnectionPort9100TCP connection = new DeviceConnectionPort9100TCP(printerInfo);
            AccessManager accessManager = connection.accessManager;

            assertEquals(DeviceAccessStatus.DeviceAccessStatusConnectionSuccess, accessManager.requestAccess());
            assertTrue(accessManager.getPortStatus());

            connection.printProcessing = true;
            assertTrue(connection.open());
            byte[] page = {0x1B, 0x2E, 0, 0, 0, 1, 12, 0, 0x0F, (byte) 0xF0, 0x0C};
            assertTrue(connection.send(page, page.length, true));
            Map<String, Integer> status = accessManager.getPrinterStatus();
            assertEquals(Integer.valueOf(1), status.get("PP"));
            assertEquals(Integer.valueOf(5), status.get("StatusKeyTapeWidth"));
            connection.printProcessing = false;
            connection.close();

            assertEquals(DeviceAccessStatus.DeviceAccessStatusConnectionSuccess, accessManager.releaseAccess());
            assertEquals(1, printer.rasterLines.get());
            assertEquals(1, printer.pages.get());
        }
    }
}
