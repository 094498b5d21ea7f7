/*
 * Base transport for printer connections, holding the printer info map, a printProcessing flag and
 * the AccessManager bound to this connection. The base methods do no I/O and simply report
 * success, null or nothing. DeviceConnectionBluetooth overrides open, send, receive, receiveAll
 * and close.
 */
package com.epson.lwprint.sdk.android.androidcore;

import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.Map;

public class DeviceConnection
{
    public static final int DEVICE_CONNECTION_OPEN_TIMEOUT = 15000;

    public static final int DEVICE_CONNECTION_SEND_TIMEOUT = 120000;

    Map<String, String> printerInfo;

    /**
     * While this flag is true, DeviceConnectionBluetooth.close keeps the link open;
     * compulsionClose clears it.
     */
    boolean printProcessing;

    AccessManager accessManager;

    public DeviceConnection(Map<String, String> mapPrinterInfo)
    {
        this.printerInfo = mapPrinterInfo;
        this.accessManager = new AccessManager(this);
        LWPrintProductInformation lwInfo = new LWPrintProductInformation();
        // The model's status length is stored on the access manager, which sizes status replies
        // from it.
        this.accessManager.statusLength = lwInfo.getStatusLengthForModel(this.printerInfo.get(""));
    }

    public Map<String, String> getPrinterStatus()
    {
        return null;
    }

    public boolean open()
    {
        return true;
    }

    public boolean send(byte[] sendData, int dataSize)
    {
        return true;
    }

    public boolean send(byte[] sendData, int dataSize, boolean longTimeout)
    {
        return true;
    }

    public boolean receive(byte[] receiveData, int dataSize)
    {
        return true;
    }

    public byte[] receiveAll(int timeout)
    {
        return null;
    }

    public boolean getPortStatus()
    {
        return true;
    }

    public boolean close()
    {
        return true;
    }

    public boolean compulsionClose()
    {
        this.printProcessing = false;

        return true;
    }


    public void resetPrinter(){}
}
