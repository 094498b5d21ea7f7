/*
 * Defines the base device-access layer for label printers. Its default methods either return fixed
 * values or do nothing: success codes, zeroed status maps, a true port status. A connection type
 * therefore overrides only what it supports. The parsing helpers turn raw printer replies into
 * maps of integer or string values. parseStatusFromLwStatus picks a byte layout from the
 * statusLength field, which must be set before the call, and reads the tape width through a
 * CommandFilter.
 */
package com.epson.lwprint.sdk.android.androidcore;

import util.StatusWriter;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintUtil;
import com.epson.lwprint.sdk.core.command.CommandFilter;
import com.epson.lwprint.sdk.core.command.PrintCoreTapeWidth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses such as AccessManagerBluetooth replace the stubs with real traffic over the
 * DeviceConnection passed in. No method in this class touches the connection.
 */
public class AccessManager{

	/**
	 * IPv4 address packed into one int, with the first octet in the lowest byte; getIPAddress
	 * unpacks it in that order.
	 */
	int ipaddress;
	
	boolean processing;
	
	/**
	 * Length of the status reply in bytes. parseStatusFromLwStatus switches on this field, not on
	 * the array's length, so the array passed in must be at least this long. Any value other than
	 * 8, 12, 20, 24 or 78 yields only the default entries.
	 */
	int statusLength;

    /**
     * Held for subclasses; the base methods never use it.
     */
    DeviceConnection deviceConnection;
    /**
     * Translates the tape width code from a status reply into a PrintCoreTapeWidth.
     */
    CommandFilter _commandFilter;
    private final String TAG = this.getClass().getSimpleName();

	public AccessManager(DeviceConnection connection) {
		this.deviceConnection = connection;
        _commandFilter = new CommandFilter();
    }

	/**
	 * Returns a new map of zero values without contacting the printer, so callers always get a
	 * non-null map.
	 */
	public Map <String, Integer> getPrinterStatus() {

		Map <String, Integer> status = new HashMap <String, Integer> ();

		status.put("", 0);
		status.put("", 0);
		status.put("PP", 0);

		return status;
		
	}
	
	/**
	 * Same as getPrinterStatus here; the Bluetooth subclass overrides it to switch to a shorter
	 * read timeout.
	 */
	public Map <String, Integer> getPrinterStatusForAfterPrint() {
    	return getPrinterStatus();
	}

	/**
	 * Ignores the map passed in and returns a fresh zero status.
	 */
	public Map <String, Integer> getPrinterStatusProcessing(Map <String, Integer> printerStatus) {
		return getPrinterStatus();
	}

	/**
	 * Unpacks ipaddress lowest byte first: 0x0100A8C0 gives {0xC0, 0xA8, 0x00, 0x01}, which is
	 * 192.168.0.1. Each cast keeps only the low eight bits of the shifted value, so octets of 128
	 * or more appear as negative Java bytes.
	 */
	public byte[] getIPAddress() {
		byte[] ipaddressbyte={0,0,0,0};
		
		ipaddressbyte[0] = (byte)(this.ipaddress);
		ipaddressbyte[1] = (byte)(this.ipaddress >> 8);
		ipaddressbyte[2] = (byte)(this.ipaddress >> 16);
		ipaddressbyte[3] = (byte)(this.ipaddress >> 24);
		
		
		return ipaddressbyte; 
		
	}
	
	/**
	 * Reports the port as available unconditionally.
	 */
	public boolean getPortStatus() {

		return true;
	}

	/**
	 * Returns null, so callers must handle a missing device-information map.
	 */
	public Map<String, String> getDeviceInformation() {

        return null;

	}

	public void setBatteryType(int batteryType) {
		
	}
	
	public int getBatteryType() {
		return 0;
	}

	/**
	 * Splits a device-information reply into two 32-byte text fields, each decoded with the
	 * platform default charset and trimmed. Arrays.copyOfRange zero-fills past the end of a short
	 * reply, and trim removes those NUL characters. A reply under 32 bytes throws, because the
	 * second range would start beyond the array.
	 */
	public Map<String, String> parseDeviceInformation(byte[] response) {

		Map<String, String> deviceInformation = new HashMap<String, String>();

		byte[] modelNameData = Arrays.copyOfRange(response, 0, 32);
		byte[] printerNameData = Arrays.copyOfRange(response, 32, 64);

		LWPrintLogger.d(TAG, "GET_LW_INFO: modelName=" + new String(modelNameData).trim() + ", printerName=" + new String(printerNameData).trim());

		deviceInformation.put("", new String(modelNameData).trim());
		deviceInformation.put("name", new String(printerNameData).trim());

		return deviceInformation;
	}

	/**
	 * Decodes a binary status reply into a map of unsigned byte values, each masked with 0xFF to
	 * 0..255. The tape width is looked up from byte 3 before the switch, so even an unmatched
	 * length needs at least four bytes.
	 */
	public Map<String, Integer> parseStatusFromLwStatus(byte[] status) {

        Map<String, Integer> statusFromLwStatus = new HashMap <String, Integer> ();

        PrintCoreTapeWidth tapeWidth = _commandFilter.getTapeWidthFromLWStatusTWCode(status[3] & 0xFF);

        // Default entries stay present even when statusLength matches no case and the switch adds
        // nothing.
        statusFromLwStatus.put( "",   0);
        statusFromLwStatus.put( "",   0);
        statusFromLwStatus.put( "PP",   0);
        statusFromLwStatus.put( "",  0);

        LWPrintLogger.d(TAG, "LW_STATUS: " + LWPrintUtil.toHexString(status) + " - statusLength: " + statusLength);

        // The layout of the status response depends on its length
        switch (statusLength ) {
            // 8-byte reply: bytes 1 to 5 plus the tape width.
            case 8: {
                statusFromLwStatus.put( "", status[1] & 0xFF);
                statusFromLwStatus.put( "", status[2] & 0xFF);
                statusFromLwStatus.put( "", status[3] & 0xFF);
                statusFromLwStatus.put( "", status[4] & 0xFF);
                statusFromLwStatus.put( "", status[5] & 0xFF);

                statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
                statusFromLwStatus.put( "", status[2] & 0xFF);
                break;
            }
            // 12-byte reply: adds bytes 8 to 11, with RR taken from byte 10.
            case 12: {
                statusFromLwStatus.put( "", status[1] & 0xFF);
                statusFromLwStatus.put( "", status[2] & 0xFF);
                statusFromLwStatus.put( "", status[3] & 0xFF);
                statusFromLwStatus.put( "", status[4] & 0xFF);
                statusFromLwStatus.put( "", status[5] & 0xFF);
                statusFromLwStatus.put( "", status[8] & 0xFF);
                statusFromLwStatus.put( "", status[9] & 0xFF);
                statusFromLwStatus.put( "RR",status[10] & 0xFF);
                statusFromLwStatus.put( "", status[11] & 0xFF);
                statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
                statusFromLwStatus.put( "", status[2] & 0xFF);
                break;
            }
            // 20-byte reply: the 12-byte fields plus PP and bytes 14 to 19.
            case 20: {

                // PP is a big-endian 16-bit value from bytes 12 and 13: 0x01, 0x2C gives 256 + 44
                // = 300.
                int pp = ((status[12] & 0xFF) << 8) + ((status[13] & 0xFF));

                statusFromLwStatus.put( "", status[1] & 0xFF);
                statusFromLwStatus.put( "", status[2] & 0xFF);
                statusFromLwStatus.put( "", status[3] & 0xFF);
                statusFromLwStatus.put( "", status[4] & 0xFF);
                statusFromLwStatus.put( "", status[5] & 0xFF);

                statusFromLwStatus.put( "", status[8] & 0xFF);
                statusFromLwStatus.put( "", status[9] & 0xFF);
                statusFromLwStatus.put( "RR",status[10] & 0xFF);
                statusFromLwStatus.put( "", status[11] & 0xFF);

                statusFromLwStatus.put("PP", pp);

                statusFromLwStatus.put( "", status[14] & 0xFF);
                statusFromLwStatus.put( "", status[15] & 0xFF);
                statusFromLwStatus.put( "", status[16] & 0xFF);
                statusFromLwStatus.put( "", status[17] & 0xFF);
                statusFromLwStatus.put( "", status[18] & 0xFF);
                statusFromLwStatus.put( "", status[19] & 0xFF);
                statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
                break;
            }
            // 24-byte reply: extends the 20-byte layout with bytes 20 to 23.
            case 24: {

                int pp = ((status[12] & 0xFF) << 8) + ((status[13] & 0xFF));

                statusFromLwStatus.put( "", status[1] & 0xFF);
                statusFromLwStatus.put( "", status[2] & 0xFF);
                statusFromLwStatus.put( "", status[3] & 0xFF);
                statusFromLwStatus.put( "", status[4] & 0xFF);
                statusFromLwStatus.put( "", status[5] & 0xFF);

                statusFromLwStatus.put( "", status[8] & 0xFF);
                statusFromLwStatus.put( "", status[9] & 0xFF);
                statusFromLwStatus.put( "RR",status[10] & 0xFF);
                statusFromLwStatus.put( "", status[11] & 0xFF);

                statusFromLwStatus.put("PP", pp);

                statusFromLwStatus.put( "", status[14] & 0xFF);
                statusFromLwStatus.put( "", status[15] & 0xFF);
                statusFromLwStatus.put( "", status[16] & 0xFF);
                statusFromLwStatus.put( "", status[17] & 0xFF);
                statusFromLwStatus.put( "", status[18] & 0xFF);
                statusFromLwStatus.put( "", status[19] & 0xFF);
                statusFromLwStatus.put( "", status[20] & 0xFF);
                statusFromLwStatus.put( "", status[21] & 0xFF);
                statusFromLwStatus.put( "", status[22] & 0xFF);
                statusFromLwStatus.put( "", status[23] & 0xFF);
                statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
                break;
            }

            // 78-byte reply: the 24-byte fields and byte 24, then groups of bytes handed to
            // StatusWriter.write, mixed with single bytes.
            case 78: {

                int pp = ((status[12] & 0xFF) << 8) + ((status[13] & 0xFF));

                statusFromLwStatus.put( "", status[1] & 0xFF);
                statusFromLwStatus.put( "", status[2] & 0xFF);
                statusFromLwStatus.put( "", status[3] & 0xFF);
                statusFromLwStatus.put( "", status[4] & 0xFF);
                statusFromLwStatus.put( "", status[5] & 0xFF);

                statusFromLwStatus.put( "", status[8] & 0xFF);
                statusFromLwStatus.put( "", status[9] & 0xFF);
                statusFromLwStatus.put( "RR",status[10] & 0xFF);
                statusFromLwStatus.put( "", status[11] & 0xFF);

                statusFromLwStatus.put("PP", pp);

                statusFromLwStatus.put( "", status[14] & 0xFF);
                statusFromLwStatus.put( "", status[15] & 0xFF);
                statusFromLwStatus.put( "", status[16] & 0xFF);
                statusFromLwStatus.put( "", status[17] & 0xFF);
                statusFromLwStatus.put( "", status[18] & 0xFF);
                statusFromLwStatus.put( "", status[19] & 0xFF);
                statusFromLwStatus.put( "", status[20] & 0xFF);
                statusFromLwStatus.put( "", status[21] & 0xFF);
                statusFromLwStatus.put( "", status[22] & 0xFF);
                statusFromLwStatus.put( "", status[23] & 0xFF);
                statusFromLwStatus.put( "", status[24] & 0xFF);
                // Bytes 25 to 27 are packed big-endian into bits 31..8 with the low byte left
                // zero, and byte 28 is passed separately. For example, 0x01, 0x02, 0x03 and 0x04
                // give 0x01020300 and 4. A first byte of 0x80 or more lands in the sign bit, which
                // makes the packed int negative.
                StatusWriter.write(
                        ((status[25] & 0xFF) << 24) + ((status[26] & 0xFF) << 16) + ((status[27] & 0xFF) << 8),
                        status[28] & 0xFF,
                        statusFromLwStatus,
                        "");
                statusFromLwStatus.put( "", status[29] & 0xFF);
                // Two-byte variant: byte 30 fills bits 15..8 and byte 31 is passed separately, so
                // 0x12 and 0x34 give 0x1200 and 0x34.
                StatusWriter.write(
                        ((status[30] & 0xFF) << 8),
                        status[31] & 0xFF,
                        statusFromLwStatus,
                        "");
                statusFromLwStatus.put( "", status[32] & 0xFF);
                statusFromLwStatus.put( "", status[33] & 0xFF);
                StatusWriter.write(
                        ((status[34] & 0xFF) << 24) + ((status[35] & 0xFF) << 16) + ((status[36] & 0xFF) << 8),
                        status[37] & 0xFF,
                        statusFromLwStatus,
                        "");
                // Same three-bytes-plus-one packing, written under BTLI; the next call uses bytes
                // 42 to 45 for BTUL.
                StatusWriter.write(
                        ((status[38] & 0xFF) << 24) + ((status[39] & 0xFF) << 16) + ((status[40] & 0xFF) << 8),
                        status[41] & 0xFF,
                        statusFromLwStatus,
                        "BTLI");
                StatusWriter.write(
                        ((status[42] & 0xFF) << 24) + ((status[43] & 0xFF) << 16) + ((status[44] & 0xFF) << 8),
                        status[45] & 0xFF,
                        statusFromLwStatus,
                        "BTUL");
                // Two-byte packings again, from bytes 46/47 here and bytes 48/49 in the next call.
                StatusWriter.write(
                        ((status[46] & 0xFF) << 8),
                        status[47] & 0xFF,
                        statusFromLwStatus,
                        "");
                StatusWriter.write(
                        ((status[48] & 0xFF) << 8),
                        status[49] & 0xFF,
                        statusFromLwStatus,
                        "");
                StatusWriter.write(
                        ((status[50] & 0xFF) << 24) + ((status[51] & 0xFF) << 16) + ((status[52] & 0xFF) << 8),
                        status[53] & 0xFF,
                        statusFromLwStatus,
                        "");
                StatusWriter.write(
                        ((status[54] & 0xFF) << 24) + ((status[55] & 0xFF) << 16) + ((status[56] & 0xFF) << 8),
                        status[57] & 0xFF,
                        statusFromLwStatus,
                        "");
                statusFromLwStatus.put( "", status[58] & 0xFF);
                StatusWriter.write(
                        ((status[59] & 0xFF) << 8),
                        status[60] & 0xFF,
                        statusFromLwStatus,
                        "");
                statusFromLwStatus.put( "", status[61] & 0xFF);
                statusFromLwStatus.put( "", status[62] & 0xFF);
                statusFromLwStatus.put( "", status[63] & 0xFF);
                statusFromLwStatus.put( "", status[64] & 0xFF);
                statusFromLwStatus.put("RES3", status[65] & 0xFF);
                // Bytes 66 to 77 go under the keys 1 to 12 (i + 1 as text); byte 77 is the last
                // byte of the 78-byte reply.
                for (int i = 0; i < 12; i++) {
                    statusFromLwStatus.put("" + String.valueOf(i + 1), status[i + 66] & 0xFF);
                }
                statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());
                break;
            }
            // Any other length leaves only the defaults set before the switch.
            default:
                break;
        }

        return statusFromLwStatus;
    }

    /**
     * The request, reset and access hooks below report success without any I/O; subclasses that
     * talk to the device override them.
     */
    public boolean setRequestStatus() {
        return true;
    }
    public boolean resetRequestStatus() {
        return true;
    }

    public void resetPrinter() {
    }

    /**
     * Access always succeeds in the base class, because no connection is opened or closed.
     */
    public DeviceAccessStatus requestAccess() {
        return DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
    }

    public DeviceAccessStatus releaseAccess() {

        return DeviceAccessStatus.DeviceAccessStatusDisconnectionSuccess;
    }

    public DeviceAccessStatus requestAccessForStatus() {
        return DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
    }

    public DeviceAccessStatus releaseAccessForStatus() {
        return DeviceAccessStatus.DeviceAccessStatusDisconnectionSuccess;
    }

    /**
     * Passes the caller's cancel flag through unchanged and does not consult the status map.
     */
    public boolean isCancelRequest(boolean isCancel, Map<String, Integer> printerStatus) {
        return isCancel;
    }
}
