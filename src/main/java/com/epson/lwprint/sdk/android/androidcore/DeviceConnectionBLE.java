/*
 * Wraps a Bluetooth LE link to one printer, found by the "Serial Number" entry of its printer
 * info, and hands the actual writes and reads to a DeviceManagerBLE. open connects after a short
 * gap since the last session. send writes the requested prefix of a buffer with a 20 s or 60 s
 * timeout. receiveAll polls reads until it gets data, an error, a timeout or a disconnect. close
 * disconnects unless a print is in progress. _disconnected and _lastSessionDate carry state
 * between these calls.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.Map;

public class DeviceConnectionBLE extends DeviceConnection{
	/* Constant */
	private static final int DEVICE_CONNECTION_OPEN_INTERVAL = 500;
	private static final int DEVICE_CONNECTION_STATUS_TIMEOUT = 1000 * 60;
	/**
	 * 60 s write timeout used when longTimeout is true.
	 */
	private static final int RASTER_DATA_WRITE_TIMEOUT = 2000 * 30;
	private static final int READ_TIMEOUT = 1000 * 20;
	final static int WRITE_TIMEOUT = 1000 * 20;

	private final String TAG = getClass().getSimpleName();

	/* Variable */
	private final DeviceManagerBLE _deviceManagerBLE;
	/**
	 * Set by close and cleared by a successful open; receiveAll stops polling while it is true.
	 */
	private boolean _disconnected;
	/**
	 * Time of the last close or of construction, used by open to space out reconnects.
	 */
	private long _lastSessionDate;
	private final BluetoothAdapter _bluetoothAdapter;

	/* Function */
	@Override
	public boolean send(byte[] data, int length, boolean longTimeout) {
		byte[] sendDataSub;

		boolean result = false;
		try{
			// An empty data array writes nothing and returns false. A length larger than data
			// makes arraycopy throw, and the catch turns that into false.
			if (data.length > 0){
				sendDataSub = new byte[length];
				System.arraycopy(data, 0, sendDataSub, 0, length);

				if (longTimeout) {
					result = _deviceManagerBLE.write(sendDataSub, RASTER_DATA_WRITE_TIMEOUT);
				} else {
					result = _deviceManagerBLE.write(sendDataSub, WRITE_TIMEOUT);
				}
			}
		}
		catch(Exception e){
            LWPrintLogger.e(TAG, "Error during BLE send", e);
		}
		return result;

	}

	@Override
	public boolean send(byte[] data, int length) {
		return this.send(data, length, false);
	}

	/**
	 * Constructor
	 *
	 * @param printerInfo
	 */
	public DeviceConnectionBLE(Map<String, String> printerInfo)
	{
		super(printerInfo);
		LWPrintProductInformation lw_print_product_info = new LWPrintProductInformation();
		// The status length is looked up from the printer's "usbmdl" model entry, and only 22
		// creates an AccessManagerBLE here.
		int statusLength = lw_print_product_info.getStatusLengthForModel(printerInfo.get("usbmdl"));
		if(statusLength == 22){
			accessManager = new AccessManagerBLE(this);
		}
		else{
			//	Error.
            LWPrintLogger.e(TAG, "Invalid status length: Expected 22, but received " + statusLength);
		}
		this.accessManager.statusLength = statusLength;
		this._disconnected = true;
		_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		_deviceManagerBLE = new DeviceManagerBLE(this);
		// Starting the session clock at construction means an open right after construction also
		// waits the reconnect interval.
		this._lastSessionDate = System.currentTimeMillis();

	}

	@Override
	public boolean close()
	{
		// During a print, close leaves the link up and still reports success.
		if(this.printProcessing){
			LWPrintLogger.d(TAG, "It is not closed during printing.");
			return true;
		}

		if( this._deviceManagerBLE != null ){
			this._deviceManagerBLE.disconnect();
		}
		this._disconnected = true;
		this._lastSessionDate = System.currentTimeMillis();
		return true;
	}

	@Override
	public boolean compulsionClose() {

		// Clearing printProcessing first makes the following close actually disconnect, even
		// mid-print.
		this.printProcessing = false;

		return this.close();
	}

	public boolean isDeviceEnabled() {
		//	Determine if bluetooth is enable / disable.
		boolean isDeviceEnabled = false;
		// The result only reflects whether a default adapter was obtained at construction, not its
		// on/off state or pairing.
		if( _bluetoothAdapter != null){
			isDeviceEnabled = true;
		}

		return isDeviceEnabled;
	}

	@Override
	public boolean open()
	{
		boolean result = false;
		String serialNumber = this.printerInfo.get("Serial Number");

		if( _bluetoothAdapter == null){
			//	Unsupported
			return false;
		}
		
		// A reconnect during printing is skipped when the link is still up, which keeps the
		// session open between print stages.
		if(this.printProcessing && this._deviceManagerBLE.isConnected() ){
			//	Device is in the process of printing and the driver is already open, so it will not open again.
            LWPrintLogger.d(TAG, "Bluetooth Gatt is already open, but does not open.");
			this._disconnected = false;
			return true;
		}

		//	Interval until closed (it will sleep if it takes less than a certain time).
		if(System.currentTimeMillis() - this._lastSessionDate < DEVICE_CONNECTION_OPEN_INTERVAL){

			try {
				// The full 500 ms is slept rather than the remainder, so a close 200 ms earlier
				// still waits another 500 ms.
				Thread.sleep(DEVICE_CONNECTION_OPEN_INTERVAL);
			} catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
			}
		}


		BluetoothDevice device = this._bluetoothAdapter.getRemoteDevice(serialNumber);

		result = this._deviceManagerBLE.connect(device);
		
		if(result == true){
			this._disconnected = false;
		}
		return result;
	}

	@Override
	public byte[] receiveAll(int timeoutms)
	{
		byte []response = null;
		int timeout;

		// A timeout of 0 means the 60 s status default.
		if (timeoutms == 0) {
			timeout = DEVICE_CONNECTION_STATUS_TIMEOUT;
		} else {
			timeout = timeoutms;
		}

		long startTime = System.currentTimeMillis();
		
		while(true){
			// Each readAll call is given 20 s, and the elapsed time is only checked after an empty
			// read, so the total wait can run past the timeout. A null read ends the loop and
			// returns null, just like a timeout.
			byte []result = this._deviceManagerBLE.readAll(READ_TIMEOUT);
			if( result == null){
				//	Read Error
				break;
			}
			
			if (result.length > 0) {
				response = result;
				break;
			}
			
			if( System.currentTimeMillis() - startTime > timeout){
				//	Timed out
				break;
			}

			// A close from another call sets this flag and ends the polling early with no data.
			if (_disconnected) {
				break;
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
                LWPrintLogger.e(TAG, "Thread was interrupted: " + e);
			}
		}
		
		return response;
	}
}
