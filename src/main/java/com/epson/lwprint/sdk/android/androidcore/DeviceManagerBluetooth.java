/*
 * Manages one RFCOMM link to a Bluetooth device and blocking byte I/O over it, with a watchdog
 * thread guarding each blocking step. connect tries the public socket factory, then a reflective
 * channel-1 factory, RETRY_COUNT times each, and sends every attempt through doConnect, which
 * cancels discovery and starts a ConnectMonitoringThread before blocking in
 * BluetoothSocket.connect. On success, connect wraps the socket streams in buffered streams and
 * sets _connected. read, readAll and write need those streams and start one watchdog per read
 * chunk or per write; on timeout or error the watchdog closes the link through close(socket).
 * close releases the streams and the socket under the instance lock, and both callers and watchdog
 * threads invoke it.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceManagerBluetooth {
	/** DeviceConnection.java. */
	DeviceConnection deviceConnection;

	/** Debug tag. */
	private final String  TAG                   = getClass().getSimpleName();

	/** UUID for Serial Port Profile. */
	private static final UUID    SPP_UUID       = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Bluetooth Socket. */
	private BluetoothSocket		_socket;
	/** Bluetooth Input stream. */
	private InputStream 		_in;
	/** Bluetooth Output stream. */
	private OutputStream		_out;
	/**
	 * Default adapter, fetched once in the constructor; while it is null or disabled, doConnect
	 * returns false and every connect fails.
	 */
	private BluetoothAdapter 	_btAdapter = null;

	/**
	 * Attempts per socket-creation path; with 2, connect makes at most 4 attempts (2 plain, then 2
	 * reflective) and pauses 500 ms after each failure.
	 */
	private static final int RETRY_COUNT = 2;
	/**
	 * Milliseconds allowed for one blocking connect, measured by ConnectMonitoringThread against
	 * System.currentTimeMillis.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * False selects the insecure socket factory in both creation paths.
	 */
	private static final boolean SECURE_CONNECT = false;

	/**
	 * Set only at the end of a successful connect and cleared by every close, including one run by
	 * a watchdog.
	 */
	private boolean _connected = false;

	public DeviceManagerBluetooth(DeviceConnection deviceConnection) {
		this.deviceConnection = deviceConnection;
		_btAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Creates an SPP socket for the UUID through the public API and hands it to doConnect; a
	 * creation failure returns false before any connect is tried.
	 */
	private boolean connectWithNoReflection(final BluetoothDevice device, boolean secureConnection){
		try {
			if(secureConnection) {
				_socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			}else{
				_socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			}
		}
		catch(Exception e) {
			LWPrintLogger.w(TAG, "BluetoothSocket create failed", e);
			return false;
		}

		return doConnect();
	}

	/**
	 * Calls the hidden createRfcommSocket/createInsecureRfcommSocket(int) methods with channel 1,
	 * so the channel is fixed instead of being found through SPP_UUID; any reflection or creation
	 * failure returns false.
	 */
	private boolean connectWithReflection(BluetoothDevice device, boolean secureConnection) {
		try {
			if(secureConnection) {
				Method m = device.getClass().getMethod("createRfcommSocket", int.class);
				_socket = (BluetoothSocket)m.invoke(device, 1);
			}else {
				Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
				_socket = (BluetoothSocket)m.invoke(device, 1);
			}
		} catch(Exception e) {
			LWPrintLogger.w(TAG, "BluetoothSocket(reflection) create failed", e);
			return false;
		}

		return doConnect();
	}

	/**
	 * Succeeds only if the blocking connect returns and the watchdog has not yet marked a timeout.
	 * For example, a connect that returns after 12 s is rejected, because the 10 s watchdog has
	 * already set mClosed. Each failure path that reaches the connect closes everything.
	 */
	private boolean doConnect() {
		try {
			// Cancel discovery because it will slow down a connection
			if (_btAdapter == null || !_btAdapter.isEnabled()) {
				return false;
			}
			if (_btAdapter.isDiscovering()) {
				_btAdapter.cancelDiscovery();

				try {
					// Gives the discovery cancellation time to take effect before connecting; an
					// interruption only shortens the wait.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
			return false;
		}

		// The watchdog is started before connect() blocks, so it can time the call.
		ConnectMonitoringThread mc = new ConnectMonitoringThread(_socket, CONNECT_TIMEOUT);
		Thread timedConnectThread = new Thread(mc);
		timedConnectThread.start();

		try {
			_socket.connect();
			LWPrintLogger.d(TAG, "BluetoothSocket connected.");
			mc.setSocketConnected();
		} catch(Exception e) {
			LWPrintLogger.w(TAG, "Connection failed: adderss=" + _socket.getRemoteDevice().getAddress(), e);
			// Reporting the failure lets the watchdog stop at its next 100 ms poll instead of
			// running out the full timeout.
			mc.setSocketFailed();
			close();
			return false;
		}

		// mClosed becomes true only when the watchdog's time ran out with neither flag set, so a
		// connect that completes after the limit still fails.
		if(mc.isClosed()){
			LWPrintLogger.d(TAG, "Bluetooth socket connect failed.");
			close();
			return false;
		}

		return true;
	}

	/**
	 * Requests bonding through the hidden createBond method and returns as soon as the call
	 * reports true; it does not wait for bonding to complete.
	 */
	private boolean pairDevice(BluetoothDevice device) {
		LWPrintLogger.d(TAG, "Start Pairing...");
		try {
			boolean result = ((Boolean) device.getClass().getMethod("createBond")
					.invoke(device));
			if(result == false){
				LWPrintLogger.d(TAG, "Pairing createBond failed.");
				return false;
			}
		} catch (Exception e) {
			LWPrintLogger.w(TAG, "Pairing failed.", e);
			return false;
		}
		LWPrintLogger.d(TAG, "Pairing finished.");
		return true;
	}

	/**
	 * Closes the output stream, then the input stream, then the socket, ignoring errors, and nulls
	 * each one so that later read/readAll/write return their failure values. Repeated calls are
	 * harmless and the result is always true.
	 */
	public boolean close() {
		synchronized (this) {
			if(_out != null) {
				try {
					_out.close();
				} catch(Exception e){
				}
				_out = null;
			}
			if(_in != null) {
				try {
					_in.close();
				} catch(Exception e){
				}
				_in = null;
			}
			if(_socket != null) {
				try {
					_socket.close();
				} catch(Exception e){
				}
				_socket = null;
			}
			LWPrintLogger.d(TAG, "BluetoothSocket closed.");
			_connected = false;
		}

		return true;
	}

	/**
	 * Closes the connection only while it still uses socket, so a watchdog of an earlier
	 * connection leaves a newer one open.
	 */
	private synchronized void close(BluetoothSocket socket) {
		if (socket == _socket) {
			close();
		}
	}

	/**
	 * Each attempt replaces _socket, and a failed doConnect has already closed it. For example, if
	 * the first plain attempt fails and the second succeeds, the reflective loop is skipped. A
	 * stream setup failure also ends in close and false.
	 */
	public synchronized boolean connect(final BluetoothDevice device) {
		LWPrintLogger.d(TAG, "connect to: "+device);
		boolean r = false;

		for(int i=0;i<RETRY_COUNT;++i) {
			LWPrintLogger.d(TAG, "BluetoothSocket: Insecure"+(SECURE_CONNECT ? "Secure" : "")+" connect[" + (i+1) + "]...");
			r = connectWithNoReflection(device, SECURE_CONNECT);
			if(r) {
				break;
			}else {
				try {
					Thread.sleep(500);
				}catch(Exception e) {
				}
			}
		}
		if(r == false) {
			for(int i=0;i<RETRY_COUNT;++i) {
				LWPrintLogger.d(TAG, "BluetoothSocket(reflect): Insecure"+(SECURE_CONNECT ? "Secure" : "")+" connect[" + (i+1) + "]...");
				r = connectWithReflection(device, SECURE_CONNECT);
				if(r) {
					break;
				}else {
					try {
						Thread.sleep(500);
					}catch(Exception e) {
					}
				}
			}
		}

		if(r == false) {
			close();
			return false;
		}

		try {
			// These stream fields are the only condition read, readAll and write check before
			// doing I/O.
			_in = new BufferedInputStream(_socket.getInputStream());
			_out = new BufferedOutputStream(_socket.getOutputStream());
		} catch (Exception e) {
			LWPrintLogger.w(TAG, "sockets not created", e);
			close();
			return false;
		}

		_connected = true;
		return true;
	}

	public boolean isConnected() {
		return _connected;
	}

	/**
	 * Loops until exactly length bytes have arrived, with a fresh watchdog of timeout ms for each
	 * chunk, so the limit applies per chunk rather than in total. For example, with length 10, a
	 * read of 4 bytes and then one of 6 use two watchdogs and fill the buffer. A missing stream,
	 * end of stream or exception returns an empty array, which matches the result for length 0.
	 */
	public byte[] read(int length, int timeout) {
		if (_in == null) {
			return new byte[0];
		}

		ReadMonitoringThread mr;
		byte[] readBuffer = new byte[length];
		int readLength = 0;
		int completedLength = 0;
		while(   completedLength < length){

			// On timeout this watchdog closes the socket, which makes the blocked _in.read throw
			// and the method return an empty array.
			mr = new ReadMonitoringThread(_socket, timeout);
			Thread timedReadThread = new Thread(mr);
			timedReadThread.start();

			try {
				LWPrintLogger.d(TAG, "Now data reading...");
				readLength = _in.read(readBuffer, completedLength, (length-completedLength));
				if(readLength == -1) {
					LWPrintLogger.w(TAG, "Error during read");
					mr.setSocketReadError();
					return new byte[0];
				}
				mr.setSocketRead();
			}
			catch (Exception e) {
				LWPrintLogger.w(TAG, "Exception during read", e);
				mr.setSocketReadError();
				return new byte[0];
			}

			completedLength += readLength;
			LWPrintLogger.d(TAG, "data received("+ completedLength + " / " + length + ")");
		}

		return readBuffer;
	}

	/**
	 * Reads exactly the bytes that available() reports at entry. It returns an empty array when
	 * none are waiting and null for a missing stream, end of stream or exception, unlike read,
	 * which signals failure with an empty array.
	 */
	public byte[] readAll(int timeout) {
		if (_in == null) {
			return null;
		}
		int available = 0;

		try {
			available = _in.available();
		} catch (IOException e) {
			return null;
		}

		if(available == 0) {
			return new byte[0];
		}

		ReadMonitoringThread mr;
		byte[] readBuffer = new byte[available];
		int readLength = 0;
		int completedLength = 0;
		while(   completedLength < available){

			mr = new ReadMonitoringThread(_socket, timeout);
			Thread timedReadThread = new Thread(mr);
			timedReadThread.start();

			try {
				LWPrintLogger.d(TAG, "Now data reading[" + available + "]...");
				readLength = _in.read(readBuffer, completedLength, (available-completedLength));
				if(readLength == -1) {
					LWPrintLogger.w(TAG, "Error during read");
					mr.setSocketReadError();
					return null;
				}
				mr.setSocketRead();
			}
			catch (Exception e) {
				LWPrintLogger.w(TAG, "Exception during read", e);
				mr.setSocketReadError();
				return null;
			}

			completedLength += readLength;
			LWPrintLogger.d(TAG, "data received("+ completedLength + " / " + available + ")");
		}

		return readBuffer;
	}

	/**
	 * Writes and flushes the whole array under a single watchdog. The result is false if the write
	 * throws or if the watchdog has already given up. For example, a flush returning after the
	 * timeout yields false, and the connection is already closed, although the bytes may have
	 * left.
	 */
	public boolean write(byte[] data, int timeout) {
		boolean writeCompleted = true;
		if (_out == null) {
			return false;
		}

		WriteMonitoringThread mw = new WriteMonitoringThread(_socket, timeout);
		Thread timedWriteThread = new Thread(mw);
		timedWriteThread.start();

		try {
			LWPrintLogger.d(TAG, "write("+data.length+"):"+(new String(data)+"[ "+LWPrintUtil.toHexString(data)+" ]"));
			_out.write(data);
			_out.flush();

			mw.setSocketWrite();
		}
		catch (Exception e) {
			LWPrintLogger.w(TAG, "Exception during write", e);
			mw.setSocketWriteError();
			writeCompleted = false;
		}
		
		// Checked after the success flag is set; it is true only if the watchdog timed out or saw
		// an error first.
		if(mw.isClosed()){
			writeCompleted = false;
			LWPrintLogger.d(TAG, "BluetoothSocket write error.");
		}

		return writeCompleted;
	}


	/**
	 * Watchdog for one read call. Closing from this thread is what unblocks a read stuck in
	 * _in.read(). It closes the connection only while the manager still holds the socket it
	 * watches.
	 */
	public class ReadMonitoringThread implements Runnable {
		private BluetoothSocket socket;
		private int timeout;
		/**
		 * Volatile because the I/O thread writes these flags while the watchdog thread polls them.
		 */
		private volatile boolean didSocketRead = false;
		private volatile boolean socketReadError = false;

		public ReadMonitoringThread(BluetoothSocket socket, int timeout) {
			this.socket = socket;
			this.timeout = timeout;
		}

		/**
		 * Polls every 100 ms until a flag is set or timeout ms pass (about 30 polls for 3000 ms),
		 * then closes unless the read succeeded.
		 */
		public void run() {
			long startTime = System.currentTimeMillis();
			while (timeout > System.currentTimeMillis() - startTime) {
				if (didSocketRead == true || socketReadError == true) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					// NOP
				}
			}

			if(didSocketRead == false && socketReadError == false) {
				LWPrintLogger.d(TAG, "Reached read timeout.");
				close(socket);
			}
			else if(didSocketRead == false && socketReadError == true) {
				LWPrintLogger.d(TAG, "socket read error");
				close(socket);
			}
			else {
				LWPrintLogger.d(TAG, "Read Before Timeout Thread Hit");
			}
		}

		public void setSocketRead() {
			didSocketRead = true;
		}

		public void setSocketReadError() {
			socketReadError = true;
		}
	}


	/**
	 * Works like the read watchdog, but also records in mClosed that it closed the link, so write
	 * can report failure.
	 */
	public class WriteMonitoringThread implements Runnable {
		private BluetoothSocket socket;
		private int timeout;
		private volatile boolean didSocketWrite = false;
		private volatile boolean socketWriteError = false;
		private volatile boolean mClosed = false;

		public WriteMonitoringThread(BluetoothSocket socket, int timeout) {
			this.socket = socket;
			this.timeout = timeout;
		}

		public boolean isClosed(){
			return mClosed;
		}

		public void run() {
			long startTime = System.currentTimeMillis();
			while (timeout > System.currentTimeMillis() - startTime) {
				if (didSocketWrite == true || socketWriteError == true) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					// NOP
				}
			}

			if(didSocketWrite == false && socketWriteError == false) {
				// Set before closing, so write sees the failure even if it checks while close is
				// still running.
				mClosed = true;
				LWPrintLogger.d(TAG, "Reached write timeout.");
				close(socket);
			}
			else if(didSocketWrite == false && socketWriteError == true) {
				mClosed = true;
				LWPrintLogger.d(TAG, "socket write error");
				close(socket);
			}
			else {
				LWPrintLogger.d(TAG, "Write Before Timeout Thread Hit");
			}
		}

		public void setSocketWrite() {
			didSocketWrite = true;
		}

		public void setSocketWriteError() {
			socketWriteError = true;
		}
	}


	/**
	 * Unlike the read and write watchdogs, this one never closes anything; on timeout it only sets
	 * mClosed, and doConnect does the closing.
	 */
	public class ConnectMonitoringThread implements Runnable {
		private BluetoothSocket socket;
		private int timeout;
		private volatile boolean didSocketConnect = false;
		private volatile boolean socketConnectFailed = false;
		private volatile boolean mClosed = false;

		public ConnectMonitoringThread(BluetoothSocket socket, int timeout) {
			this.socket = socket;
			this.timeout = timeout;
		}

		public boolean isClosed(){
			return mClosed;
		}

		public void run() {
			long startTime = System.currentTimeMillis();
			while (timeout > System.currentTimeMillis() - startTime) {
				if (didSocketConnect == true || socketConnectFailed == true) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					// NOP
				}
			}

			if(didSocketConnect == false && socketConnectFailed == false) {
				mClosed = true;
				LWPrintLogger.d(TAG, "Reached Timeout and socket not open.");
			}
			else if(didSocketConnect == false && socketConnectFailed == true) {
				LWPrintLogger.d(TAG, "socket connect failed");
			}
			else {
				LWPrintLogger.d(TAG, "Connected Before Timeout Thread Hit");
			}
		}

		public void setSocketConnected() {
			didSocketConnect = true;
		}

		public void setSocketFailed() {
			socketConnectFailed = true;
		}
	}
}
