/*
 * Talks to a label printer through a send-then-receive packet exchange. Each public operation asks
 * _commandFilter to build a command into a 256-byte buffer, sends its first PACKET_SIZE bytes
 * through sendAndReceive, and reads fields at fixed offsets of the reply. sendAndReceive opens the
 * DeviceConnection for every attempt and closes it afterwards, so callers never hold the
 * connection open themselves. requestAccess and releaseAccess set _isAccessing, and the status,
 * info and reset commands pass its current value to createPacket.
 */
package com.epson.lwprint.sdk.android.androidcore;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.core.command.CommandFilter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccessManagerPort9100 extends AccessManager
{
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Expected reply lengths are a 32-byte header plus a short payload; for example, 35 is 32
     * header bytes plus the response number, result and reserve bytes at offsets 32 to 34.
     */
    private static final int CHECK_ENGAGE_LW_RESPONSE_SIZE = 35;
    private static final int PORT_STATUS_RESPONSE_SIZE = 33;
    private static final int DISABLE_ENGAGE_LW_RESPONSE_SIZE = 35;

    /**
     * Size of every outgoing command, and of the header that precedes each reply's payload.
     */
    private static final int PACKET_SIZE = 32;

    /**
     * Offset of the port-status byte, the first byte after the header.
     */
    private static final int PORT_STATUS_RESPONSE_RESULT = 32;

    /**
     * Passed to every createPacket call together with the accessing flag.
     */
    byte[] _infoID = new byte[8];
    /**
     * True only after requestAccess succeeds in both of its exchanges; releaseAccess clears it
     * whatever the outcome.
     */
    boolean _isAccessing = false;

    /**
     * Attempts per exchange for most commands; getDeviceInformation uses 3 instead.
     */
    private static final int DEFAULT_RETRY_COUNT = 10;

    private static final int LW_STATUS_RESPONSE_SIZE = 46;

    private static final int ENGAGE_LW_RESPONSE_SIZE = 35;

    /**
     * Byte offsets within the 35-byte engage and disengage replies; only the result byte at 33 is
     * read, and 0x00 there counts as success.
     */
    private static final int ENGAGE_LW_RESPONSE_RESPONSENUM = 32;
    private static final int ENGAGE_LW_RESPONSE_RESULT = 33;
    private static final int ENGAGE_LW_RESPONSE_RESERVE = 34;

    public AccessManagerPort9100(DeviceConnection deviceConnection)
    {
        super(deviceConnection);

    }


	/**
	 * Runs up to retryCount attempts; each one opens the connection, sends sendSize bytes, reads
	 * receiveSize bytes into receiveAry, then closes. An open failure ends the whole call with
	 * false at once. A send or receive failure instead waits 100 ms, closes, waits 1000 ms and
	 * tries again. With retryCount 10 and every attempt failing, the call spends at least about 11
	 * seconds before returning false; retryCount 0 returns false without touching the connection.
	 */
	private boolean sendAndReceive(byte[] sendAry, int sendSize, byte[] receiveAry, int receiveSize, int retryCount)
	{
		boolean result = false;
		for (int i = 0; i < retryCount; i++)
		{
			if (!this.deviceConnection.open())
			{
				LWPrintLogger.d(TAG, "sendAndReceive[" + i + "]: deviceConnection open error");
				return false;
			}

			// Single pass; the break on success skips the 100 ms pause.
			for (int j = 0; j < 1; j++)
			{
				LWPrintLogger.d(TAG, "sendAndReceive[" + j + "]: sendLength(" + i + "," + j + ")=" + sendSize);
				if (this.deviceConnection.send(sendAry, sendSize))
				{
					// Zeroed before each read so bytes from an earlier attempt don't remain, and
					// any part of the buffer the read leaves untouched stays zero.
					Arrays.fill(receiveAry, (byte)0);

					if (this.deviceConnection.receive(receiveAry, receiveSize))
					{
						LWPrintLogger.d(TAG, "sendAndReceive[" + j + "]: receiveLength(" + i + "," + j + ")=" + receiveSize);
						result = true;
						break;
					}
				}

				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}

			// The connection is closed on both success and failure, so every attempt starts from a
			// fresh open.
			if (result)
			{
				this.deviceConnection.close();
				break;
			}
			this.deviceConnection.close();

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}

		}

		LWPrintLogger.d(TAG, "sendAndReceive: Result: " + result);
		return result;
	}

	/**
	 * Sends CMD_GET_LW_INFO with 3 attempts and reads 96 bytes (PACKET_SIZE * 3). The 64 payload
	 * bytes at offsets 32 to 95 go to parseDeviceInformation. Returns null if every attempt fails.
	 */
	@Override
	public Map<String, String> getDeviceInformation()
	{
		Map<String, String> deviceInfo = null;

        byte[] responseData = new byte[PACKET_SIZE * 8];
        int responseSize = PACKET_SIZE * 3;

		byte[] sendAry = new byte[256];
		byte[] receiveAry = new byte[256];

		_commandFilter.createPacket(CommandFilter.CMD_GET_LW_INFO, sendAry, receiveAry, _infoID, _isAccessing, getIPAddress());


        if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, 3))
        {
        	deviceInfo = parseDeviceInformation(Arrays.copyOfRange(responseData, PACKET_SIZE, PACKET_SIZE * 3));
        }

		return deviceInfo;
	}

	/**
	 * Reads a 33-byte reply and returns true only when bit 0x10 of byte 32 is set. A failed
	 * exchange also yields false, so false alone does not tell an unreachable printer from a clear
	 * bit.
	 */
	@Override
	public boolean getPortStatus()
	{
		boolean result = false;

        byte[] sendAry = new byte[256];
        byte[] receiveAry = new byte[256];
        int responseSize = PORT_STATUS_RESPONSE_SIZE;

		_commandFilter.createPacket(CommandFilter.CMD_GET_PORT_STATUS, sendAry, receiveAry, _infoID,
			_isAccessing, getIPAddress());

        byte[] responseData = new byte[256];

        if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, DEFAULT_RETRY_COUNT)) {
            result = ((responseData[PORT_STATUS_RESPONSE_RESULT] & 0x10) == 0x10);
        }

		return result;
	}

	/**
	 * The reply length is PACKET_SIZE plus the statusLength inherited from AccessManager, so it
	 * varies by model. Everything from offset 32 to the end of the 256-byte buffer goes to
	 * parseStatusFromLwStatus, and bytes past what was read are zero from sendAndReceive's fill.
	 * On failure the method returns an empty map, not null.
	 */
	@Override
	public Map<String, Integer> getPrinterStatus()
	{
		Map<String, Integer> mapPrinterStatus = new HashMap<String, Integer>();

        byte[] responseData = new byte[256];
        int responseSize = PACKET_SIZE + statusLength;

		byte[] sendAry = new byte[256];
		byte[] receiveAry = new byte[256];
		byte[] statusAsRawData;


		_commandFilter.createPacket(CommandFilter.CMD_GET_LW_STATUS, sendAry, receiveAry, _infoID,
			_isAccessing, getIPAddress());

        if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, DEFAULT_RETRY_COUNT))
        {
            statusAsRawData = Arrays.copyOfRange(responseData, PACKET_SIZE, 256);
            mapPrinterStatus = parseStatusFromLwStatus(statusAsRawData);
        }
        LWPrintLogger.d(TAG, "PrinterStatus:" + mapPrinterStatus.toString());

		return mapPrinterStatus;
	}

	/**
	 * Both variants issue the same status request; mapStatus is ignored.
	 */
	@Override
	public Map<String, Integer> getPrinterStatusForAfterPrint()
	{
		return getPrinterStatus();
	}

	@Override
	public Map<String, Integer> getPrinterStatusProcessing(Map<String, Integer> mapStatus)
	{
		return getPrinterStatus();
	}

	/**
	 * Sends CMD_DISENGAGE_LW with the accessing flag forced to true and treats a zero result byte
	 * at offset 33 as success. _isAccessing is cleared on both outcomes, so after a failed release
	 * later commands are still built as not accessing.
	 */
	@Override
	public DeviceAccessStatus releaseAccess()
	{
		byte[] sendAry = new byte[256];
		byte[] receiveAry = new byte[256];
		byte[] responseData = new byte[256];

		int responseSize = DISABLE_ENGAGE_LW_RESPONSE_SIZE;

		boolean result = false;
		_commandFilter.createPacket(CommandFilter.CMD_DISENGAGE_LW, sendAry, receiveAry, _infoID, true,
			getIPAddress());
		if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, DEFAULT_RETRY_COUNT)) {
			if (responseData[ENGAGE_LW_RESPONSE_RESULT] == 0x00) {
				result = true;
				LWPrintLogger.d(TAG, "release success");
			} else {
				LWPrintLogger.d(TAG, "release access failed");
			}
		}

		if (result == true)
		{
			_isAccessing = false;

			return DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
		}

		_isAccessing = false;

		return DeviceAccessStatus.DeviceAccessStatusConnectionFailure;
	}

	/**
	 * Two-step handshake on the same buffers. First CMD_ENGAGE_LW is sent with the flag false;
	 * only if its result byte is 0x00 does CMD_CHECK_ENGAGE_LW follow, with the flag true. Success
	 * needs both result bytes to be 0x00. Any failed exchange or nonzero result leaves
	 * _isAccessing false and returns ConnectionFailure. In the worst case each step can use all 10
	 * of its retries.
	 */
	@Override
	public DeviceAccessStatus requestAccess()
	{
		boolean result = false;

		byte[] sendAry = new byte[256];
		byte[] receiveAry = new byte[256];
		byte[] responseData = new byte[256];

		int responseSize = CHECK_ENGAGE_LW_RESPONSE_SIZE;

		_commandFilter.createPacket(CommandFilter.CMD_ENGAGE_LW, sendAry, receiveAry, _infoID, false,
			getIPAddress());

		if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, DEFAULT_RETRY_COUNT)) {
			if (responseData[ENGAGE_LW_RESPONSE_RESULT] == 0x00)
			{
	            LWPrintLogger.d(TAG, "access request success");
	            this._commandFilter.createPacket(CommandFilter.CMD_CHECK_ENGAGE_LW, sendAry, receiveAry, this._infoID,
				true, this.getIPAddress());

	            if (sendAndReceive(sendAry, PACKET_SIZE, responseData, responseSize, DEFAULT_RETRY_COUNT)) {
	            	LWPrintLogger.d(TAG, "access response receive");
	                if (responseData[ENGAGE_LW_RESPONSE_RESULT] == 0x00) {
	                	LWPrintLogger.d(TAG, "access SUCCESS");
	                	result = true;
	                }
	            }
			}
		}

		if (result == true)
		{
		   _isAccessing = true;
		   return DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
		}

		_isAccessing = false;

		return DeviceAccessStatus.DeviceAccessStatusConnectionFailure;
	}

	/**
	 * Sends CMD_SORT_RESET and reads a 32-byte reply into a throwaway buffer; the outcome is
	 * discarded.
	 */
	@Override
	public void resetPrinter()
	{
		byte[] sendAry = new byte[256];
		byte[] receiveAry = new byte[256];


		_commandFilter.createPacket(CommandFilter.CMD_SORT_RESET, sendAry, receiveAry, _infoID,
			_isAccessing, getIPAddress());
        sendAndReceive(sendAry, PACKET_SIZE, new byte[256], PACKET_SIZE, DEFAULT_RETRY_COUNT);
	}



}
