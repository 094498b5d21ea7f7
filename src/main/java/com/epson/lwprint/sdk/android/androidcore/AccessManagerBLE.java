/*
 * Reads and decodes printer status over a BLE device connection. getPrinterStatus calls
 * getPrinterStatusSub, which keeps reading and appending to a buffer until it holds a 36-byte
 * block starting with '@'. The 13-byte prefix is then stripped, and the rest goes to
 * parseStatusFromLwStatus, which maps fixed byte offsets to named status keys. The read timeout
 * depends on the inherited _isPrint and _isAfterPrint flags, and the parsed map and raw block are
 * both passed to updateStatusBuffer.
 */
package com.epson.lwprint.sdk.android.androidcore;

import util.StatusWriter;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccessManagerBLE extends AccessManagerBluetoothBinaryStatus {

	/**
	 * タイムアウト時間(印刷中、印刷後)(ms)
	 */
	final private static int ACCESS_MANAGER_AFTER_PRINT_TIMEOUT_BLE    = 1000 * 30;
	final private static int ACCESS_MANAGER_READ_TIMEOUT_BLE          = 1000 * 300;

	/**
	 * Length of the prefix before the status bytes
	 */
	final private static int PREFIX_LENGTH = 13;
	
    final private String TAG = this.getClass().getSimpleName();
	
	/* Constructor & Destructor */
	public AccessManagerBLE(DeviceConnection deviceConnection){
		super(deviceConnection);
	}
	
	/* Normal Function */
	private Map<String, Integer> getPrinterStatusSub(){
		Map<String, Integer> status = new HashMap<String, Integer>();
		byte[] receiveData = new byte[1024];
		byte data[] = new byte[0];
		boolean getStatusFlag = false;

		while(true){
			// While printing, the read waits up to 300 s, or 30 s once the print is in its
			// after-print phase. When idle the value is 0, which DeviceConnectionBLE.receiveAll
			// replaces with its own 60 s status timeout.
			int timeout = ACCESS_MANAGER_READ_TIMEOUT_BLE;
			
			if(_isPrint){
				if(_isAfterPrint){
					timeout = ACCESS_MANAGER_AFTER_PRINT_TIMEOUT_BLE;
				}
				else{
					timeout = ACCESS_MANAGER_READ_TIMEOUT_BLE;
				}
			}
			else{
				timeout = 0;
			}

			// An empty or null read ends the whole status request with null, discarding any
			// partial bytes gathered in earlier passes.
			byte[] receiveDataSub = this.deviceConnection.receiveAll(timeout);
			
			if(receiveDataSub == null || receiveDataSub.length == 0){
				//	Get Status Timeout
				return null;
			}
			
			// Received chunks are concatenated across passes, so a status block split over several
			// reads is still found.
			ByteBuffer buf = ByteBuffer.allocate(data.length + receiveDataSub.length);
			
			//	copy data
			buf.put(data);
			buf.put(receiveDataSub);

			data = buf.array();

			//	Exactly one 36-byte status block starting with '@'
			if(data.length == 36 && data[0] == '@'){
				receiveData = Arrays.copyOfRange(data, 0, data.length);
				break;
			}

			//	Otherwise take the last complete 36-byte block starting with '@'
			for(int i = data.length - 1; i >= 0; i--){
				// Scanning from the end picks the latest '@' that still has 36 bytes after it. For
				// example, with 50 bytes and '@' at 10 and 40, index 40 leaves only 10 bytes, so
				// bytes 10 to 45 are taken. If no such '@' exists, the loop reads again.
				if(data[i] == '@' && (data.length - i) >= 36){
					
					receiveData = Arrays.copyOfRange(data, i, i + 36);
					getStatusFlag = true;
					break;
				}
			}

			if(getStatusFlag){
				break;
			}
		}

		LWPrintLogger.d(TAG, "receive data(" + receiveData.length + "):" + new String(receiveData ) + "[ " + LWPrintUtil.toHexString(receiveData) + " ]");

		// After the 13-byte prefix, statusData[0] corresponds to byte 13 of the block, so
		// statusData[1] is block byte 14.
		byte []statusData = Arrays.copyOfRange(receiveData, PREFIX_LENGTH, receiveData.length);
		status = this.parseStatusFromLwStatus(statusData);

		this.updateStatusBuffer(status, receiveData);

        LWPrintLogger.d(TAG, "PrinterStatus:" + status.toString());

		return status;
	}

	@Override
	public Map<String, Integer> getPrinterStatus(){
		Map<String, Integer> status = this.getPrinterStatusSub();

		// The Bluetooth check below only runs for a null result, or an empty one outside printing,
		// and it can only change the result to null.
		if (status == null || 
			( status.isEmpty() && !_isPrint )){
			if(deviceConnection instanceof DeviceConnectionBLE){
				DeviceConnectionBLE deviceConnection = (DeviceConnectionBLE)this.deviceConnection;
				if(deviceConnection.isDeviceEnabled() == false){
					//	Bluetooth is disabled or the device is not paired.
					LWPrintLogger.d(TAG, "Bluetooth is disabled or the device is not paired.");
					status = null;
				}
			}
		}

		return status;
	}
	
	/**
	 * Convert get status information to status details
	 *
	 * @param statusData
	 */
	@Override
	public Map<String, Integer>parseStatusFromLwStatus(byte[] statusData){
		HashMap<String, Integer> status = new HashMap<String, Integer>();
		
		//	Initialize status information with default status 0
		status.put( "ST", 0 );
		status.put( "ER", 0 );
		status.put( "ER2", 0 );
		status.put( "PP", 0 );

		// For any status length other than 22, only the four defaults ST, ER, ER2 and PP are
		// returned, all 0.
		if(this.statusLength == 22){
			status.put( "ST",  statusData[1] & 0xff );
			status.put( "ER",  statusData[2] & 0xff );
			status.put( "ER2",  statusData[2] & 0xff );					//	ER2 0x44 '@ER' byte's err code provide err code which uncasual err(such as cases printer mech err )
			status.put( "EI2", statusData[4] & 0xff );
			status.put( "EJ2", statusData[5] & 0xff );
			status.put( "TW", statusData[6] & 0xff );
			status.put( "TR", statusData[7] & 0xff );
			status.put( "TS", statusData[8] & 0xff );
			status.put( "T8S", statusData[9] & 0xff );
			status.put( "T8O", statusData[10] & 0xff );	//	Mirror Type
			status.put( "T8T", statusData[11] & 0xff );
			
			// Here val holds byte 12 shifted into the high byte, for example 0x01 becomes 0x0100,
			// and byte 13 is passed to StatusWriter separately as the low part.
			int val = statusData[12] & 0xff;
			int shiftBits = 8;
			val <<= shiftBits;
			StatusWriter.write(val, statusData[13] & 0xff, status, "PP" );
			
			// Bytes 14, 15 and 16 fill bits 31 to 8 of val, and byte 17 is passed separately.
			val = statusData[14] & 0xff;
			shiftBits = 24;
			val <<= shiftBits;
			val += (statusData[15] & 0xff) << 16;
			val += (statusData[16] & 0xff) << 8;
			StatusWriter.write(val, statusData[17] & 0xff, status, "RB" );

			status.put( "WA",  statusData[18] & 0xff );
			status.put( "VER",  statusData[19] & 0xff );
			
			val = statusData[20] & 0xff;
			shiftBits = 8;
			val <<= shiftBits;
			StatusWriter.write(val, statusData[21] & 0xff, status, "RES" );

			// The raw TW code from byte 6 is also translated through the command filter into a
			// tape width value.
			status.put("StatusKeyTapeWidth", _commandFilter.getTapeWidthFromLWStatusTWCode(statusData[6] & 0xff).getIntValue());
		}

		return status;
	}

}
