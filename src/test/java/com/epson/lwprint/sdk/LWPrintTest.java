package com.epson.lwprint.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LWPrintTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * The status keys are blank, so no status holds ST: the check before the job fails and the
     * job ends without sending data.
     */
    @Test
    public void printAndTapeFeedEndAtTheStatusCheck() throws Exception {
        try (PrinterStandIn printer = PrinterStandIn.start(0, PrinterStandIn.defaultModel())) {
            LWPrint lwPrint = new LWPrint(RuntimeEnvironment.getApplication());
            Map<String, String> printerInfo = new HashMap<>();
            printerInfo.put("name", "printer");
            printerInfo.put("type", "_pdl-datastream._tcp.local.");
            printerInfo.put("domain", "local.");
            printerInfo.put("host", "127.0.0.1");
            printerInfo.put("port", String.valueOf(printer.port()));
            printerInfo.put("usbmdl", printer.model);
            lwPrint.setPrinterInformation(printerInfo);
            lwPrint.setCallback(new LWPrintCallback() {
                @Override
                public void onChangePrintOperationPhase(LWPrint lwPrint, int phase) {
                    events.add("print phase " + phase);
                }

                @Override
                public void onChangeTapeFeedOperationPhase(LWPrint lwPrint, int phase) {
                    events.add("feed phase " + phase);
                }

                @Override
                public void onAbortPrintOperation(LWPrint lwPrint, int errorStatus, int deviceStatus) {
                    events.add("print abort " + errorStatus + " " + deviceStatus);
                }

                @Override
                public void onAbortTapeFeedOperation(LWPrint lwPrint, int errorStatus, int deviceStatus) {
                    events.add("feed abort " + errorStatus + " " + deviceStatus);
                }

                @Override
                public void onSuspendPrintOperation(LWPrint lwPrint, int errorStatus, int deviceStatus) {
                    events.add("print suspend " + errorStatus + " " + deviceStatus);
                    lwPrint.cancelPrint();
                }
            });

            lwPrint.doPrint((LWPrintDataProvider) null, new HashMap<>());
            awaitEvent("print phase 4");
            lwPrint.doTapeFeed(0);
            awaitEvent("feed phase 4");

            assertEquals(Arrays.asList("print phase 1", "print suspend -6 0", "print phase 4",
                    "feed phase 1", "feed abort -6 0", "feed phase 4"), events);
            assertEquals(0, printer.frames.size());
        }
    }

    private void awaitEvent(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
