/*
 * Bluetooth access manager whose status replies are parsed byte by byte into a status map.
 * getPrinterStatus reads chunks until at least 91 bytes arrive, skips the prefix and hands the
 * rest to parseStatusFromLwStatus; an empty read yields null, after which the device's Bluetooth
 * state is checked. The request methods set _isPrint, which decides how long the next status read
 * waits. getBatteryType and setBatteryType open and close the connection themselves around their
 * exchanges.
 */
package com.epson.lwprint.sdk.android.androidcore;

import util.StatusWriter;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintUtil;
import com.epson.lwprint.sdk.core.command.PrintCoreTapeWidth;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccessManagerBluetoothBinaryStatus extends AccessManagerBluetooth
{
    /**
     * Bytes of a status reply before the status bytes proper: lw_status index 0 is reply byte 13.
     */
    private static final int PREFIX_LENGTH = 13;

    private final String TAG = getClass().getSimpleName();

    public AccessManagerBluetoothBinaryStatus(DeviceConnection deviceConnection)
    {
        super(deviceConnection);

    }


	/**
	 * Overrides the hook with no action, so the raw reply passed from getPrinterStatusSub is not
	 * kept by this class.
	 */
	@Override
	public void updateStatusBuffer(Map<String, Integer> statusMap, byte[] statusAsRawData)
	{
		return;
	}

    private Map<String, Integer> getPrinterStatusSub()
    {
        Map<String, Integer> mapPrinterStatus = new HashMap<String, Integer>();
        byte[] received = new byte[0];
        byte[] chunk = new byte[0];

        // The wait follows the print state. During a print it uses the after-print or the normal
        // read timeout; outside a print the timeout is 0.
        int timeout = 0;

        byte[] statusBytes;

        do{
        	if(this._isPrint)
        	{
        		if(this._isAfterPrint)
        		{
        			timeout = ACCESS_MANAGER_AFTER_PRINT_TIMEOUT_BLUETOOTH;
        		}
        		else
        		{
        			timeout = ACCESS_MANAGER_READ_TIMEOUT_BLUETOOTH;
        		}
        	}
        	else
        	{
        		timeout = 0;
        	}

        	chunk = this.deviceConnection.receiveAll(timeout);

        	// A missing or empty chunk ends the read with null and drops bytes already gathered,
        	// so a short reply counts as no reply.
        	if(chunk == null || chunk.length == 0)
        	{
        		received = null;
        		break;
        	}

        	// Each chunk is appended. The loop stops once 91 bytes or more are held, and a longer
        	// total is kept whole.
        	ByteBuffer byteBuff = ByteBuffer.allocate(received.length + chunk.length);
			byteBuff.put(received);
			byteBuff.put(chunk);
			received = byteBuff.array();

        }while(received.length < 91);

        // received can be null here only through the break above.
        if(received == null)
        {
        	mapPrinterStatus = null;
        }
        else
        {
		     byte[] responseData = new byte[received.length];
		     System.arraycopy(received, 0, responseData, 0, responseData.length);


			 LWPrintLogger.d(TAG, "receive data(" + responseData.length + "):" + new String(responseData) + "[ " + LWPrintUtil.toHexString(responseData) + " ]");

		     // The LW status bytes follow the response prefix
		     statusBytes =
		            Arrays.copyOfRange(responseData,
		                    PREFIX_LENGTH,
		                    responseData.length);

		     // parseStatusFromLwStatus reads indices up to 77, and the 91-byte minimum less the
		     // 13-byte prefix leaves at least 78 bytes.
		     mapPrinterStatus = parseStatusFromLwStatus(statusBytes);

		     updateStatusBuffer(mapPrinterStatus, responseData);

			LWPrintLogger.d(TAG, "PrinterStatus:" + mapPrinterStatus.toString());
        }

        return mapPrinterStatus;
    }


    @Override
    public int getBatteryType()
    {
    	// Stays 0 when the port does not open or either request fails to send.
    	int result = 0;

        boolean open = this.deviceConnection.open();

        if(open)
        {
	        byte[] reqBuff = new byte[]{};

            if(this.deviceConnection.send(reqBuff, 7))
            {
            	if(this.deviceConnection.send(reqBuff, 8))
                {
                    byte[] responseData = this.deviceConnection.receiveAll(ACCESS_MANAGER_READ_TIMEOUT_BLUETOOTH);
                    // Replies of 10 bytes or fewer return 0. The connection is closed before this
                    // early return, as on the normal path.
                    if (responseData == null || responseData.length <= 10)
                    {
                        this.deviceConnection.close();
                        return 0;
                    }

                    LWPrintLogger.d(TAG, "getBatteryType(" + responseData.length + "):" + new String(responseData) + "[ " + LWPrintUtil.toHexString(responseData) + " ]");

                    // A Java byte is signed, so a reply byte of 0x80 or above comes back as a
                    // negative int.
                    result = responseData[9];

                    reqBuff = new byte[]{};
                    // A further code-7 request follows the read; its result is not checked.
                    this.deviceConnection.send(reqBuff, 7);
                }
            }

            this.deviceConnection.close();
        }

        return result;

    }

	@Override
	public Map<String, Integer> getPrinterStatus()
	{
		 Map<String, Integer> mapPrinterStatus = this.getPrinterStatusSub();

		 // When the read gave nothing, or an empty map outside a print, the Bluetooth device is
		 // checked. A disabled or unpaired device makes the result null; an enabled one leaves the
		 // map as read, null included.
		 if(mapPrinterStatus == null || (mapPrinterStatus.isEmpty() && !this._isPrint))
		 {
			 if(this.deviceConnection instanceof DeviceConnectionBluetooth)
			 {
				 DeviceConnectionBluetooth deviceConnectionBT = (DeviceConnectionBluetooth)this.deviceConnection;

				 if(!deviceConnectionBT.isDeviceEnabled())
				 {
					 LWPrintLogger.d(TAG, "Bluetooth is disabled or the device is not paired.");
					 mapPrinterStatus = null;
				 }
			 }
		 }

		 return mapPrinterStatus;

	}


	@Override
	public Map<String, Integer> parseStatusFromLwStatus(byte[] lw_status)
	{
		HashMap<String, Integer> mapStatus = new HashMap<String, Integer>();

		// The tape width is looked up from status byte 3, read as 0 to 255, before the length is
		// checked.
		PrintCoreTapeWidth tapeWidth = this._commandFilter.getTapeWidthFromLWStatusTWCode(lw_status[3] & 0xFF);

		mapStatus.put("", 0);
		mapStatus.put("", 0);
		mapStatus.put("PP", 0);
		mapStatus.put("", 0);

		// Only a status length of 78 fills the map from the bytes. Any other length returns just
		// the zero entries put above.
		if (this.statusLength == 78)
		{
			// Two bytes, high first: 0x01 and 0x2C give 256 + 44 = 300.
			int pp = ((lw_status[12] & 0xff) << 8) + (lw_status[13] & 0xff);

			mapStatus.put("", lw_status[1] & 0xff);
			mapStatus.put("", lw_status[2] & 0xff);
			mapStatus.put("", lw_status[3] & 0xff);
			mapStatus.put("", lw_status[4] & 0xff);
			mapStatus.put("", lw_status[5] & 0xff);
			mapStatus.put("", lw_status[8] & 0xff);
			mapStatus.put("", lw_status[9] & 0xff);
			mapStatus.put("RR", lw_status[10] & 0xff);
			mapStatus.put("", lw_status[11] & 0xff);
			mapStatus.put("PP", pp);
			mapStatus.put("", lw_status[2] & 0xff);

			mapStatus.put("", lw_status[15] & 0xff);
			mapStatus.put("", lw_status[16] & 0xff);
			mapStatus.put("", lw_status[17] & 0xff);

			mapStatus.put("", lw_status[18] & 0xff);
			mapStatus.put("", lw_status[19] & 0xff);
			mapStatus.put("", lw_status[20] & 0xff);
			mapStatus.put("", lw_status[21] & 0xff);
			mapStatus.put("", lw_status[22] & 0xff);
			mapStatus.put("", lw_status[23] & 0xff);
			mapStatus.put("", lw_status[24] & 0xff);

			// StatusWriter.write gets the first three bytes of a four-byte field packed high first
			// into the top 24 bits, and the fourth byte separately. Bytes 01 02 03 04 give
			// 0x01020300 and 4.
			StatusWriter.write(
				((lw_status[25] & 0xff) << 24) + ((lw_status[26] & 0xff) << 16) + ((lw_status[27] & 0xff) << 8),
				lw_status[28] & 0xff, mapStatus, "");

			mapStatus.put("", lw_status[29] & 0xff);
			// Two-byte fields are passed the same way: the first byte in bits 8 to 15, the second
			// on its own.
			StatusWriter.write((lw_status[30] & 0xff) << 8, lw_status[31] & 0xff, mapStatus, "");

			mapStatus.put("", lw_status[32] & 0xff);
			mapStatus.put("", lw_status[33] & 0xff);

			StatusWriter.write(
				((lw_status[34] & 0xff) << 24) + ((lw_status[35] & 0xff) << 16) + ((lw_status[36] & 0xff) << 8),
				lw_status[37] & 0xff, mapStatus, "");
			// BTLI uses bytes 38 to 41 and BTUL bytes 42 to 45, in the same four-byte layout.
			StatusWriter.write(
				((lw_status[38] & 0xff) << 24) + ((lw_status[39] & 0xff) << 16) + ((lw_status[40] & 0xff) << 8),
				lw_status[41] & 0xff, mapStatus, "BTLI");
			StatusWriter.write(
				((lw_status[42] & 0xff) << 24) + ((lw_status[43] & 0xff) << 16) + ((lw_status[44] & 0xff) << 8),
				lw_status[45] & 0xff, mapStatus, "BTUL");

			StatusWriter.write((lw_status[46] & 0xff) << 8, lw_status[47] & 0xff, mapStatus, "");
			StatusWriter.write((lw_status[48] & 0xff) << 8, lw_status[49] & 0xff, mapStatus, "");

			StatusWriter.write(
				((lw_status[50] & 0xff) << 24) + ((lw_status[51] & 0xff) << 16) + ((lw_status[52] & 0xff) << 8),
				lw_status[53] & 0xff, mapStatus, "");
			StatusWriter.write(
				((lw_status[54] & 0xff) << 24) + ((lw_status[55] & 0xff) << 16) + ((lw_status[56] & 0xff) << 8),
				lw_status[57] & 0xff, mapStatus, "");
			mapStatus.put("", lw_status[58] & 0xff);
			StatusWriter.write((lw_status[59] & 0xff) << 8, lw_status[60] & 0xff, mapStatus, "");

			mapStatus.put("", lw_status[61] & 0xff);
			mapStatus.put("", lw_status[62] & 0xff);
			mapStatus.put("", lw_status[63] & 0xff);
			mapStatus.put("", lw_status[64] & 0xff);
			mapStatus.put("RES3", lw_status[65] & 0xff);

			// The last 12 bytes, indices 66 to 77, go one per entry, numbered 1 to 12.
			for (int i = 0; i < 12; i++)
			{
				mapStatus.put("" + String.valueOf(i + 1), lw_status[66 + i] & 0xff);
			}

			// Stored as the PrintCoreTapeWidth's int value, the last entry written.
			mapStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
		}

		return mapStatus;

	}


    @Override
    public DeviceAccessStatus requestAccessForStatus()
    {
    	 boolean open = this.deviceConnection.open();
         if(open){

	 		// Marks a non-print state, so the next status read uses timeout 0.
	 		this._isPrint = false;

			 this.deviceConnection.send(new byte[]{}, 8);

			 // Success reflects only that the port opened; the send's result is not checked.
			 return DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
         }

         return DeviceAccessStatus.DeviceAccessStatusPortOpenError;

    }

    @Override
    public boolean resetRequestStatus()
    {
    	this._isPrint = false;

		// Also sets a non-print state.
		boolean result = this.deviceConnection.send(new byte[]{}, 8);

		// After a successful send the reply is read at once through getPrinterStatus and
		// discarded; the return value reports only the send.
		if(result)
		{
			this.getPrinterStatus();
		}

    	return result;

    }


    @Override
    public boolean setRequestStatus()
    {
		// Marks a print, so status reads use the print timeouts. Nothing here opens the port.
		this._isPrint = true;

        boolean result = this.deviceConnection.send(new byte[]{}, 8);

		return result;
	}

    @Override
    public void setBatteryType(int batteryType)
    {
    	boolean open = this.deviceConnection.open();

        if(open)
        {
        	byte[] responseData = new byte[]{};

        	int readTimeout = ACCESS_MANAGER_READ_TIMEOUT_BLUETOOTH;

        	// Requests go out in order, codes 7, 6 and 12, each only if the one before sent.
        	if(this.deviceConnection.send(new byte[]{}, 7))
        	{
                if(this.deviceConnection.send(new byte[]{}, 6))
                {
                	if(this.deviceConnection.send(new byte[]{}, 12))
                	{
                		// The reply to the third request is only logged.
                		responseData = this.deviceConnection.receiveAll(readTimeout);

                        if (responseData != null)
                        {
                            LWPrintLogger.d(TAG, "setBatteryType(" + responseData.length + "):" + new String(responseData) + "[ " + LWPrintUtil.toHexString(responseData) + " ]");
                        }

        		        // A closing code-7 request follows; its success is only logged and the
        		        // caller learns nothing.
        		        if(this.deviceConnection.send(new byte[]{}, 7))
        		        {
                            LWPrintLogger.d(TAG, "setBatteryType Success");
        		        }
                	}
                }
        	}

            // Runs whenever the port opened, whatever became of the requests.
            this.deviceConnection.close();
        }
    }

}
