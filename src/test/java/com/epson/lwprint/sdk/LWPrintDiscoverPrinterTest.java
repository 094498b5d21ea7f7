package com.epson.lwprint.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LWPrintDiscoverPrinterTest {

    @Test
    public void announcedPrinterReachesTheCallbackAndLeavesIt() {
        Context context = RuntimeEnvironment.getApplication();
        List<Map<String, String>> found = new ArrayList<>();
        List<Map<String, String>> removed = new ArrayList<>();
        LWPrintDiscoverPrinter discoverer = new LWPrintDiscoverPrinter(Collections.singletonList("_pdl-datastream._tcp.local."),
                Collections.singletonList("(product)"), EnumSet.of(LWPrintDiscoverConnectionType.ConnectionTypeAll));
        discoverer.setCallback(new LWPrintDiscoverPrinterCallback() {
            @Override
            public void onFindPrinter(LWPrintDiscoverPrinter discoverPrinter, Map<String, String> printerInfo) {
                found.add(printerInfo);
            }

            @Override
            public void onRemovePrinter(LWPrintDiscoverPrinter discoverPrinter, Map<String, String> printerInfo) {
                removed.add(printerInfo);
            }
        });
        discoverer.startDiscover(context);

        ShadowNsdManager nsd = shadowOf((NsdManager) context.getSystemService(Context.NSD_SERVICE));
        NsdManager.DiscoveryListener listener = nsd.getDiscoveryListeners("_pdl-datastream._tcp").get(0);
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName("printer");
        service.setServiceType("_pdl-datastream._tcp.");
        listener.onServiceFound(service);
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("printer");
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(9100);
        resolved.setAttribute("usb_MDL", "model");
        resolved.setAttribute("product", "(product)");
        nsd.getResolveListeners(service).get(0).onServiceResolved(resolved);

        assertEquals(1, found.size());
        Map<String, String> printerInfo = found.get(0);
        assertEquals("printer", printerInfo.get("name"));
        assertEquals("_pdl-datastream._tcp.local.", printerInfo.get("type"));
        assertEquals("local.", printerInfo.get("domain"));
        assertEquals("127.0.0.1", printerInfo.get("host"));
        assertEquals("9100", printerInfo.get("port"));
        assertEquals("model", printerInfo.get("usbmdl"));

        listener.onServiceLost(service);
        assertEquals(Collections.singletonList(printerInfo), removed);
    }
}
