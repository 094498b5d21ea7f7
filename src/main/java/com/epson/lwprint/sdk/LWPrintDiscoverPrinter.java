/*
 * Discovers label printers on the local network and over Bluetooth and reports them to one
 * callback. startDiscover first stops any earlier run, then registers one NsdManager listener per
 * service type and resolves each found service into a printer map; it also adds every bonded
 * Bluetooth device. Both paths go through find, which filters by model and records the printer in
 * mFound. onServiceLost looks the printer up there, so the callback gets back the same map it was
 * given. setCallback must come before startDiscover, because find calls the callback without a
 * null check.
 */
package com.epson.lwprint.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds printers: DNS-SD services of the requested types through NsdManager, and bonded Bluetooth
 * devices. Each printer reaches the callback as a printer information map ("name", "type",
 * "host", "domain", "port", "usbmdl", "product", the TXT record entries; for Bluetooth "Serial
 * Number" is the device address). Only printers whose product is in the models list are given.
 */
public class LWPrintDiscoverPrinter {

    /**
     * Type stamped on Bluetooth printers in place of a DNS-SD service type.
     */
    private static final String TYPE_BLUETOOTH = "_pdl-datastream._bluetooth.";

    /**
     * Full types such as "_pdl-datastream._tcp.local."; each must contain "._tcp." for the split
     * in startDiscover to work.
     */
    private final List<String> mServiceTypes;
    /**
     * Product names accepted by find; a printer whose product is not listed is never reported.
     */
    private final List<String> mModels;
    /**
     * When true, startDiscover holds a Wi-Fi multicast lock for the run, which Android needs to
     * deliver multicast packets such as mDNS.
     */
    private boolean mMulticastOnWifi = true;
    private LWPrintDiscoverPrinterCallback mCallback;

    private NsdManager mNsdManager;
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * One listener per service type of the current run, kept so stopDiscover can stop each.
     */
    private final List<NsdManager.DiscoveryListener> mDiscoveryListeners = new ArrayList<>();
    // Printers given to onFindPrinter, by service name, so a lost service is reported with them
    private final Map<String, Map<String, String>> mFound = new HashMap<>();

    /**
     * ConnectionTypeAll, the only connection type, covers the network and Bluetooth.
     */
    public LWPrintDiscoverPrinter(List<String> serviceTypes, List<String> models, EnumSet<LWPrintDiscoverConnectionType> connectionTypes) {
        // Both lists are kept by reference, so the caller's later changes apply to the next
        // discovery and to filtering.
        mServiceTypes = serviceTypes;
        mModels = models;
    }

    /**
     * Takes effect only if called before startDiscover, since the lock is taken only there.
     */
    public void disableMulticastOnWifi() {
        mMulticastOnWifi = false;
    }

    public void setCallback(LWPrintDiscoverPrinterCallback callback) {
        mCallback = callback;
    }

    /**
     * Restarts discovery. Bonded Bluetooth printers are reported at once; network printers as
     * they resolve.
     */
    public void startDiscover(Context context) {
        // Stopping first releases the earlier lock and listeners and clears mFound, so printers of
        // a prior run are never reported as lost.
        stopDiscover();
        if (mMulticastOnWifi) {
            mMulticastLock = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("LWPrintDiscoverPrinter");
            mMulticastLock.acquire();
        }
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        for (String type : mServiceTypes) {
            // "_pdl-datastream._tcp.local." is looked up as "_pdl-datastream._tcp" in domain "local."
            int end = type.indexOf("._tcp.") + 5;
            // For "_pdl-datastream._tcp.local.", indexOf gives 15 and end is 20. Discovery uses
            // the first 20 characters, and the domain is everything after the dot at index 20,
            // "local.". The listener keeps the full type.
            NsdManager.DiscoveryListener listener = new Listener(type, type.substring(end + 1));
            mDiscoveryListeners.add(listener);
            mNsdManager.discoverServices(type.substring(0, end), NsdManager.PROTOCOL_DNS_SD, listener);
        }

        // getDefaultAdapter returns null on a device without Bluetooth, which skips this part.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Bonded devices are reported synchronously within startDiscover, keyed by address.
            // They never get onRemovePrinter, since only network listeners report losses.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                Map<String, String> printerInfo = new HashMap<>();
                printerInfo.put("name", device.getName());
                printerInfo.put("type", TYPE_BLUETOOTH);
                printerInfo.put("Serial Number", device.getAddress());
                // The device name is used for usbmdl and product, so the models list must hold
                // Bluetooth names for these printers to pass.
                printerInfo.put("usbmdl", device.getName());
                printerInfo.put("product", device.getName());
                find(device.getAddress(), printerInfo);
            }
        }
    }

    public void stopDiscover() {
        // Before the first start the list is empty, so mNsdManager is not touched while still
        // null.
        for (NsdManager.DiscoveryListener listener : mDiscoveryListeners) {
            mNsdManager.stopServiceDiscovery(listener);
        }
        mDiscoveryListeners.clear();
        if (mMulticastLock != null) {
            mMulticastLock.release();
            mMulticastLock = null;
        }
        // mFound is locked on every access, since listener callbacks and these methods may run on
        // different threads.
        synchronized (mFound) {
            mFound.clear();
        }
    }

    /**
     * Filters on the "product" entry. A match is recorded under key, replacing any earlier map
     * with that key, and only then reported.
     */
    private void find(String key, Map<String, String> printerInfo) {
        if (mModels.contains(printerInfo.get("product"))) {
            synchronized (mFound) {
                mFound.put(key, printerInfo);
            }
            mCallback.onFindPrinter(this, printerInfo);
        }
    }

    /**
     * One per service type; it stamps the full type and its domain into each printer map.
     */
    private class Listener implements NsdManager.DiscoveryListener {
        private final String mType;
        private final String mDomain;

        Listener(String type, String domain) {
            mType = type;
            mDomain = domain;
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            // Each found service is resolved separately; a failed resolve is dropped without a
            // report.
            mNsdManager.resolveService(service, new NsdManager.ResolveListener() {
                @Override
                public void onServiceResolved(NsdServiceInfo resolved) {
                    Map<String, String> printerInfo = new HashMap<>();
                    // TXT values are decoded as UTF-8, and a key without a value maps to null. The
                    // fixed entries are put afterwards, so they win over TXT keys of the same
                    // name.
                    for (Map.Entry<String, byte[]> entry : resolved.getAttributes().entrySet()) {
                        printerInfo.put(entry.getKey(), entry.getValue() == null ? null : new String(entry.getValue(), StandardCharsets.UTF_8));
                    }
                    printerInfo.put("name", resolved.getServiceName());
                    printerInfo.put("type", mType);
                    printerInfo.put("domain", mDomain);
                    printerInfo.put("host", resolved.getHost().getHostAddress());
                    printerInfo.put("port", String.valueOf(resolved.getPort()));
                    // Copies the TXT entry usb_MDL, which is null when the record has none.
                    printerInfo.put("usbmdl", printerInfo.get("usb_MDL"));
                    // Keyed by service name, the key onServiceLost removes by.
                    find(resolved.getServiceName(), printerInfo);
                }

                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            Map<String, String> printerInfo;
            synchronized (mFound) {
                // Removing under the lock reports a loss once at most. A service that was filtered
                // out or never resolved is never reported.
                printerInfo = mFound.remove(service.getServiceName());
            }
            if (printerInfo != null) {
                mCallback.onRemovePrinter(LWPrintDiscoverPrinter.this, printerInfo);
            }
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
    }
}
