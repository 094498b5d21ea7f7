/*
 * Bluetooth transport for a printer identified by the address stored under "Serial Number" in the
 * printer info map. open connects through DeviceManagerBluetooth, send and receive move data
 * through it with fixed timeouts, and close tears the link down unless a print is in progress. The
 * constructor picks AccessManagerBluetooth or AccessManagerBluetoothBinaryStatus according to the
 * model's status length. _lastSessionDate, set at construction and on every close, makes open wait
 * when it is called too soon after the previous session.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.Map;
import java.util.Set;

public class DeviceConnectionBluetooth extends DeviceConnection
{
    private final String TAG = getClass().getSimpleName();

	/**
	 * Milliseconds. This bounds each readAll poll in receiveAll, and WRITE_TIMEOUT bounds ordinary
	 * writes.
	 */
	private static final int READ_TIMEOUT               = 20000;

	private static final int WRITE_TIMEOUT              = 20000;

    /**
     * Limit for receive, and the default for receiveAll when it is given 0.
     */
    private static final int DEVICE_CONNECTION_STATUS_TIMEOUT_BLUETOOTH = 60000;

    /**
     * Used for writes when send is asked for a long timeout.
     */
    private static final int RASTER_DATA_WRITE_TIMEOUT = 60000;

	/**
	 * Set by close and cleared by a successful open; receiveAll stops polling once it is true.
	 */
	boolean _disconnected;

	int _connectionID;

	private BluetoothAdapter btAdapter;
	private DeviceManagerBluetooth deviceManager;

	private final static int DEVICE_CONNECTION_OPEN_INTERVAL = 500;

	long _lastSessionDate;

	public DeviceConnectionBluetooth(Map<String, String> mapPrinterInfo)
	{
		super(mapPrinterInfo);

	    this.accessManager = new AccessManagerBluetooth(this);

		LWPrintProductInformation lwInfo = new LWPrintProductInformation();
		int statusLength = lwInfo.getStatusLengthForModel(this.printerInfo.get(""));
		// Models whose status length equals FIRST_GENERATION_LENGTH get AccessManagerBluetooth;
		// every other length gets AccessManagerBluetoothBinaryStatus.
		this.accessManager = statusLength == LWPrintProductInformation.FIRST_GENERATION_LENGTH ? new AccessManagerBluetooth(this) : new AccessManagerBluetoothBinaryStatus(this);
        this.accessManager.statusLength = statusLength;

		// Starts out disconnected until open succeeds.
		this._disconnected = true;

		this.btAdapter = BluetoothAdapter.getDefaultAdapter();
		this.deviceManager = new DeviceManagerBluetooth(this);

		this._lastSessionDate = System.currentTimeMillis();

	}


	@Override
	public boolean send(byte[] sendData, int dataSize)
	{
		return this.send(sendData, dataSize, false);
	}

	@Override
	public boolean send(byte[] sendData, int dataSize, boolean longTimeout)
	{
		boolean result = false;
		try
		{
			if (sendData.length > 0)
			{
				byte[] resultbyte = new byte[dataSize];
				System.arraycopy(sendData, 0, resultbyte, 0, dataSize);
				result = longTimeout ? this.deviceManager.write(resultbyte, RASTER_DATA_WRITE_TIMEOUT) :
					this.deviceManager.write(resultbyte, WRITE_TIMEOUT);
			}
		}
		catch (Exception e)
		{
			LWPrintLogger.w(TAG, "", e);
		}

		return result;
	}

	@Override
	public boolean close()
	{
		// While printing, the link is kept and success is reported, so close calls between
		// commands don't drop it mid-job.
		if (this.printProcessing)
		{
			LWPrintLogger.d(TAG, "It is not closed during printing.");
			return true;
		}

		if (this.deviceManager != null)
		{
			this.deviceManager.close();
		}
		this._disconnected = true;
		// Stamps the close time for open's interval check.
		this._lastSessionDate = System.currentTimeMillis();
		return true;

	}

	@Override
	public boolean compulsionClose()
	{
		// Clearing printProcessing first makes the following close really tear the link down.
		this.printProcessing = false;

		return this.close();
	}

	/**
	 * True only when the adapter exists and is enabled and one of its bonded devices has the
	 * stored address.
	 */
	public boolean isDeviceEnabled()
	{
		if(this.btAdapter != null)
		{
			Set<BluetoothDevice> devices = this.btAdapter.getBondedDevices();

	        if (this.btAdapter.isEnabled() && devices.size() > 0)
	        {
	             for (BluetoothDevice device : devices)
	             {
	                 String bluetoothAddress = this.printerInfo.get("Serial Number");
	                 if (device.getAddress().equals(bluetoothAddress))
	                 {
	                	 return true;
	                 }
	            }
	        }
		}

		return false;
	}

	@Override
	public boolean open()
	{
	    String bluetoothAddress = this.printerInfo.get("Serial Number");

		if (this.btAdapter == null)
		{
			return false;
		}

		// An existing connection is reused while printing instead of reconnecting.
		if (this.printProcessing && this.deviceManager.isConnected())
		{
			LWPrintLogger.d(TAG, "Bluetooth socket is already open, but does not open.");
			this._disconnected = false;

			return true;
		}

		// If less than 500 ms have passed since the last close, waits a full 500 ms; for example,
		// a reopen 200 ms after close starts connecting about 700 ms after it.
		if (System.currentTimeMillis() - this._lastSessionDate < DEVICE_CONNECTION_OPEN_INTERVAL)
		{
			try
			{
				Thread.sleep(DEVICE_CONNECTION_OPEN_INTERVAL);
			}
			catch (Exception e)
			{
			}
		}

		BluetoothDevice device = this.btAdapter.getRemoteDevice(bluetoothAddress);

		boolean result = this.deviceManager.connect(device);

		if (result)
		{
			this._disconnected = false;
		}

		return result;

	}


	@Override
	public boolean receive(byte[] receiveData, int receiveSize)
	{
	   boolean result = false;

       int timeout = DEVICE_CONNECTION_STATUS_TIMEOUT_BLUETOOTH;

       byte[] recvaryData = this.deviceManager.read(receiveSize, timeout);

       if (recvaryData.length > 0)
       {
           System.arraycopy(recvaryData, 0, receiveData, 0, recvaryData.length);
           result = true;
       }

       return result;

	}

	@Override
	 public byte[] receiveAll(int timeout)
    {
	    byte[] recvaryData = null;

	    if (timeout == 0)
        {
            timeout = DEVICE_CONNECTION_STATUS_TIMEOUT_BLUETOOTH;
        }

	    long sendTime = System.currentTimeMillis();

        do
        {
            recvaryData = this.deviceManager.readAll(READ_TIMEOUT);
            if (recvaryData == null)
            {
                break;
            }

            if (recvaryData.length > 0)
            {
                break;
            }
            if (System.currentTimeMillis() - sendTime > timeout)
            {
                recvaryData = null;
                break;
            }

            if (this._disconnected)
            {
                recvaryData = null;
                break;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }
        while (true);

        return recvaryData;
    }
}
