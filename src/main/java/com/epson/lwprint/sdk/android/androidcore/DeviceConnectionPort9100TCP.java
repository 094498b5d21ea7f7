/*
 * Connects to a label printer over one blocking TCP socket and does the byte-level work of the
 * SDK's DeviceConnection. The socket field is the only state, and every method shares it: open
 * must succeed before send or receive. Send writes raw bytes, and receive reads an exact count.
 * Close or compulsionClose releases the socket. Every failure, including use before open, is
 * logged and returned as false instead of thrown.
 */
package com.epson.lwprint.sdk.android.androidcore;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

/**
 * TCP connection to printerInfo "host" on the discovered "port" (9100 when none is given). Data
 * and the control exchange of AccessManagerPort9100 share the socket; while printProcessing is
 * set, close() keeps it open so a whole job runs on one connection.
 */
public class DeviceConnectionPort9100TCP extends DeviceConnection
{
    private final String TAG = getClass().getSimpleName();

    private static final int PORT = 9100;

    /**
     * Null until open connects, and again after close; open replaces it only while it is null.
     */
    private Socket _socket;

    public DeviceConnectionPort9100TCP(Map<String, String> mapPrinterInfo)
    {
        super(mapPrinterInfo);

        this.accessManager = new AccessManagerPort9100(this);
        // Looks up the status length by the model in "usbmdl". printerInfo is read here after the
        // superclass constructor has run.
        this.accessManager.statusLength = new LWPrintProductInformation().getStatusLengthForModel(this.printerInfo.get("usbmdl"));
    }

    @Override
    public boolean open()
    {
        // An open socket is reused, so repeated open calls during one job keep the same
        // connection.
        if (this._socket != null)
        {
            return true;
        }

        try
        {
            String port = this.printerInfo.get("port");
            Socket socket = new Socket();
            // A missing "port" falls back to 9100. A non-numeric one throws NumberFormatException,
            // which is caught below as a failed open. The same timeout bounds the connect and then
            // every read.
            socket.connect(new InetSocketAddress(this.printerInfo.get("host"), port == null ? PORT : Integer.parseInt(port)), DEVICE_CONNECTION_OPEN_TIMEOUT);
            socket.setSoTimeout(DEVICE_CONNECTION_OPEN_TIMEOUT);
            // The socket is stored only after connect succeeds, so a failed open leaves _socket
            // null and the next open tries again.
            this._socket = socket;
            return true;
        }
        catch (Exception e)
        {
            LWPrintLogger.w(TAG, "", e);
            return false;
        }
    }

    @Override
    public boolean send(byte[] sendData, int dataSize)
    {
        return this.send(sendData, dataSize, false);
    }

    @Override
    public boolean send(byte[] sendData, int dataSize, boolean longTimeout)
    {
        try
        {
            this._socket.getOutputStream().write(sendData, 0, dataSize);
            return true;
        }
        catch (Exception e)
        {
            LWPrintLogger.w(TAG, "", e);
            return false;
        }
    }

    @Override
    public boolean receive(byte[] receiveData, int receiveSize)
    {
        try
        {
            // readFully blocks until exactly receiveSize bytes arrive. A read timeout
            // (SocketTimeoutException) or the peer closing early (EOFException) both end in false.
            // DataInputStream adds no buffer, so wrapping the stream anew on each call loses no
            // bytes.
            new DataInputStream(this._socket.getInputStream()).readFully(receiveData, 0, receiveSize);
            return true;
        }
        catch (Exception e)
        {
            LWPrintLogger.w(TAG, "", e);
            return false;
        }
    }

    @Override
    public boolean close()
    {
        // While a job is printing, the socket stays open and close still reports success. A null
        // socket means there is nothing to close.
        if (this.printProcessing || this._socket == null)
        {
            return true;
        }

        try
        {
            this._socket.close();
        }
        catch (Exception e)
        {
            LWPrintLogger.w(TAG, "", e);
        }
        // Cleared even when close throws, so the next open always builds a new socket.
        this._socket = null;
        return true;
    }

    @Override
    public boolean compulsionClose()
    {
        // Clearing the flag first makes close really release the socket, even in the middle of a
        // job.
        this.printProcessing = false;

        return this.close();
    }
}
