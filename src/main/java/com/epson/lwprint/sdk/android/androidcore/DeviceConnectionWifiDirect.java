/*
 * Adds nothing to DeviceConnectionPort9100TCP: the Wi-Fi Direct printer is reached by the same
 * socket code through printerInfo "host" and "port".
 */
package com.epson.lwprint.sdk.android.androidcore;

import java.util.Map;

/**
 * Wi-Fi Direct printer: the same TCP connection, to the group owner address in "host".
 */
public class DeviceConnectionWifiDirect extends DeviceConnectionPort9100TCP
{
    public DeviceConnectionWifiDirect(Map<String, String> mapPrinterInfo)
    {
        super(mapPrinterInfo);
    }
}
