/*
 * Reads printer status over a Bluetooth DeviceConnection, where replies arrive as text.
 * getPrinterStatusSub keeps receiving and appending until it finds a 64-byte packet that starts
 * with '@' and ends with 0xFF. It parses that packet by reading two-digit hex codes after keys,
 * then rescans all received text to pick one code by priority. The _isPrint and _isAfterPrint
 * flags are set by setRequestStatus and getPrinterStatusForAfterPrint and cleared by the reset and
 * release methods. They select the read timeout and decide whether an empty result triggers a
 * check that Bluetooth is still enabled.
 */
package com.epson.lwprint.sdk.android.androidcore;

import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintUtil;
import com.epson.lwprint.sdk.core.command.PrintCoreStatus;
import com.epson.lwprint.sdk.core.command.PrintCoreTapeWidth;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AccessManagerBluetooth extends AccessManager {

    /**
     * Read timeouts passed to receiveAll: the longer one while a print is in progress, the shorter
     * one after getPrinterStatusForAfterPrint.
     */
    protected static final int ACCESS_MANAGER_READ_TIMEOUT_BLUETOOTH = 300 * 1000;
    protected static final int ACCESS_MANAGER_AFTER_PRINT_TIMEOUT_BLUETOOTH = 30 * 1000;
    /**
     * Set by setRequestStatus; cleared by resetRequestStatus, requestAccessForStatus and
     * releaseAccessForStatus.
     */
    protected boolean _isPrint;
    /**
     * Set by getPrinterStatusForAfterPrint and cleared by releaseAccess, so later reads in the
     * same print keep the short timeout.
     */
    protected boolean _isAfterPrint;

    private final String TAG = this.getClass().getSimpleName();

	public AccessManagerBluetooth(DeviceConnection connection) {
		super(connection);

	}

    /**
     * A null result, or an empty one outside printing, on a DeviceConnectionBluetooth is
     * cross-checked with isDeviceEnabled. If the device is disabled or unpaired, callers get null.
     */
    @Override
    public Map <String, Integer> getPrinterStatus() {

        Map<String, Integer> printerStatus = getPrinterStatusSub();
        if ((printerStatus == null || (printerStatus.isEmpty() && !_isPrint)) && deviceConnection instanceof DeviceConnectionBluetooth) {
            boolean isDeviceEnabled = ((DeviceConnectionBluetooth)deviceConnection).isDeviceEnabled();
            if (!isDeviceEnabled) {
                LWPrintLogger.d(TAG, "Bluetooth is disabled or the device is not paired.");
                printerStatus = null;
            }
        }

        return printerStatus;
    }

    public Map <String, Integer> getPrinterStatusForAfterPrint() {

        _isAfterPrint = true;

        return getPrinterStatus();
    }

    /**
     * Honours the cancel flag only while the printer reports feeding or printing. A null map, or
     * one lacking the state key, returns false.
     */
    public boolean isCancelRequest(boolean isCancel, Map<String, Integer> printerStatus) {
        if (printerStatus == null || !printerStatus.containsKey("")) {
            return false;
        }

        int printState = printerStatus.get("");

        // ファイード中、印刷中にキャンセル指示すれば中止と決める
        if ( printState == PrintCoreStatus.PrintCoreStatusFeeding.getIntValue() || printState == PrintCoreStatus.PrintCoreStatusPrinting.getIntValue() ) {
            return isCancel;
        }

        return false;
    }

    private Map <String, Integer> getPrinterStatusSub() {

        Map <String, Integer> printerStatus = new HashMap<String, Integer>();

        byte[] recvData = new byte[1024];
        int packetLength = 64;
        int dataLength = 0;
        int readTimeout = 0;
        byte[] fullData = new byte[0];

        // Repeats until a full 64-byte packet is found. Each pass appends the new bytes to
        // fullData, so a packet split across reads is reassembled.
        do {

            // Timeout choice: 0 when not printing, otherwise the long timeout or the after-print
            // one.
            if (_isPrint) {
                if (_isAfterPrint) {
                    readTimeout = ACCESS_MANAGER_AFTER_PRINT_TIMEOUT_BLUETOOTH; // 印刷中ステータス取得用のタイムアウト
                } else {
                    readTimeout = ACCESS_MANAGER_READ_TIMEOUT_BLUETOOTH; // 印刷中ステータス取得用のタイムアウト
                }
            } else {
                readTimeout = 0;
            }

            recvData = deviceConnection.receiveAll(readTimeout);

            // A read that returns nothing ends the method with null at once, dropping any partial
            // data collected so far.
            if (recvData == null || recvData.length == 0) {
                return null;
            }

            ByteBuffer mergedData = ByteBuffer.allocate(fullData.length + recvData.length);
            mergedData.put(fullData);
            mergedData.put(recvData);

            fullData = mergedData.array();

            // Scans backwards for the last '@' that has at least 64 bytes from it to the end; '@'
            // bytes closer to the end are passed over. Only that one candidate is checked: if its
            // 64th byte is 0xFF it is taken, otherwise the scan stops with no match. For example,
            // 100 bytes with '@' at 36 and 0xFF at 99 yield bytes 36 to 99.
            int startIndex = -1;
            for (int i = fullData.length - 1; i >= 0; i--) {

                if (fullData[i] == '@'){
                    if (fullData.length - i >= packetLength) {
                        if (fullData[i + packetLength - 1] == (byte)0xFF) { // EndCode == 0xFF の場合を受信
                            startIndex = i;
                        }
                        break; // '@'を見つけたらループを終了する
                    }
                }
            }

            if (startIndex >= 0) {
                dataLength = packetLength;
                recvData = Arrays.copyOfRange(fullData, startIndex, startIndex + dataLength);
            } else if (recvData.length == packetLength && recvData[0] == '@' && recvData[packetLength - 1] == (byte)0xFF) {
                dataLength = packetLength;
                recvData = Arrays.copyOfRange(fullData, 0, fullData.length);
            } else {
                // No packet yet: dataLength 0 keeps the loop reading.
                dataLength = 0;
            }

        } while ( dataLength != packetLength );

        LWPrintLogger.d(TAG, "receive data(" + recvData.length + "):" + new String(fullData) + "[ " + LWPrintUtil.toHexString(recvData) + " ]");

        // The packet is parsed first; updateStatusBuffer then rescans all received text, which can
        // hold lines beyond the chosen packet.
        printerStatus = parseStatusFromLwStatus(recvData);

        updateStatusBuffer(printerStatus, fullData);

        LWPrintLogger.d(TAG, "PrinterStatus:" + printerStatus.toString());

        return printerStatus;
    }

    private int indexOf(int[] array, int key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Codes ranked by position: in updateStatusBuffer a lower index means a stronger code.
     */
    private int _statusERPriorityList[] = new int[]{ };

    /**
     * Picks one code from the text lines where the key is found past position 0; a key at the very
     * start of a line is ignored. A nonzero code absent from the priority list wins at once and
     * ends the scan. A listed code replaces the current one only if its index is lower. The start
     * value, equal to the list length, lets any listed code win over nothing. The result is
     * written only under keys already in outStatus, so no entries are added.
     */
    public void updateStatusBuffer(Map<String, Integer> outStatus, byte[] rawStatus) {
        int statusERPriority = _statusERPriorityList.length;
        int statusER = 0;
        String st = new String(rawStatus);

        String[] statusLines = st.split("\n");
        for (int i = 0; i < statusLines.length; i++) {
            if (statusLines[i].indexOf("") > 0) {
                int code;
                // Lines whose code cannot be read, being too short or not hex, are logged and
                // skipped.
                try {
                    code = parseStatusCode(statusLines[i], "");
                } catch (Exception e) {
                    LWPrintLogger.w(TAG, "updateStatusBuffer: skip data=[" + statusLines[i] + "]");
                    continue;
                }
                int statusERIndex = indexOf(_statusERPriorityList, code);
                if ( (statusERIndex == -1) && (code != 0) ){
                    // この値が一番強い
                    statusER = code;
                    break;
                } else if (statusERIndex != -1) {
                    if (statusERIndex < statusERPriority) {
                        // より強い値
                        if (statusERPriority == -1) {
                            statusER = 0;
                        } else {
                            statusER = code;
                        }
                        statusERPriority = statusERIndex;
                    }
                }
            }
        }

        if (outStatus.containsKey("")) {
            outStatus.put("", statusER);
        }

        if (outStatus.containsKey("")) {
            outStatus.put("", statusER);
        }
    }

    /**
     * Reads the two characters starting three past the last occurrence of key as hex: for key RR
     * in "RR:1F" that is "1F", which is 31. Returns 0 if the key is absent. A line that is too
     * short or holds non-hex digits throws, and this method does not catch it.
     */
    private int parseStatusCode(String string, String key) {

        int statusCode = 0;

        int position = string.lastIndexOf(key);
        if (position != -1) {
            String statusCodeStr = string.substring(position + 3, position + 3 + 2);

            statusCode = Integer.parseInt(statusCodeStr, 16);
        }

        return statusCode;
    }

    /**
     * Overrides the binary parser. The 64-byte packet is text, so each field is found by key
     * through parseStatusCode, and statusLength plays no part.
     */
    public Map<String, Integer> parseStatusFromLwStatus(byte[] status) {

        Map<String, Integer> statusFromLwStatus = new HashMap <String, Integer> ();

        statusFromLwStatus.put( "PP",   0);

        String statusText="";

        statusFromLwStatus.put( "", 0);

        // Overwrites the 0xFF end code in the caller's array with 0 before decoding, so the array
        // must have at least 64 bytes.
        status[63] = 0;

        // If decoding fails, the map is returned holding only the defaults.
        try {
            statusText = new String(status,"UTF-8");
        } catch (Exception e) {
            LWPrintLogger.w(TAG, "", e);

            return statusFromLwStatus;
        }

        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        int statusCode = parseStatusCode(statusText,"");
        statusFromLwStatus.put( "" ,  statusCode);
        statusFromLwStatus.put( "" ,  statusCode);

        // The tape width code is stored as read and is also mapped through _commandFilter to a
        // PrintCoreTapeWidth value.
        int tapeWidthInt = parseStatusCode(statusText,"");
        statusFromLwStatus.put( "" ,  tapeWidthInt);
        PrintCoreTapeWidth tapeWidth = _commandFilter.getTapeWidthFromLWStatusTWCode(tapeWidthInt);
        statusFromLwStatus.put("StatusKeyTapeWidth", tapeWidth.getIntValue());

        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" , parseStatusCode(statusText,""));
        statusFromLwStatus.put( "RR" , parseStatusCode(statusText,"RR"));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));
        statusFromLwStatus.put( "" ,  parseStatusCode(statusText,""));

        return statusFromLwStatus;
    }

    public void setBatteryType(int batteryType) {
    }
    public int getBatteryType() {
        return 0;
    }

    /**
     * Only ends the after-print timeout; the connection stays open, unlike with
     * releaseAccessForStatus.
     */
    public DeviceAccessStatus releaseAccess() {
        _isAfterPrint = false;

        return DeviceAccessStatus.DeviceAccessStatusDisconnectionSuccess;
    }

    /**
     * Closes the connection; a failed close is reported as DeviceAccessStatusConnectionFailure.
     */
    public DeviceAccessStatus releaseAccessForStatus() {
        _isPrint = false;
        boolean result = deviceConnection.close();

        return result ? DeviceAccessStatus.DeviceAccessStatusDisconnectionSuccess : DeviceAccessStatus.DeviceAccessStatusConnectionFailure;
    }

    /**
     * Opens the connection, then sends the status request. The send result is not checked, so
     * success reflects the open alone.
     */
    public DeviceAccessStatus requestAccessForStatus() {
        boolean result = deviceConnection.open();

        DeviceAccessStatus status;
        if (result) {
            _isPrint = false;
            deviceConnection.send( new byte[] {  }, 8 );
            status = DeviceAccessStatus.DeviceAccessStatusConnectionSuccess;
        } else {
            status = DeviceAccessStatus.DeviceAccessStatusPortOpenError;
        }

        return status;
    }

    public void resetPrinter() {
        deviceConnection.send( new byte[] {  }, 6 );
    }

    /**
     * Leaves print mode and sends the request. If the send succeeds, it performs one status read,
     * with timeout 0 since _isPrint is now false, and discards the result.
     */
    public boolean resetRequestStatus() {
        _isPrint = false;
        boolean result = deviceConnection.send( new byte[] {  }, 8 );
        if (result) {
            getPrinterStatus();
        }

        return result;
    }

    /**
     * Enters print mode before sending, so later reads use the long timeouts and an empty map no
     * longer triggers the Bluetooth check.
     */
    public boolean setRequestStatus() {
        _isPrint = true;
        boolean result = deviceConnection.send( new byte[] {  }, 8 );

        return result;
    }


}
