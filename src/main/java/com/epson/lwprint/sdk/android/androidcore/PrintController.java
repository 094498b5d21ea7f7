/*
 * Runs label print jobs and tape feed jobs against one connected printer, each on an AsyncTask
 * background thread, and reports phases, suspensions, aborts and tape width checks to listener
 * callbacks through a single-thread executor. setPrinterInformation must run before any job: it
 * builds the connection and access manager and reads the command level, resume support and model
 * number. doPrint cleans the caller's parameters and then loops over executePrint. executePrint
 * checks status, gains access, sends job and page settings, renders each page in bands, turns them
 * into raster rows and sends them, and polls status after each band. A resumable error suspends
 * the job until resumeOfPrint or cancelPrint sets a volatile flag. The next pass restarts from the
 * copy and page worked out from the printer's page count.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintBitmapBinarizer;
import com.epson.lwprint.sdk.LWPrintCallback;
import com.epson.lwprint.sdk.LWPrintDraw;
import com.epson.lwprint.sdk.LWPrintLogger;
import com.epson.lwprint.sdk.LWPrintObjectType;
import com.epson.lwprint.sdk.LWPrintProductInformation;
import com.epson.lwprint.sdk.LWPrintTapeWidthCallback;
import com.epson.lwprint.sdk.core.command.CommandFilter;
import com.epson.lwprint.sdk.core.command.DemandOperation;
import com.epson.lwprint.sdk.core.command.DevicePhase;
import com.epson.lwprint.sdk.core.command.OperationMode;
import com.epson.lwprint.sdk.core.command.PrintCoreDeviceStatus;
import com.epson.lwprint.sdk.core.command.PrintCoreErrorStatus;
import com.epson.lwprint.sdk.core.command.PrintCoreModelNumber;
import com.epson.lwprint.sdk.core.command.PrintCoreStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds at most one job at a time: doPrint and doTapeFeed both return at once while _printing or
 * _feeding is set.
 */
public class PrintController {
    /**
     * Passed as the first argument of every listener callback, and its Context is used in
     * setPrinterInformation to reach the WifiManager.
     */
    LWPrint lwPrint;
    LWPrintCallback delegate;
    /**
     * Supplies page count, page sizes and drawing; onPostExecute of a print job sets it back to
     * null, so it must be set again before the next doPrint.
     */
    LWPrintDraw _drawCallback;
    /**
     * Only used to ask for tape width confirmation; the print listener in delegate is separate.
     */
    LWPrintTapeWidthCallback tapeWidthDelegate;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Zero-based index of the copy being sent; with _pageNumber it gives the progress reported for
     * command levels other than 3 and 4.
     */
    private int _copies;
    /**
     * Copy count checked by doPrint to lie in 1..99.
     */
    private int _copiesParam;
    private int _pageNumber;
    /**
     * Guards _totalPrintingPage and _printingPage so the sum read in getPageNumberOfPrinting never
     * counts a page twice or drops it while done moves the count into the total.
     */
    private Object lock = new Object();

    /**
     * Where the next pass starts: _resumePageNumber is 1-based within a copy and
     * _resumeCopiesNumber is a zero-based copy index.
     */
    private int _resumePageNumber;
    private int _resumeCopiesNumber;
    /**
     * Running total of pages the printer reported across every pass of one job, while
     * _printingPage holds the count from the latest status in the current pass.
     */
    private int _totalPrintingPage;
    private int _printingPage;

    /**
     * Set once status shows the printer feeding or printing; until then checkPrintingPageForResume
     * leaves the resume point alone.
     */
    boolean _printStart;

    /**
     * Replaced by setPrinterInformation, which also takes _accessManager from it.
     */
    DeviceConnection _connection;
    DeviceConnection _connectionDatagram = null;
    AccessManager _accessManager;
    /**
     * The two job flags; cancel and resume are volatile because the caller's thread writes them
     * while the worker thread polls them in sleep loops.
     */
    private boolean _printing = false;
    private boolean _feeding = false;
    private volatile boolean _cancelRequest = false;
    private volatile boolean _resumeRequest = false;

    /**
     * True after the first suspension of a job; checkStatusForBeforePrint uses it to spot the same
     * error still being present.
     */
    private boolean _resumeJob = false;

    /**
     * Last phase numbers sent to the listener; both start at 4, the same value sent when a job
     * ends.
     */
    private int _printJobPhase = 4;
    private int _feedJobPhase = 4;
    /**
     * Fraction 0..1 of the current page's bands already sent; read from other threads by
     * getProgressOfPrint.
     */
    private volatile float _jobProgress = 0.0f;

    /**
     * Rows rendered per band, and also the size of the buffers that the environment commands are
     * written into.
     */
    public static final int PRINT_CONTROLLER_BANDING_SIZE = 1024;
    /**
     * Both timeouts are in milliseconds, compared with System.currentTimeMillis differences.
     */
    private static final int RESET_PRINTER_TIMEOUT = 10000;
    private static final int STATUS_WAIT_TIMEOUT = 10000;
    /**
     * Values 3 and 4 switch getPageNumberOfPrinting to counts taken from the printer; it is also
     * passed into each page environment command.
     */
    private int _commandLevel = 1;
    private boolean _resumeJobSupport = false;
    Map<String, Integer> _LWStatus = null;
    Map<String, String> _printerInfo = null;
    /**
     * Used for PrintCoreModelNumber.valueOf; when no enum constant matches, each lookup falls back
     * to the default constant.
     */
    private int _modelNumber = 1000;
    /**
     * ER value recorded when the job last suspended; a nonzero match on the next pass turns the
     * pre-print check into a reprint result.
     */
    private int _lastSuspendJobStatusError;

    /**
     * Fixed command sequences: the first is sent once after all pages, the second by a tape feed
     * with a cut style, the third by a plain feed.
     */
    private static final byte[] OPERATION_SEND_PRINT_END = new byte[]{0x1b, 0x7b, 0x03, 0x40, 0x40, 0x7d};
    private static final byte[] OPERATION_SEND_AND_CUT = new byte[]{0x1b, 0x7b, 0x04, 0x2b, 0x01, 0x2c, 0x7d};
    private static final byte[] OPERATION_SEND = new byte[]{0x1b, 0x7b, 0x04, 0x2b, 0x00, 0x2b, 0x7d};


    /**
     * Set while fetchPrinterStatus runs; executePrint waits up to WAIT_FOR_STATUS_PROCESS_TIMEOUT
     * for it to clear before starting.
     */
    boolean _statusFetching = false;
    private static final int WAIT_FOR_STATUS_PROCESS_TIMEOUT = 30000;

    /**
     * Key under which doPrint stores the barcode bitmask in the print parameters passed to the
     * command filter.
     */
    private static final String CommandFilterParameterKeyObjectType = "ParameterKeyObjectType";

    /**
     * Keeps the print parameters and the last tape status, builds environment and raster data, and
     * maps a status to an OperationMode.
     */
    CommandFilter _commandFilter = new CommandFilter();
    Map<String, Object> _printParam;

    /**
     * One worker thread, so listener callbacks run in the order they were queued and never on the
     * job thread itself.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    Set<LWPrintObjectType> _objectType = new HashSet<>();

    /**
     * Short keys of the integer status maps; the "Operation" key is not read from the device but
     * filled in by this class with an OperationMode value.
     */
    public static final String LabelWriterStatusKeyReceiveBuffer = "RB";
    public static final String LabelWriterStatusKeyReserved3 = "RES3";
    public static final String LabelWriterStatusKeyErrorDetail2 = "EJ";
    public static final String LabelWriterStatusKeyErrorDetail2Remain = "EJ2";
    public static final String LabelWriterStatusKeyJobID = "JI";
    public static final String LabelWriterStatusKeyOperationStatus = "Operation";
    public static final String LabelWriterStatusKeyT8Sw = "T8S";
    public static final String LabelWriterStatusKeyTapeKind = "TR";
    public static final String LabelWriterStatusKeyTape8bit = "T8B";
    public static final String LabelWriterStatusKeyTapeColor = "TC";
    public static final String LabelWriterStatusKeyInkRibbon = "IR";
    public static final String LabelWriterStatusKeyTapeWidth = "TW";
    public static final String LabelWriterStatusKeyBrTapeLength_mm = "BTLM";
    public static final String LabelWriterStatusKeyT8IsTape = "T8T";
    public static final String LabelWriterStatusKeyBrSerialNumber = "BSN";
    public static final String LabelWriterStatusKeyT8Option = "T8O";
    public static final String LabelWriterStatusKeyBrPrintDensity = "BPD";
    public static final String LabelWriterStatusKeyBrTapeUsageLength_mm = "BTUL";
    public static final String LabelWriterStatusKeyBrLabelTotal = "BLT";
    public static final String LabelWriterStatusKeyBrTapeKind = "BTK";
    public static final String LabelWriterStatusKeyBrLabelCount = "BLC";
    public static final String LabelWriterStatusKeyBrTapeRGBA = "BTR";
    public static final String LabelWriterStatusKeyPrintingPage = "PPN";
    public static final String LabelWriterStatusKeyWarning = "WA";
    public static final String LabelWriterStatusKeyPrintPage = "PP";
    public static final String LabelWriterStatusKeyBrTapeLength_inch = "BTLI";
    public static final String LabelWriterStatusKeyBrOption = "BO";
    public static final String LabelWriterStatusKeyBrHcutDepth = "BHD";
    public static final String LabelWriterStatusKeyBrTapeWidth = "BTW";
    public static final String LabelWriterStatusKeyTapeWinder = "TWS";
    public static final String LabelWriterStatusKeyTapeOption = "TO";
    public static final String LabelWriterStatusKeyRibbonRest = "RR";
    public static final String LabelWriterStatusKeyErrorRemain = "ER2";
    public static final String LabelWriterStatusKeyErrorDetailRemain = "EI2";
    public static final String LabelWriterStatusKeyErrorDetail = "EI";
    public static final String LabelWriterStatusKeyError = "ER";
    public static final String LabelWriterStatusKeyBrPrintSpeed = "BPS";
    public static final String LabelWriterStatusKeyRibbonColor = "RC";
    public static final String LabelWriterStatusKeyBigroll = "BR";
    public static final String LabelWriterStatusKeyStatus = "ST";
    public static final String LabelWriterStatusKeyBrRibbonRGBA = "BRR";
    public static final String LabelWriterStatusKeyTapeSw = "TS";


    /**
     * Called from done. It adds the page count the printer reported in this pass to the running
     * total and derives where the next pass should restart. For example, with 3 pages per copy and
     * a total of 7, it gives copy index 7/3 = 2 and page 7%3+1 = 2. Nothing changes unless the
     * printer was seen busy in this pass.
     */
    private void checkPrintingPageForResume() {
        if (_printStart) {
            Map<String, Integer> printerStatus = _accessManager.getPrinterStatus();
            if (printerStatus != null) {
                // Without a PP key the count from the last band status is kept.
                if (printerStatus.containsKey(LabelWriterStatusKeyPrintPage)) {
                    _printingPage = printerStatus.get(LabelWriterStatusKeyPrintPage);
                    LWPrintLogger.d(TAG, "checkPrintingPageForResume: _printingPage=" + _printingPage);
                }
            }

            // The add and the reset happen under the lock together, so a reader never sees the
            // pass counted both in the total and in _printingPage.
            synchronized (lock) {
                _totalPrintingPage += _printingPage;
                _printingPage = 0;
            }

            // リジューム再開ページ算出
            int pages = 0;
            if (_drawCallback != null) {
                pages = _drawCallback.getNumberOfPages();
            }

            // With no pages known, the next pass starts at page 1 of the first copy.
            if (pages > 0) {
                _resumeCopiesNumber = _totalPrintingPage / pages;
                _resumePageNumber = _totalPrintingPage % pages + 1;
            } else {
                _resumeCopiesNumber = 0;
                _resumePageNumber = 1;
            }
        }
    }

    /**
     * Polls status after the job data or feed command was sent: 500 ms first, then every 50 ms
     * with no time limit. It returns 0 once the printer is idle without error, or idle after a
     * cancel. It returns -1 when no status is read, and the OperationMode value when an error
     * shows and no cancel is pending, storing that value under "Operation".
     */
    private int checkStatusForAfterPrint(DevicePhase devicePhase) {
        LWPrintLogger.d(TAG, "checkStatusForAfterPrint: " + devicePhase.getIntValue());

        try { Thread.sleep(500); } catch (InterruptedException ignored) {}

        boolean resetFlg = false;
        boolean changeStatus = false;
        while (true) {
            _LWStatus = _accessManager.getPrinterStatusForAfterPrint();
            // Cancel handling only applies to print jobs; during a tape feed _printing is false,
            // so no reset is sent.
            if (_printing) {
                if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                    LWPrintLogger.d(TAG, "checkStatusForAfterPrint: [[[CANCEL]]]");
                    // The reset and status request are sent only once per call, however many polls
                    // still see the cancel.
                    if (!resetFlg) {
                        LWPrintLogger.d(TAG, "checkStatusForAfterPrint: ResetPrinter");
                        resetPrinterWait();

                        boolean successSetting = _accessManager.setRequestStatus();
                        if (!successSetting) {
                            LWPrintLogger.d(TAG, "Request status command error");
                            return -1;
                        }
                        resetFlg = true;
                        // After a reset the error is read from the ER2 key instead of ER.
                        changeStatus = true;
                    }
                }
            }

            // A missing map or ST key ends the wait at once, even in the middle of a cancel.
            if (_LWStatus == null || !_LWStatus.containsKey(LabelWriterStatusKeyStatus)) {
                return -1;
            }

            int deviceStatus;
            if (_LWStatus.containsKey(LabelWriterStatusKeyStatus)) {
                deviceStatus = _LWStatus.get(LabelWriterStatusKeyStatus);
            } else {
                deviceStatus = 0;
            }

            int errorStatus ;
            if (!changeStatus) {
                errorStatus = 0;
                if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
                    errorStatus = _LWStatus.get(LabelWriterStatusKeyError);
                }
            } else {
                errorStatus = 0;
                if (_LWStatus.containsKey(LabelWriterStatusKeyErrorRemain)) {
                    errorStatus = _LWStatus.get(LabelWriterStatusKeyErrorRemain);
                }
            }
            LWPrintLogger.d(TAG, "checkStatusForAfterPrint: ST:" + deviceStatus + " ER:" + errorStatus + " Printing:" + _printingPage);

            // Seeing the printer feeding or printing marks the job as started and turns on the
            // completion check below.
            if (deviceStatus == PrintCoreStatus.PrintCoreStatusFeeding.getIntValue() || deviceStatus == PrintCoreStatus.PrintCoreStatusPrinting.getIntValue()) {
                _printStart = true;
                changeStatus = true;

            }

            LWPrintLogger.d(TAG, "checkStatusForAfterPrint: _printing=" + _printing + ", _cancelRequest=" + _cancelRequest + ", changeStatus=" + changeStatus);
            // Completion is only accepted after the printer was seen busy or after a cancel reset,
            // so an idle reading taken before printing starts does not end the wait early.
            if (changeStatus) {
                //印刷済み枚数を取得
                _printingPage = _LWStatus.get(LabelWriterStatusKeyPrintPage);
                LWPrintLogger.d(TAG, "checkStatusForAfterPrint: _printingPage=" + _printingPage);

                if ((deviceStatus == PrintCoreStatus.PrintCoreStatusIdle.getIntValue()) && (errorStatus == PrintCoreDeviceStatus.PrintCoreDeviceStatusNoError.getIntValue())) {
                    LWPrintLogger.d(TAG, "checkStatusForAfterPrint: return LWPrintStatusError.NoError");
                    return 0;
                } else if (_cancelRequest) {
                    // While cancelling, any idle reading counts as success whatever the error
                    // field says.
                    if (deviceStatus == PrintCoreStatus.PrintCoreStatusIdle.getIntValue()) {
                        // キャンセルと取った場合アイドルステータスであれば印刷成功と見なす
                        LWPrintLogger.d(TAG, "checkStatusForAfterPrint: return LWPrintStatusError.NoError");
                        return 0;
                    }
                }
            }

            // The error branch is skipped while cancelling, so a cancelled job keeps polling until
            // the printer is idle.
            if ((errorStatus != PrintCoreDeviceStatus.PrintCoreDeviceStatusNoError.getIntValue()) && (!_cancelRequest)) { //エラーあり
                DemandOperation demandOperation = DemandOperation.DemandOperationPrint;
                if (devicePhase == DevicePhase.DevicePhaseTapeFeeding) {
                    demandOperation = DemandOperation.DemandOperationTapeFeed;
                }

                PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
                if (printCoreModelNumber == null) {
                    printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
                }

                OperationMode operationMode = OperationMode.OperationModeUnknownError;
                try {
                    operationMode = _commandFilter.getOperationFromStatus(demandOperation, devicePhase, PrintCoreStatus.valueOf(deviceStatus), PrintCoreDeviceStatus.valueOf(errorStatus), printCoreModelNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _LWStatus.put("Operation", operationMode.getValue());
                LWPrintLogger.d(TAG, "checkStatusForAfterPrint: return " + operationMode.getValue());

                // On a tape eject error during printing, the page count is set to one below the
                // pages of all copies, e.g. 2 copies of 3 pages gives 5. done then adds this to
                // the running total for the resume point.
                if ((errorStatus == PrintCoreDeviceStatus.PrintCoreDeviceStatusTapeEjectError.getIntValue()) && _printing) {
                    int totalPage = 0;
                    if (_drawCallback != null) {
                        totalPage = _drawCallback.getNumberOfPages();
                    }

                    if (totalPage > 0) {
                        _printingPage = _copiesParam * totalPage - 1;
                    }
                }

                return operationMode.getValue();
            }
            // Short pause between polls; the loop only ends through one of the returns above.
            try { Thread.sleep(50); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Reads status through a short-lived status access and turns it into an OperationMode for the
     * requested operation in the idle phase. It returns -1 when no ST value was read and -6 when
     * the map already holds "Operation" -6. Otherwise it returns the mode value and also stores it
     * under "Operation", which later checks such as isResumeJobStatus read.
     */
    private int checkStatusForBeforePrint(DemandOperation demandOperation) {
        _LWStatus = printerStatusAccess();

        if (_LWStatus == null || _LWStatus.get(LabelWriterStatusKeyStatus) == null) { //デバイスにアクセスできなかった場合のエラー対応
            return -1;
        }

        if (_LWStatus.containsKey("Operation") && _LWStatus.get("Operation") == -6) {
            //他のアプリが接続要求していた場合
            return -6;
        }

        // The missing tape fields are set to 0 so the command filter always gets all four keys
        // below.
        if (!_LWStatus.containsKey(LabelWriterStatusKeyTapeWidth)) {
            // テープ幅のパラメータがなかったら0を設定
            _LWStatus.put(LabelWriterStatusKeyTapeWidth, 0);
        }

        if (!_LWStatus.containsKey(LabelWriterStatusKeyTapeKind)) {
            // テープの種類のパラメータがなかったら0を設定
            _LWStatus.put(LabelWriterStatusKeyTapeKind, 0);
        }

        if (!_LWStatus.containsKey(LabelWriterStatusKeyInkRibbon)) {
            _LWStatus.put(LabelWriterStatusKeyInkRibbon, 0);
        }

        if (!_LWStatus.containsKey(LabelWriterStatusKeyTapeOption)) {
            // テープオプションの状態のパラメータがなかったら0を設定
            _LWStatus.put(LabelWriterStatusKeyTapeOption, 0);
        }

        if (!_LWStatus.containsKey(LabelWriterStatusKeyOperationStatus)) {
            // operationが無かった場合エラーなしとする
            _LWStatus.put(LabelWriterStatusKeyOperationStatus, 0);
        }

        int deviceStatus = 0;
        if (_LWStatus.containsKey(LabelWriterStatusKeyStatus)) {
            deviceStatus = _LWStatus.get(LabelWriterStatusKeyStatus);
        }

        int errorStatus = 0;
        if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
            errorStatus = _LWStatus.get(LabelWriterStatusKeyError);
        }

        HashMap<String, Integer> commandFilterStatus = new HashMap<>();
        commandFilterStatus.put(LabelWriterStatusKeyTapeWidth, _LWStatus.get(LabelWriterStatusKeyTapeWidth));
        commandFilterStatus.put(LabelWriterStatusKeyTapeKind, _LWStatus.get(LabelWriterStatusKeyTapeKind));
        commandFilterStatus.put(LabelWriterStatusKeyInkRibbon, _LWStatus.get(LabelWriterStatusKeyInkRibbon));
        commandFilterStatus.put(LabelWriterStatusKeyTapeOption, _LWStatus.get(LabelWriterStatusKeyTapeOption));
        _commandFilter.setLwStatus(commandFilterStatus);

        // 前回一時停止時と同じエラーが続いているかを判断
        OperationMode operationMode = OperationMode.valueOf(0);
        // On a resumed print, if the same nonzero error that caused the suspension is still
        // reported, the result is set to DeviceErrorReprint without asking the command filter.
        if (_resumeJob && (_lastSuspendJobStatusError == errorStatus) && (_lastSuspendJobStatusError != 0)  && (demandOperation == DemandOperation.DemandOperationPrint)) {

            operationMode = OperationMode.OperationModeDeviceErrorReprint;
        } else {
            PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
            if (printCoreModelNumber == null) {
                printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
            }
            operationMode = OperationMode.OperationModeUnknownError;
            // Any exception from the filter or from the enum lookups leaves the result as
            // UnknownError.
            try {
                operationMode = _commandFilter.getOperationFromStatus(demandOperation, DevicePhase.DevicePhaseIdle, PrintCoreStatus.valueOf(deviceStatus), PrintCoreDeviceStatus.valueOf(errorStatus), printCoreModelNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        _LWStatus.put("Operation", operationMode.getValue());
        return operationMode.getValue();
    }

    /**
     * Reads status during a job and maps it to an OperationMode, stores it under "Operation" and
     * returns it, or returns -1 when there is no ST value. The PrintProcessing phase uses
     * getPrinterStatusProcessing with the previous map and is checked by the filter as the
     * Printing phase. Only the TapeFeeding phase asks about a tape feed rather than a print.
     */
    private int checkStatusForPrinting(DevicePhase devicePhase) {

        DevicePhase changedPhase = devicePhase;
        if (devicePhase == DevicePhase.DevicePhasePrintProcessing) {
            changedPhase = DevicePhase.DevicePhasePrinting;
            _LWStatus = _accessManager.getPrinterStatusProcessing(_LWStatus);
        } else {
            _LWStatus = _accessManager.getPrinterStatus();
        }

        if (_LWStatus == null || !_LWStatus.containsKey(LabelWriterStatusKeyStatus)) { //デバイスにアクセスできなかった場合のエラー対応
            return -1;
        }

        int deviceStatus = 0;
        if (_LWStatus.containsKey(LabelWriterStatusKeyStatus)) {
            deviceStatus = _LWStatus.get(LabelWriterStatusKeyStatus);
        }

        int errorStatus = 0;
        if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
            errorStatus = _LWStatus.get(LabelWriterStatusKeyError);
        }

        DemandOperation demandOperation = DemandOperation.DemandOperationPrint;
        if (changedPhase == DevicePhase.DevicePhaseTapeFeeding) {
            demandOperation = DemandOperation.DemandOperationTapeFeed;
        }

        // 印刷開始検知
        if (devicePhase != DevicePhase.DevicePhasePrinting) {
            if ((deviceStatus == PrintCoreStatus.PrintCoreStatusFeeding.getIntValue()) || (deviceStatus == PrintCoreStatus.PrintCoreStatusPrinting.getIntValue())) {
                _printingPage = _LWStatus.get(LabelWriterStatusKeyPrintPage);
                _printStart = true;
            }
        }

        LWPrintLogger.d(TAG, "checkStatusForPrinting: ST:" + deviceStatus + " ER:" + errorStatus + " _printingPage:" + _printingPage);

        PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
        if (printCoreModelNumber == null) {
            printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
        }

        OperationMode operationMode = OperationMode.OperationModeUnknownError;
        try {
            operationMode = _commandFilter.getOperationFromStatus(demandOperation, changedPhase, PrintCoreStatus.valueOf(deviceStatus), PrintCoreDeviceStatus.valueOf(errorStatus), printCoreModelNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        _LWStatus.put("Operation", operationMode.getValue());
        return operationMode.getValue();
    }

    /**
     * Keeps Integer values, turns Boolean into 1 or 0 and drops every other type. For example
     * {HalfCut=true, Name="x"} becomes {HalfCut=1}. Parameters the command filter must see
     * therefore have to be stored as Integer or Boolean.
     */
    private Map<String, Integer> convertToIntegerMap(Map<String, Object> map){
        HashMap<String, Integer> intMap = new HashMap<>();
        for(Map.Entry<String, Object> entry : map.entrySet()) {
            int value;
            Object object = entry.getValue();
            if (object instanceof Integer) {
                value = (int)object;
            } else if(object instanceof Boolean) {
                value = ((boolean)object) ? 1 : 0;
            } else {
                continue;
            }
            intMap.put(entry.getKey(),value);
        }
        return intMap;
    }

    /**
     * Band render without a preview bitmap, the only form used by the print loop.
     */
    private byte[] getImageData(int pageNumber, int row, int width) {
        return getImageData(pageNumber,row,width,null);
    }

    /**
     * Page 1 preview: -1 is raised to 1 by the overload.
     */
    public Bitmap getPreviewImage() {
        return getPreviewImage(-1);
    }

    /**
     * Renders the rows row..row+width-1 of a page's content into a gray byte array, one byte per
     * pixel. The content is turned 90 degrees, so each output row is one content column across the
     * full content height. It returns null when the content height or the band length is not
     * positive.
     */
    private byte[] getImageData(int pageNumber, int row, int width, Bitmap preview) {
        int height = getImageWidth(pageNumber);

        if ((height > 0) && (width > 0)) {

            Bitmap image;
            if (preview == null) {
                // Bitmap is content-height pixels wide and band-length rows tall.
                image = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            } else {
                image = preview.copy(Bitmap.Config.ARGB_8888, true);
                height = image.getWidth();
            }

            Canvas c = new Canvas(image);

            Matrix m = new Matrix();
            m.postRotate(90);
            // Rotating by 90 maps content (x, y) to (-y, x); the translate then gives (height - y,
            // x - row), so the band's first content column lands on bitmap row 0.
            m.postTranslate(height, -row);

            c.concat(m);

            if (preview == null) {
                // White background so undrawn areas come out as full luminance.
                c.drawColor(Color.WHITE);
            }

            // The binarizer settings are static, so they apply to every converter in the process;
            // low speed is chosen when ParameterKeyPrintSpeed is 1, and doPrint always leaves that
            // key as an Integer.
            if (LWPrintBitmapBinarizer.useDefaultTable) {
                LWPrintBitmapBinarizer.setModelNumber(_modelNumber);
                boolean isLowSpeed = (int) _printParam.get("ParameterKeyPrintSpeed") == 1;
                LWPrintBitmapBinarizer.isLowSpeed = isLowSpeed;
            }

            if (preview == null) {
                // Application side
                _drawCallback.drawContent(c, pageNumber);
            }

            int dataLength = (height * width);
            byte[] imageData = new byte[dataLength];
            final int[] rgb = new int[dataLength];

            // Stride equals the bitmap width, so pixel i sits at row i / height and column i %
            // height.
            image.getPixels(rgb, 0, height, 0, 0, height, width);

            // グレースケールに変換
            for (int i = 0; i < dataLength; i++) {
                int red = rgb[i] >> 16 & 0x000000FF;
                int green = rgb[i] >> 8 & 0x000000FF;
                int blue = rgb[i] & 0x000000FF;

                // Weighted luminance 0.299 R + 0.587 G + 0.114 B, cut to an int; alpha is ignored.
                // White gives 255, which is stored as the signed byte -1.
                int luminance = (int)(blue * 0.114f + (green * 0.587f + red * 0.299f));
                imageData[i] = (byte)luminance;
            }
            return imageData;
        }

        return null;
    }

    /**
     * Builds one preview bitmap inside its own beginJob/endJob pair and returns null when the draw
     * callback reports no pages. Page numbers below 1 become 1; larger numbers are passed on
     * unchanged.
     */
    public Bitmap getPreviewImage(int pageNumber) {
        int pages = _drawCallback.getNumberOfPages();
        if (pages < 1)
            return null;

        if (pageNumber < 1)
            pageNumber = 1;

        if (LWPrintBitmapBinarizer.useDefaultTable) {
            LWPrintBitmapBinarizer.setModelNumber(_modelNumber);

            // Previews always use the normal speed table.
            LWPrintBitmapBinarizer.isLowSpeed = false;

        }

        Bitmap preview = null;
        _drawCallback.beginJob();
        preview = createPreviewImageForPageNumber(pageNumber);
        _drawCallback.endJob();

        return preview;
    }

    /**
     * Per-page size lookups on the draw callback; width and height are swapped because the print
     * image is the content turned 90 degrees, so the image width is the content height.
     */
    private int getContentMargin(int page) {
        return _drawCallback.getContentMarginForPage(page);
    }

    private int getImageWidth(int page) {
        return _drawCallback.getContentHeightForPage(page);
    }

    private int getImageHeight(int page) {
        return _drawCallback.getContentWidthForPage(page);
    }

    private int getImageWidthForPreview(int page) {
        return _drawCallback.getPreviewHeightForPage(page);
    }

    /**
     * Starts a print job unless a print or feed is already running. The flags are set on the
     * calling thread before the task starts, so a second call right away is ignored. Each
     * parameter in the caller's map is checked and out-of-range or wrong-typed values are replaced
     * in place with defaults. An in-range value of a type other than Integer is left in the map as
     * given and only copied into a local.
     */
    public void doPrint(Map<String, Object> param) {

        final String METHOD_NAME = "PrintController.doPrint";
        if ((_printing) || (_feeding)) {
            return;
        }
        _printing = true;
        _accessManager.processing = true;
        this._cancelRequest = false;
        this._resumeRequest = false;
        this._resumeJob = false;
        this._printParam = param;
        // Numeric types are cast down with truncation, e.g. 2.9 becomes 2; missing or out-of-range
        // counts become 1, which is also written back to the map.
        int copiesParam = -1;
        if (_printParam.containsKey("ParameterKeyCopies")) {
            Object obj = _printParam.get("ParameterKeyCopies");
            if(obj instanceof Integer){
                copiesParam = (int)obj;
            }else if(obj instanceof Byte){
                copiesParam = (int)((byte)obj);
            }else if(obj instanceof Long){
                copiesParam = (int)((long)obj);
            }else if(obj instanceof Short){
                copiesParam = (int)((short)obj);
            }else if(obj instanceof Float){
                copiesParam = (int)((float)obj);
            }else if(obj instanceof Double){
                copiesParam = (int)((double)obj);
            }
        }
        if (copiesParam <= 0 || copiesParam > 99) {
            copiesParam = 1;
            _printParam.put("ParameterKeyCopies",copiesParam);
        }
        _copiesParam = copiesParam;
        // set default density
        int densityParam = -100;
        if (_printParam.containsKey("ParameterKeyDensity")) {
            Object obj = _printParam.get("ParameterKeyDensity");
            if(obj instanceof Integer){
                densityParam = (int)obj;
            }else if(obj instanceof Byte){
                densityParam = (int)((byte)obj);
            }else if(obj instanceof Long){
                densityParam = (int)((long)obj);
            }else if(obj instanceof Short){
                densityParam = (int)((short)obj);
            }else if(obj instanceof Float){
                densityParam = (int)((float)obj);
            }else if(obj instanceof Double){
                densityParam = (int)((double)obj);
            }else{
                densityParam = -100;
            }
        }
        if (densityParam < -5 || densityParam > 5) {
            _printParam.put("ParameterKeyDensity",(Integer) 0);
        }

        // Tape cut must lie in 0..2; otherwise 0 is stored.
        int cutParam = -1;
        if (_printParam.containsKey("ParameterKeyTapeCut")) {
            Object obj = _printParam.get("ParameterKeyTapeCut");
            if(obj instanceof Integer){
                cutParam = (int)obj;
            }else if(obj instanceof Byte){
                cutParam = (int)((byte)obj);
            }else if(obj instanceof Long){
                cutParam = (int)((long)obj);
            }else if(obj instanceof Short){
                cutParam = (int)((short)obj);
            }else if(obj instanceof Float){
                cutParam = (int)((float)obj);
            }else if(obj instanceof Double){
                cutParam = (int)((double)obj);
            }else{
                cutParam = -1;
            }
        }
        if (cutParam < 0 || cutParam > 2) {
            _printParam.put("ParameterKeyTapeCut",(Integer) 0);
        }

        // Half cut accepts Integer 0..1 or Boolean; anything else is replaced by true, not by 0.
        int halfcutParam = -1;
        if (_printParam.containsKey("ParameterKeyHalfCut")) {
            Object obj = _printParam.get("ParameterKeyHalfCut");
            if(obj instanceof Integer){
                halfcutParam = (int)obj;
            }else if(obj instanceof Boolean){
                halfcutParam = (((boolean)obj) ? 1 : 0);
            }else{
                halfcutParam = -1;
            }
        }
        if ( halfcutParam < 0 || halfcutParam > 1 ) {
            _printParam.put("ParameterKeyHalfCut",true);
        }

        // Speed must lie in 0..2 (Boolean true counts as 1); the value is always written back as
        // an Integer, which getImageData relies on when it casts it.
        int speedParam = -1;
        if (_printParam.containsKey("ParameterKeyPrintSpeed")) {
            Object obj = _printParam.get("ParameterKeyPrintSpeed");
            if(obj instanceof Integer){
                speedParam = (int)obj;
            }else if(obj instanceof Boolean){
                speedParam = (((boolean)obj) ? 1 : 0);
            }else{
                speedParam = -1;
            }
        }
        if ( speedParam < 0 || speedParam > 2) {
            _printParam.put("ParameterKeyPrintSpeed",(Integer)0);
        } else {
            _printParam.put("ParameterKeyPrintSpeed",speedParam);

        }

        // Only an Integer in 1..12 is kept; any other value becomes 5.
        int widthParam = -1;
        if (_printParam.containsKey("ParameterKeyTapeWidth")) {
            Object obj = _printParam.get("ParameterKeyTapeWidth");
            if(obj instanceof Integer) {
                widthParam = (int)obj;
            }
        }
        if (widthParam < 1 || widthParam > 12) {
            _printParam.put("ParameterKeyTapeWidth",(Integer)5);
        }

        // Tape width confirmation, priority setting and continuous half cut all accept Integer
        // 0..1 or Boolean and default to false.
        int confirmParam = -1;
        if (_printParam.containsKey("ParameterKeyTapeWidthConfirmationRequired")) {
            Object obj = _printParam.get("ParameterKeyTapeWidthConfirmationRequired");
            if(obj instanceof Integer){
                confirmParam = (int)obj;
            }else if(obj instanceof Boolean){
                confirmParam = (((boolean)obj) ? 1 : 0);
            }else{
                confirmParam = -1;
            }
        }
        if ( confirmParam < 0 || confirmParam > 1 ) {
            _printParam.put("ParameterKeyTapeWidthConfirmationRequired",false);
        }

        int priorityParam = -1;
        if (_printParam.containsKey("ParameterKeyPriorityPrintSetting")) {
            Object obj = _printParam.get("ParameterKeyPriorityPrintSetting");
            if(obj instanceof Integer){
                priorityParam = (int)obj;
            }else if(obj instanceof Boolean){
                priorityParam = (((boolean)obj) ? 1 : 0);
            }else{
                priorityParam = -1;
            }
        }
        if ( priorityParam < 0 || priorityParam > 1 ) {
            _printParam.put("ParameterKeyPriorityPrintSetting",false);
        }

        int continuousParam = -1;
        if (_printParam.containsKey("ParameterKeyHalfCutContinuous")) {
            Object obj = _printParam.get("ParameterKeyHalfCutContinuous");
            if(obj instanceof Integer){
                continuousParam = (int)obj;
            }else if(obj instanceof Boolean){
                continuousParam = (((boolean)obj) ? 1 : 0);
            }
        }
        if ( continuousParam < 0 || continuousParam > 1 ) {
            _printParam.put("ParameterKeyHalfCutContinuous",false);
        }

        // Bit 0 marks 1D barcodes and bit 1 marks 2D barcodes, e.g. both present gives 3.
        int objectTypeFlag = 0;
        if (_objectType.contains(LWPrintObjectType.Barcode1D)) {
            objectTypeFlag |= 1;
        }
        if (_objectType.contains(LWPrintObjectType.Barcode2D)) {
            objectTypeFlag |= (1 << 1);
        }
        _printParam.put(CommandFilterParameterKeyObjectType, objectTypeFlag);

        // Run Job
        new AsyncTask<Object, Object, Object>() {

            @Override
            public Object doInBackground(Object... arguments) {

                // Resets the page and resume counters at the start of each new job.
                _printing = true;
                _cancelRequest = false;
                _resumeRequest = false;
                _resumeJob = false;
                _jobProgress = 0.0f;
                _pageNumber = 0;
                _resumePageNumber = 1;
                _resumeCopiesNumber = 0;
                _totalPrintingPage = 0;
                _printingPage = 0;
                _printStart = false;
                int ret;
                boolean isResumeStatus = false;
                // Each pass calls executePrint. The first pass runs with user notifications on;
                // passes after a resume run with them off, so most abort callbacks are not sent
                // again.
                while (true) {
                    ret = executePrint(!isResumeStatus);
                    LWPrintLogger.d(METHOD_NAME, "connectionStatus: " + ret);

                    if (_LWStatus == null) {
                        LWPrintLogger.d(METHOD_NAME, "Printer status is null.");
                        return null;
                    }

                    int deviceStatus;
                    if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
                        deviceStatus = _LWStatus.get(LabelWriterStatusKeyError);
                    } else {
                        deviceStatus = 0;
                    }
                    LWPrintLogger.d(METHOD_NAME, "deviceStatus: " + deviceStatus);

                    // Success needs both a zero result and a zero ER value in the last status.
                    if ((deviceStatus == 0) && (ret == 0)) {
                        return null; // NoError
                    }

                    // Once the job has been resumed, any later failure suspends again without this
                    // check, until the user cancels.
                    if (!isResumeStatus && !isResumeJobStatus(ret)) {
                        LWPrintLogger.d(METHOD_NAME, "isResumeJobStatus: false");
                        return null;
                    }

                    //ユーザー介入でリプリントが行える状態であればリジュームモードとする
                    _resumeJob = true;
                    LWPrintLogger.d(METHOD_NAME, "isResumeJobStatus: true");

                    // Blocks until resumeOfPrint or cancelPrint; a cancel ends the job here.
                    if (!waitForUserRequest(ret)) {
                        LWPrintLogger.d(METHOD_NAME, "waitForUserRequest: false");
                        return null;
                    }

                    LWPrintLogger.d(METHOD_NAME, "waitForUserRequest: true, _totalPrintingPage: " + _totalPrintingPage + ", _resumeCopiesNumber: " + _resumeCopiesNumber + ", _resumePageNumber: " + _resumePageNumber);
                    // Only the per-pass counters are cleared; the running total and resume point
                    // set in done carry over to the next pass.
                    _printingPage = 0;
                    _printStart = false;
                    isResumeStatus = true;
                }
            }

            @Override
            public void onPostExecute(Object result) {
                // Runs on the UI thread after the job ends, clearing the draw callback and
                // reporting phase 4.
                _drawCallback = null;
                _printing = false;
                _accessManager.processing = false;
                notifyChangePrintJobPhase(4);
            }
        }.execute(param);
    }

    /**
     * Runs one pass of a print job and returns 0 for success, cancel or a handled abort, or -1,
     * -4, -5 or -6 otherwise. The steps run in order: wait for any status fetch, pass parameters
     * to the filter, check status, gain access, open the connection, reset and request status,
     * check status again, then send job settings and the pages. Every exit after access is gained
     * goes through done or through compulsionClose.
     */
    private int executePrint(boolean needUserOperation) {

        final String METHOD_NAME = "PrintController.executePrint";
        // Keeps a running fetchPrinterStatus from mixing its status access with the job's.
        waitForStatusProcess();

        // Convert to Integer
        Map<String, Integer> p = convertToIntegerMap(_printParam);
        _commandFilter.setPrintParameters(p);

        notifyChangePrintJobPhase(1);
        _connection.printProcessing = true;
        this._resumeRequest = false;

        boolean userOperationCheckFlag;
        // When present, this parameter must be a Boolean, since it is cast straight to one.
        if (_printParam.containsKey("ParameterKeyOtherUsingWaitingRequired")) {
            userOperationCheckFlag = (Boolean) _printParam.get("ParameterKeyOtherUsingWaitingRequired");
        } else {
            userOperationCheckFlag = false;
        }

        // Check status before print
        int status;
        // While the pre-check reports -6 and waiting is allowed, the job suspends, waits for a
        // user action and checks again after a resume.
        while (true) {
            status = checkStatusForBeforePrint(DemandOperation.DemandOperationPrint);
            _printingPage = 0; //印刷ページ数初期化
            if ((status == -6) && (userOperationCheckFlag)) {
                // 他アプリケーション使用中の待ち処理時のステータス通知
                notifySuspendPrintJob(PrintCoreErrorStatus.PrintCoreErrorStatusOtherUsing.getIntValue(), -6);

                // ユーザ操作が有るまで待つ
                while (true) {
                    if ((_cancelRequest) || (_resumeRequest)) {
                        break;
                    }

                    try { Thread.sleep(200); } catch (Exception ignored) {}
                }

                if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                    _connection.compulsionClose();
                    return 0;
                } else {
                    // リクエストフラグをクリアしてやり直す
                    _resumeRequest = false;
                }

                try { Thread.sleep(200); } catch (Exception ignored) {}

            } else {
                break;
            }
        }

        //ステータス取得コマンド送信でのエラーのチェック
        LWPrintLogger.d(METHOD_NAME, "device status: " + status);
        int changeErrorStatus;
        // 0 when the pre-check read a device status and -6 when it could not reach the device.
        if (status != 0) {

            if (_LWStatus != null && _LWStatus.get(LabelWriterStatusKeyStatus) != null) {
                changeErrorStatus = 0;
            } else {
                changeErrorStatus = -6;
            }

            // A tape width mismatch asks the tape width listener and waits: cancel ends the pass
            // with 0, resume clears the check and printing continues.
            if (status == OperationMode.OperationModeDeviceTapeWidthDiffers.getValue()) {
                // TapeWidth confirm

                boolean tapewidthConfirmFlag = waitForTapeWidthConfirm();
                if (!tapewidthConfirmFlag) {
                    _connection.compulsionClose();
                    return 0;	// Not a confirmation of TapeWidth
                } else {
                    // チェックはクリア
                    status = 0;
                }
            } else if (isResumeJobStatus(changeErrorStatus)) {
                // 使用中と言えど、再開処理可能で有れば
                _connection.compulsionClose();
                return changeErrorStatus;
            } else if (changeErrorStatus == -6) {
                if (needUserOperation) {
                    notifyAbortPrintJob(-6, 0);
                }
                _connection.compulsionClose();

                return -6;
            } else {	// 他のエラーだった場合
                if (needUserOperation) {
                    notifyAbortPrintJob(-5, status);
                }
                _connection.compulsionClose();

                return -5;
            }
        } else {
            changeErrorStatus = 0;
        }

        //キャンセルもしくはカバー開け閉めエラーのチェック
        if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
            _connection.compulsionClose();

            return 0;
        }

        _resumeRequest = false;
        // Request Access
        DeviceAccessStatus accessStatus;
        // With waiting allowed, every failed access request suspends and retries after a resume;
        // without it, only modes -6 and -4 wait and any other failure aborts the pass with 0.
        if (userOperationCheckFlag) {
            while (true) {
                accessStatus = _accessManager.requestAccess();
                if (accessStatus != DeviceAccessStatus.DeviceAccessStatusConnectionSuccess) {
                    LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusConnectionFailure");

                    // 現在のステータスがまだ取得されていなかった場合は，エラーを出さないようにしておく
                    int currentSt = 0;
                    int currentEr = 0;
                    if (_LWStatus.containsKey("ST")) {
                        currentSt = _LWStatus.get("ST");
                    }

                    if (_LWStatus.containsKey("ER")) {
                        currentEr = _LWStatus.get("ER");
                    }


                    PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
                    if (printCoreModelNumber == null) {
                        printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
                    }

                    OperationMode operationMode = OperationMode.OperationModeUnknownError;
                    try {
                        operationMode = _commandFilter.getOperationFromStatus(DemandOperation.DemandOperationPrint, DevicePhase.DevicePhaseOccupation, PrintCoreStatus.valueOf(currentSt), PrintCoreDeviceStatus.valueOf(currentEr), printCoreModelNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    _LWStatus.put("Operation", operationMode.getValue());

                    // ユーザ操作待ち設定
                    notifySuspendPrintJob(PrintCoreErrorStatus.PrintCoreErrorStatusOtherUsing.getIntValue(), operationMode.getValue());

                    // ユーザ操作が有るまで待つ
                    while (true) {
                        if ((_cancelRequest) || (_resumeRequest)) {
                            break;
                        }
                        try { Thread.sleep(200); } catch (Exception ignored) {}
                    }

                    if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                        _connection.compulsionClose();
                        return 0;
                    } else {
                        // リクエストフラグをクリアしてやり直す
                        _resumeRequest = false;
                    }

                    try { Thread.sleep(200); } catch (Exception ignored) {}
                } else {

                    break;
                }
            }
        } else {
            while (true) {
                accessStatus = _accessManager.requestAccess();
                if (accessStatus == DeviceAccessStatus.DeviceAccessStatusConnectionSuccess) {
                    break;
                } else {
                    LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusConnectionFailure");

                    // 現在のステータスがまだ取得されていなかった場合は，エラーを出さないようにしておく
                    int currentSt = 0;
                    int currentEr = 0;
                    if (_LWStatus.containsKey(LabelWriterStatusKeyStatus)) {
                        currentSt = _LWStatus.get(LabelWriterStatusKeyStatus);
                    }

                    if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
                        currentEr = _LWStatus.get(LabelWriterStatusKeyError);
                    }


                    PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
                    if (printCoreModelNumber == null) {
                        printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
                    }
                    OperationMode operationMode = OperationMode.OperationModeUnknownError;
                    try {
                        operationMode = _commandFilter.getOperationFromStatus(DemandOperation.DemandOperationPrint, DevicePhase.DevicePhaseOccupation, PrintCoreStatus.valueOf(currentSt), PrintCoreDeviceStatus.valueOf(currentEr), printCoreModelNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    _LWStatus.put(LabelWriterStatusKeyOperationStatus, operationMode.getValue());


                    // 二重起動の場合のみ, ユーザ操作受付
                    if (operationMode.getValue() == -6 || operationMode.getValue() == -4) {
                        notifySuspendPrintJob(PrintCoreErrorStatus.PrintCoreErrorStatusOtherUsing.getIntValue(), operationMode.getValue());

                        // ユーザ操作が有るまで待つ
                        while (!_cancelRequest && !_resumeRequest) {
                            try { Thread.sleep(200); } catch (Exception ignored) {}
                        }
                        if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                            _connection.compulsionClose();
                            return 0;
                        } else {
                            // リクエストフラグをクリアしてやり直す
                            _resumeRequest = false;
                        }
                        try { Thread.sleep(200); } catch (Exception ignored) {}
                    } else {
                        if (needUserOperation) {
                            notifyAbortPrintJob(0, operationMode.getValue());
                        }
                        _connection.compulsionClose();
                        return 0;	// abort
                    }

                }
            }
        }

        // Access was already gained, so a failed open both closes and releases it.
        if (!_connection.open()) {
            LWPrintLogger.d(METHOD_NAME, "Device Connection open error");
            if (needUserOperation) {
                notifyAbortPrintJob(-1, status);
            }
            _connection.compulsionClose();
            _accessManager.releaseAccess();
            return -1;
        }

        notifyChangePrintJobPhase(2);
        LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusConnectionSuccess");

        // Printer の状態取得用の reset を送る
        resetPrinterWait();

        // Before print status polling
        boolean successSetting = _accessManager.setRequestStatus();
        if (!successSetting) {
            LWPrintLogger.d(METHOD_NAME, "Request status command error");

            // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
            if (!isResumeJobStatus(-6) && needUserOperation) {
                notifyAbortPrintJob(-6, status);
            }

            done(-6, status);
            return -6;
        }

        // Checked in the Printing phase, which does not update _printingPage.
        status = checkStatusForPrinting(DevicePhase.DevicePhasePrinting);
        if (status != 0) {
            int result;
            if (_LWStatus != null && _LWStatus.get(LabelWriterStatusKeyStatus) != null) {
                LWPrintLogger.d(METHOD_NAME, "checkStatusForPrinting error: " + status);

                if (!isResumeJobStatus(-5) && needUserOperation) {
                    notifyAbortPrintJob(-5, status);
                }
                result = -5;
            } else {
                if (!isResumeJobStatus(-6) && needUserOperation) {
                    notifyAbortPrintJob(-6, 0);
                }
                result = -6;
            }

            done(result, status);
            return result;
        }

        _printingPage = 0;

        // Run Job
        _drawCallback.beginJob();
        int pages = _drawCallback.getNumberOfPages();
        // A job with no pages ends here without sending anything.
        if (pages == 0) {
            LWPrintLogger.w(METHOD_NAME, "pages=" + pages);
            done(changeErrorStatus, status);
            return changeErrorStatus;
        }

        // 印刷ジョブ開始の環境設定を送る
        boolean successEnv = sendJobEnvironmentCommand();
        if (!successEnv) {
            LWPrintLogger.d(METHOD_NAME, "send(Environment) communication error error");

            // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
            if (!isResumeJobStatus(-6) && needUserOperation) {
                notifyAbortPrintJob(-6, status);
            }

            done(-6, status);
            return -6;
        }

        // Before print status polling
        successSetting = _accessManager.setRequestStatus();
        if (!successSetting) {
            LWPrintLogger.d(METHOD_NAME, "Request status command error");

            // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
            if (!isResumeJobStatus(-6) && needUserOperation) {
                notifyAbortPrintJob(-6, status);
            }

            done(-6, status);
            return -6;
        }

        // Start Print

        _copies = _resumeCopiesNumber;
        boolean bandSent = false;
        while (_copies < _copiesParam) {

            LWPrintLogger.d(METHOD_NAME, "Print loop copies: " + _copies);

            _pageNumber = _resumePageNumber;
            while (_pageNumber <= pages) {

                LWPrintLogger.d(METHOD_NAME, "Print loop page No. " + _pageNumber);

                // Print Page Design
                _jobProgress = 0.0f;
                try {
                    _drawCallback.beginPage(_pageNumber);
                } catch (Exception ex) {
                    LWPrintLogger.w(METHOD_NAME, "Print SDK error! Illegal form data.", ex);
                    done(changeErrorStatus, status);
                    return changeErrorStatus;
                }

                // width is the page length in rows and height the dots across; the band holds at
                // most 1024 rows.
                int width = getImageHeight(_pageNumber);
                int height = getImageWidth(_pageNumber);
                int bandingSize = PRINT_CONTROLLER_BANDING_SIZE <= width ? PRINT_CONTROLLER_BANDING_SIZE : width;

                if (width <= 0 || height <= 0) {
                    LWPrintLogger.d(METHOD_NAME, "Print SDK error! Illegal form data.");

                    done(changeErrorStatus, status);

                    return changeErrorStatus;
                }

                // ページ情報を送信する
                boolean successSend = sendPageEnvironmentCommand(width, height, getContentMargin(_pageNumber));
                if (!successSend) {
                    LWPrintLogger.d(METHOD_NAME, "send(Environment) communication error error");

                    // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
                    if (!isResumeJobStatus(-6) && needUserOperation) {
                        notifyAbortPrintJob(-6, status);
                    }

                    done(-6, status);

                    return -6;
                }

                // Progress added per band. For a 2500-row page the step is 0.4096: bands of 1024,
                // 1024 and 452 rows give 0.41, 0.82 and then 1.0 after clamping.
                float step = ((float) bandingSize / (float) width);
                int rasterHeight;

                int row = 0;
                while (row < width) {
                    if ((row + bandingSize) > width) {
                        rasterHeight = width - row;
                    } else {
                        rasterHeight = bandingSize;
                    }

                    LWPrintLogger.d(METHOD_NAME, "banding loop row: " + row + ", rowCount: " + rasterHeight + ", width: " + width + ", step: " + Float.toString(step) + ", _jobProgress: " + Float.toString(_jobProgress));

                    byte[] rasterData = getImageData(_pageNumber, row, rasterHeight);
                    if (rasterData == null) {
                        done(changeErrorStatus, status);
                        return changeErrorStatus;
                    }

                    // Bytes per raster row rounded up: 64 dots need 8 bytes and 70 dots need 9.
                    final int rasterWidth = ((height + 7) / 8);

                    // Each row takes an 8-byte header plus its bitmap, e.g. 1024 rows of 64 dots
                    // fill (8+8)*1024 = 16384 bytes.
                    int bufferSize = (8 + rasterWidth) * rasterHeight;
                    ByteBuffer dataBuffer = ByteBuffer.allocate(bufferSize);
                    byte[] rData = new byte[height];
                    byte[] bitmapData = new byte[rasterWidth];
                    for (int h = 0; h < rasterHeight; h++) {
                        System.arraycopy(rasterData, h * height, rData, 0, height);

                        // Turns one row of gray bytes into packed bits; any nonzero result ends
                        // the pass with -4.
                        int result = _commandFilter.convertBitmapToRaster(height, 1, rData, bitmapData);
                        if (result != 0) {
                            LWPrintLogger.d(METHOD_NAME, "banding loop rasterData bitmapToRaster error.");

                            if (needUserOperation) {
                                notifyAbortPrintJob(-4, status);
                            }

                            done(-4, status);
                            return -4;
                        }

                        dataBuffer.put(makeRasterCommand(height));
                        dataBuffer.put(bitmapData);
                    }

                    // The whole band goes out in one send of the bytes written so far.
                    boolean successAll = _connection.send(dataBuffer.array(), dataBuffer.position(), true);
                    if (!successAll) {
                        if (!isResumeJobStatus(-6)) {
                            LWPrintLogger.d(METHOD_NAME, "send(raster) communication error");
                            if (needUserOperation) {
                                notifyAbortPrintJob(-6, status);
                            }
                        }

                        done(-6, status);

                        return -6;
                    }

                    // For these model numbers the job pauses 500 ms after each band before polling
                    // status.
                    if (_modelNumber == 1001 ||
                            _modelNumber == 1101 ||
                            _modelNumber == 1201 ||
                            _modelNumber == 1301 ||
                            _modelNumber == 1400 ||
                            _modelNumber == 10000) {
                        // 待ち時間設定
                        try { Thread.sleep(500); } catch (Exception ignored1) {}
                    }

                    // Status after each band also updates the printer page count once the printer
                    // is busy.
                    status = checkStatusForPrinting(DevicePhase.DevicePhasePrintProcessing);
                    if (status != 0) {
                        if (_LWStatus == null || _LWStatus.get(LabelWriterStatusKeyStatus) == null) {
                            if (!isResumeJobStatus(-6) && needUserOperation) {
                                notifyAbortPrintJob(-6, 0);
                            }
                            done(-6, status);
                            return -6;
                        } else {
                            LWPrintLogger.d(METHOD_NAME, "checkStatusForPrinting error: " + status);

                            if (!isResumeJobStatus(-5) && needUserOperation) {
                                notifyAbortPrintJob(-5, status);
                            }

                            done(-5, status);

                            return -5;
                        }
                    }

                    row += rasterHeight;


                    _jobProgress += step;
                    if (_jobProgress >= 1.0) {
                        _jobProgress = 1.0f;
                    }
                    LWPrintLogger.d(METHOD_NAME, "_jobProgress=" + _jobProgress + ", step=" + step);
                    bandSent = true;

                    // A cancel stops sending further bands of the page.
                    if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                        break;
                    }
                }

                // エラーやキャンセルの場合，FF を送ること無く，抜ける．
                if ((status != 0) || (_accessManager.isCancelRequest(_cancelRequest, _LWStatus))) {
                    break;
                }

                // Form Feedの発行
                _drawCallback.endPage();

                LWPrintLogger.d(METHOD_NAME, "Form Feed");
                // One form feed byte ends each page once all of its bands are sent.
                byte[] formFeed = {0x0c};
                boolean successFF = _connection.send(formFeed, formFeed.length);
                if (!successFF) {
                    LWPrintLogger.d(METHOD_NAME, "send(FF) communication error error");

                    // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
                    if (!isResumeJobStatus(-6) && needUserOperation) {
                        notifyAbortPrintJob(-6, status);
                    }

                    done(-6, status);

                    return -6;
                }
                _pageNumber += 1;
            }

            if (status != 0) {

                LWPrintLogger.d(METHOD_NAME, "cover error hook. CS=" + changeErrorStatus + " / DS=" + status);

                if (isBlueToothConnection()) {
                    if (needUserOperation) {
                        notifyAbortPrintJob(-5, status);
                    }

                    done(changeErrorStatus, status);

                    return changeErrorStatus;
                }
                break;
            }

            // A cancel also stops any remaining copies.
            if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                break;
            }

            _resumePageNumber = 1;
            _copies += 1;

        }

        // Setting the last copy and page makes the page number reported for lower command levels
        // equal to copies * pages, e.g. 2 copies of 3 pages gives (2-1)*3 + 3 = 6.
        _copies = _copiesParam - 1;
        _pageNumber = pages;

        // When no band went out, for example when the resume point is already past the last copy,
        // the pass ends without the end command or the final status wait.
        if (!bandSent) {
            done(changeErrorStatus, status);
            return changeErrorStatus;
        }

        LWPrintLogger.d(METHOD_NAME, "Print End check");
        // Phase 3 is reported before the end command and the final status wait.
        notifyChangePrintJobPhase(3);

        if (changeErrorStatus == 0) {

            // After a cancel the end command is skipped, but the final status wait still runs and
            // handles the cancel reset.
            if (!_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                boolean successEnd = _connection.send(OPERATION_SEND_PRINT_END, OPERATION_SEND_PRINT_END.length);
                if (!successEnd) {

                    LWPrintLogger.d(METHOD_NAME, "send(Print End) communication error error");

                    // リジューム対応時のエラーチェック，キャンセル扱いの有無も合わせて
                    if (!isResumeJobStatus(-6) && needUserOperation) {
                        notifyAbortPrintJob(-6, status);
                    }

                    done(-6, status);

                    return -6;
                }
            }

            status = checkStatusForAfterPrint(DevicePhase.DevicePhasePrinting);
            // An error after printing is only reported when the state is not resumable; a missing
            // device status turns the result into -6.
            if ((status != 0) && !isResumeJobStatus(changeErrorStatus)) {
                if (_LWStatus != null && _LWStatus.get(LabelWriterStatusKeyStatus) != null) {
                    LWPrintLogger.d(METHOD_NAME, "checkStatusForAfterPrint error");
                    if (needUserOperation) {
                        notifyAbortPrintJob(-5, status);
                    }
                } else {
                    if (!isResumeJobStatus(-6) && needUserOperation) {
                        notifyAbortPrintJob(-6, 0);
                    }
                    changeErrorStatus = -6;
                }
            }
        }

        // Close App Connection
        done(changeErrorStatus, status);

        return changeErrorStatus;
    }

    // 印刷ジョブ単位の環境設定を送る
    private boolean sendJobEnvironmentCommand() {
        byte[] envData = new byte[PRINT_CONTROLLER_BANDING_SIZE];
        int envSize = _commandFilter.createJobEnvironmentCommand(envData);

        boolean success = _connection.send(envData, envSize);
        return success;
    }

    // ページ単位の環境設定を送る(高さ・幅・余白)
    private boolean sendPageEnvironmentCommand(int width, int height, int margin) {
        byte[] envData = new byte[PRINT_CONTROLLER_BANDING_SIZE];
        int envSize = _commandFilter.createPageEnvironmentCommand(envData, width, height, margin, _commandLevel);

        boolean success = _connection.send(envData, envSize);
        return success;
    }


    /**
     * Only sets a flag that the job thread polls. During a tape feed the request is ignored unless
     * the feed is still in phase 1, before the connection is opened.
     */
    public void cancelPrint() {

        if (_feeding && _feedJobPhase != 1) {
            return;
        }
        this._cancelRequest = true; //exit loop on printer
    }

    public boolean isPrinting() {
        return _printing;
    }

    /**
     * Lets a suspended job continue and pulls the resume point back so at least the last page is
     * printed again. With 2 copies of 3 pages, a total of 6 becomes 5, which gives copy index 1
     * and page 3. The flag is set last so the job thread sees the adjusted numbers when it wakes.
     */
    public void resumeOfPrint() {

        int pages = 0;
        if (_drawCallback != null) {
            pages = _drawCallback.getNumberOfPages();
        }

        if (pages > 0) {
            int totalPages = _copiesParam * pages;
            if (_totalPrintingPage >= totalPages) {
                _totalPrintingPage = totalPages - 1;
                LWPrintLogger.d(TAG, "adjust _totalPrintingPage: " + _totalPrintingPage);
                _resumeCopiesNumber = _totalPrintingPage / pages;
                _resumePageNumber = _totalPrintingPage % pages + 1;
            }
        }

        this._resumeRequest = true;
    }


    /**
     * Resuming is refused after a cancel or when the product does not support it. Otherwise it is
     * allowed when the stored "Operation" equals the reprint mode or when the result is -6.
     * _LWStatus must not be null when support is on.
     */
    private boolean isResumeJobStatus(int result) {
        // cancelがあった場合はリジュームフラグを出さない
        if (_cancelRequest) {
            return false;
        } else if (!_resumeJobSupport) {
            return false;
        } else {
            boolean resumejobResult = false;

            // リプリント可能な状態かを判断
            if (_LWStatus.containsKey(LabelWriterStatusKeyOperationStatus) && (_LWStatus.get(LabelWriterStatusKeyOperationStatus) != null)) {
                if (_LWStatus.get(LabelWriterStatusKeyOperationStatus) == OperationMode.OperationModeReprint.getValue()) {
                    resumejobResult = true;
                }
            }

            if (result == -6) {
                resumejobResult = true;
            }

            return resumejobResult;
        }
    }

    /**
     * 8-byte header sent before each raster row; the last two bytes carry the row length low byte
     * first, e.g. 70 gives 0x46 0x00 and 300 gives 0x2C 0x01.
     */
    private byte[] makeRasterCommand(int size) {
        byte[] rasterCmd = {0x1b, 0x2e, 0x00, 0x00, 0x00, 0x01, (byte) ((size) & 0xff), (byte) ((size >> 8) & 0xff)};
        return rasterCmd;
    }

    private void resetPrinter() {
        DeviceAccessStatus ret = _accessManager.requestAccessForStatus();
        if (ret == DeviceAccessStatus.DeviceAccessStatusConnectionSuccess) {
            _accessManager.resetPrinter();
            _accessManager.releaseAccessForStatus();
        }
    }

    /**
     * Sends a reset and then spins on the port status, without sleeping, for up to 10 s. It
     * returns the same way whether the port came ready or the time ran out.
     */
    private void resetPrinterWait() {

        LWPrintLogger.d(TAG, "resetPrinterWait...");
        _accessManager.resetPrinter();

        long timeStart = System.currentTimeMillis();
        while (true) {

            if (_accessManager.getPortStatus()) {
                break;
            }

            long timeNow = System.currentTimeMillis();
            long timeDiff = timeNow - timeStart;
            if (timeDiff > RESET_PRINTER_TIMEOUT) {
                break;
            }

        }

        LWPrintLogger.d(TAG, "resetPrinterWait done");
    }

    /**
     * Requests status and polls every 200 ms for up to about 10 s until ST shows idle. A failed
     * request or a timeout simply returns.
     */
    private void idleWait() {
        LWPrintLogger.d(TAG, "idleWait...");

        boolean successSetting = _accessManager.setRequestStatus();
        if (!successSetting) {
            LWPrintLogger.d(TAG, "idleWait command error");
            return;
        }

        long timeStart = System.currentTimeMillis();
        while (true) {

            Map<String, Integer> result = _accessManager.getPrinterStatus();
            if (result != null) {
                if (result.containsKey(LabelWriterStatusKeyStatus)) {
                    if (result.get(LabelWriterStatusKeyStatus) != null) {

                        if (result.get(LabelWriterStatusKeyStatus) == PrintCoreStatus.PrintCoreStatusIdle.getIntValue()) {
                            return;
                        }
                    }
                }
            }

            try { Thread.sleep(200); } catch (Exception ignored) {}

            long timeNow = System.currentTimeMillis();
            long timeDiff = timeNow - timeStart;
            if (timeDiff > STATUS_WAIT_TIMEOUT) {
                LWPrintLogger.d(TAG, "idleWait done");
                break;
            }
        }
    }

    /**
     * Ends a print pass that gained access. It ends the drawing job, updates the resume point for
     * connections that are not Bluetooth, and waits for the printer after a device error. It then
     * stops status requests unless the result is -6, closes the connection and releases access.
     */
    private void done(int result, int status) {
        _drawCallback.endJob();

        final String METHOD_NAME = "PrintController.executePrint";
        LWPrintLogger.d(METHOD_NAME, "Print Done. CS=" + result + " / DS=" + status);

        // Over Bluetooth the resume point is not updated here, so it stays as set by earlier
        // passes or by resumeOfPrint.
        if (!isBlueToothConnection()) {
            checkPrintingPageForResume();
        }

        // Only a device error with an otherwise good result leads to a reset and idle wait before
        // closing.
        if (status != 0 && result == 0) {

            resetPrinterWait();
            // Coverエラーの場合はステータスがアイドルにならずに印刷終了となってしまう可能性有り
            if (status != 35) {
                idleWait();
            }

        }

        // After a -6 result no status-stop command is sent; a failure to send it is reported as an
        // abort with -6.
        if (result != -6) {
            boolean success = _accessManager.resetRequestStatus();
            if (!success) {
                LWPrintLogger.d(METHOD_NAME, "Request status command error");
                notifyAbortPrintJob(-6, status);
            }
        }

        _connection.printProcessing = false;
        _connection.close();
        _accessManager.releaseAccess();
        _jobProgress = 0.0f;

        LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusDisconnectionSuccess");
    }

    /**
     * The phase is stored even with no listener; the callback is queued on the executor.
     */
    private void notifyChangePrintJobPhase(int devicePhase) {
        _printJobPhase = devicePhase;
        if (this.delegate != null) {
            executorService.execute(new ChangePrintJobPhaseTask(devicePhase));
        }
    }

    private void notifyChangeTapeFeedJobPhase(int devicePhase) {
        _feedJobPhase = devicePhase;
        if(this.delegate != null) {
            executorService.execute(new ChangeTapeFeedJobPhaseTask(devicePhase));
        }
    }

    private void notifyAbortPrintJob(int errorStatus, int deviceStatus) {

        if (this.delegate != null) {
            executorService.execute(new AbortPrintJobTask(errorStatus, deviceStatus));
        }
    }


    private void notifyAbortTapeFeedJob(int errorStatus, int deviceStatus) {
        if(this.delegate != null) {
            executorService.execute(new AbortTapeFeedJobPhaseTask(errorStatus, deviceStatus));
        }
    }

    /**
     * With no tape width listener nothing is sent, yet waitForTapeWidthConfirm still waits for
     * resume or cancel.
     */
    private void notifyConfirmTapeWidth(int tapeWidth) {
        if (this.tapeWidthDelegate != null) {
            executorService.execute(new ConfirmTapeWidthTask(tapeWidth));
        }
    }

    private void notifySuspendPrintJob(int errorStatus, int deviceStatus) {

        if(this.delegate != null) {
            executorService.execute(new SuspendPrintJobTask(errorStatus, deviceStatus));
        }
    }

    /**
     * Records the current ER as the suspend error, tells the listener and polls every 200 ms with
     * no time limit. It returns true for resume and false for cancel, and true if both are set.
     * The resume flag is cleared on entry and exit so a stale request cannot skip the wait.
     */
    private boolean waitForUserRequest(int errorStatus) {

        _resumeRequest = false;

        int errorStatusNum = 0;
        if (_LWStatus.containsKey(LabelWriterStatusKeyError)) {
            errorStatusNum = _LWStatus.get(LabelWriterStatusKeyError);
        }

        // 前回一時停止時のエラーとして保持
        _lastSuspendJobStatusError = errorStatusNum;

        LWPrintLogger.d(TAG, "waitForUserRequest: StatusErrorTapeEnd error. Page : [" + _printingPage + "]");

        // ユーザ操作待ち設定
        notifySuspendPrintJob(errorStatus, errorStatusNum);

        // ユーザ操作が有るまで待つ
        while (true) {
            if ((_cancelRequest) || (_resumeRequest)) {
                break;
            }

            try { Thread.sleep(200); } catch (Exception ignored) {}

        }
        boolean result = _resumeRequest;
        _resumeRequest = false; // 次回ポーズ時のため初期化

        return result;
    }

    /**
     * Converts the TW code through the command filter into a width value for the listener, then
     * waits like waitForUserRequest: true means print on, false means cancel.
     */
    private boolean waitForTapeWidthConfirm() {
        _resumeRequest = false;

        int tapeWidth = _commandFilter.getTapeWidthFromLWStatusTWCode(_LWStatus.get(LabelWriterStatusKeyTapeWidth)).getIntValue();

        LWPrintLogger.d(TAG, "waitForTapeWidthConfirm: tapeWidth=" + tapeWidth);
        notifyConfirmTapeWidth(tapeWidth);

        // ユーザ操作が有るまで待つ
        while (true) {
            if ((_cancelRequest) || (_resumeRequest)) {
                break;
            }

            try { Thread.sleep(200); } catch (Exception ignored) {}

        }

        boolean result = _resumeRequest;
        _resumeRequest = false; // 次回ポーズ時のため初期化
        return result;
    }

    public LWPrintDraw getDrawCallback() {
        return _drawCallback;
    }

    /**
     * Needed before each doPrint because a finished job clears it; the preview methods also use it
     * without a null check.
     */
    public void setDrawCallback(LWPrintDraw drawCallback) {
        this._drawCallback = drawCallback;
    }

    /**
     * Feeds tape on a background task: style 0 feeds only and any other style feeds and cuts.
     * Unlike printing, a failed access request aborts at once instead of waiting. Every exit path
     * clears _feeding and processing and reports phase 4 from the worker thread.
     */
    public void doTapeFeed(int style) {

        if ((_printing) || (_feeding)) {
            return;
        }
        _feeding = true;
        _accessManager.processing = true;
        this._cancelRequest = false;
        // Run Job
        new AsyncTask<Integer, Object, Object>() {
            @Override
            public Object doInBackground(Integer... arguments) {

                final String METHOD_NAME = "PrintController.doTapeFeed";
                _feeding = true;
                _cancelRequest = false;
                int style = arguments[0];

                notifyChangeTapeFeedJobPhase(1);
                _connection.printProcessing = true;

                // Check status before print
                int status = checkStatusForBeforePrint(DemandOperation.DemandOperationTapeFeed);
                LWPrintLogger.d(METHOD_NAME, "device status: " + status);
                // With a device status read, the failure is reported as -5 with the mode; without
                // one, a -6 result is reported as the other-use error and anything else as -6.
                if (status != 0) {
                    // Close App Connection
                    _feeding = false;
                    _accessManager.processing = false;
                    if (_LWStatus != null && _LWStatus.get(LabelWriterStatusKeyStatus) != null) {
                        _connection.compulsionClose();
                        notifyAbortTapeFeedJob(-5, status);
                    } else {
                        _connection.compulsionClose();
                        if (status == -6) {
                            notifyAbortTapeFeedJob(PrintCoreErrorStatus.PrintCoreErrorStatusOtherUsing.getIntValue(), -6);
                        } else {
                            notifyAbortTapeFeedJob(-6, 0);
                        }
                    }

                    notifyChangeTapeFeedJobPhase(4);
                    return null;
                }

                // A cancel before access ends the feed without reporting an abort.
                if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                    //キャンセルによる終了
                    _connection.compulsionClose();
                    notifyChangeTapeFeedJobPhase(4);
                    _feeding = false;
                    _accessManager.processing = false;
                    return null;
                }

                // Request Access
                DeviceAccessStatus accessStatus = _accessManager.requestAccess();
                if (accessStatus != DeviceAccessStatus.DeviceAccessStatusConnectionSuccess) {
                    LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusConnectionFailure");

                    // 現在のステータスがまだ取得されていなかった場合は，エラーを出さないようにしておく
                    int currentSt = 0;
                    int currentEr = 0;

                    if (_LWStatus.containsKey("ST")) {
                        currentSt = _LWStatus.get("ST");
                    }

                    if (_LWStatus.containsKey("ER")) {
                        currentEr = _LWStatus.get("ER");
                    }

                    PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
                    if (printCoreModelNumber == null) {
                        printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
                    }

                    OperationMode operationMode = OperationMode.OperationModeUnknownError;
                    try {
                        operationMode = _commandFilter.getOperationFromStatus(DemandOperation.DemandOperationTapeFeed, DevicePhase.DevicePhaseOccupation, PrintCoreStatus.valueOf(currentSt), PrintCoreDeviceStatus.valueOf(currentEr), printCoreModelNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    _LWStatus.put("Operation", operationMode.getValue());

                    notifyAbortTapeFeedJob(0, operationMode.getValue());

                    // Close App Connection
                    _feeding = false;
                    _accessManager.processing = false;
                    _connection.compulsionClose();

                    notifyChangeTapeFeedJobPhase(4);
                    return null;
                }

                // Access was gained, so a failed open both closes and releases it.
                if (!_connection.open()) {
                    LWPrintLogger.d(METHOD_NAME, "Device Connection open error");
                    notifyAbortTapeFeedJob(-1, status);
                    _connection.compulsionClose();
                    _accessManager.releaseAccess();
                    notifyChangeTapeFeedJobPhase(4);
                    _feeding = false;
                    _accessManager.processing = false;
                    return null;

                }
                // A cancel after opening still goes through closeDevice so status requests are
                // stopped and access released.
                if (_accessManager.isCancelRequest(_cancelRequest, _LWStatus)) {
                    closeDevice(status);
                    return null;
                }

                notifyChangeTapeFeedJobPhase(2);

                // Printer の状態取得用の reset を送る
                resetPrinterWait();
                // Before print status polling
                boolean success = _accessManager.setRequestStatus();
                if (!success) {
                    LWPrintLogger.d(METHOD_NAME, "Request status command error");
                    notifyAbortTapeFeedJob(-6, status);
                    closeDevice(status);
                    return null;
                }
                // Checked in the TapeFeeding phase, which asks the filter about a tape feed.
                status = checkStatusForPrinting(DevicePhase.DevicePhaseTapeFeeding);
                LWPrintLogger.d(METHOD_NAME, "device status: " + status);
                if (status == 0) {
                    // Start Tape Feed
                    boolean successAll;
                    if (style == 0) {
                        LWPrintLogger.d(METHOD_NAME, "Execute tape feed");
                        successAll = _connection.send(OPERATION_SEND, OPERATION_SEND.length);
                    } else { // CutやHalfCut
                        LWPrintLogger.d(METHOD_NAME, "Execute tape cut");
                        successAll = _connection.send(OPERATION_SEND_AND_CUT, OPERATION_SEND_AND_CUT.length);
                    }
                    if (!successAll) {
                        LWPrintLogger.d(METHOD_NAME, "send communication error error");
                        notifyAbortTapeFeedJob(-6, status);

                        // Close App Connection
                        notifyChangeTapeFeedJobPhase(4);
                        _feeding = false;
                        _accessManager.processing = false;
                        _connection.compulsionClose();
                        return null;
                    }

                    // After print status polling
                    status = checkStatusForAfterPrint(DevicePhase.DevicePhaseTapeFeeding);

                    if (status != 0) {
                        if (_LWStatus == null || _LWStatus.get(LabelWriterStatusKeyStatus) == null) {
                            notifyAbortTapeFeedJob(-6, 0);
                            // Close App Connection
                            _feeding = false;
                            _accessManager.processing = false;
                            _connection.compulsionClose();
                            notifyChangeTapeFeedJobPhase(4);
                            return null;
                        }
                        LWPrintLogger.d(METHOD_NAME, "checkStatusForAfterPrint error");
                        notifyAbortTapeFeedJob(-5, status);
                    }
                } else {
                    if (_LWStatus == null || _LWStatus.get(LabelWriterStatusKeyStatus) == null) {
                        LWPrintLogger.d(METHOD_NAME, "checkStatusForFeeding Communication error");
                        notifyAbortTapeFeedJob(-6, 0);
                        // Close App Connection
                        _feeding = false;
                        _accessManager.processing = false;
                        _connection.compulsionClose();
                        notifyChangeTapeFeedJobPhase(4);
                        return null;
                    }

                    LWPrintLogger.d(METHOD_NAME, "checkStatusForFeeding error");
                    notifyAbortTapeFeedJob(-5, status);
                }
                // Close App Connection
                closeDevice(status);
                return null;
            }

            // Ends a feed like done ends a print: it resets, waits for idle after a device error
            // other than 35, stops status requests, closes, releases access and reports phase 4.
            public void closeDevice(int status) {

                resetPrinterWait();

                if((status != 0) && (status != 35))
                {
                    idleWait();
                }

                final String METHOD_NAME = "PrintController.doTapeFeed";
                boolean success = _accessManager.resetRequestStatus();
                if(!success){
                    LWPrintLogger.d(METHOD_NAME, "Request status command error");
                    notifyAbortTapeFeedJob(-6,status);
                }

                _connection.printProcessing = false;
                _connection.close();
                _accessManager.releaseAccess();
                LWPrintLogger.d(METHOD_NAME, "DeviceAccessStatusDisconnectionSuccess");
                notifyChangeTapeFeedJobPhase(4);
                _accessManager.processing = false;
                _feeding = false;
            }

        }.execute(style);

    }

    /**
     * Decided only by the connection class that setPrinterInformation created.
     */
    private boolean isBlueToothConnection() {
        final String METHOD_NAME = "PrintController.isBlueToothConnection";

        LWPrintLogger.d(METHOD_NAME, "_connection = " + _connection.getClass().getSimpleName());
        LWPrintLogger.d(METHOD_NAME, "_accessManager = " + _accessManager.getClass().getSimpleName());

        boolean isBlueTooth = (_connection instanceof DeviceConnectionBluetooth);
        LWPrintLogger.d(METHOD_NAME, "isBlueTooth = " + isBlueTooth);
        return isBlueTooth;
    }

    public int getBatteryType() {
        return _accessManager.getBatteryType();
    }

    /**
     * Returns the 1-based page being printed across all copies, or 0 when no print job runs or no
     * pages exist. Command levels 3 and 4 use the printer's count plus one, capped at copies *
     * pages: with 2 copies of 3 pages a count of 4 gives 5 and a count of 6 gives 6. Other levels
     * use the send position, copies * pages + pageNumber.
     */
    public int getPageNumberOfPrinting() {
        if(_printing) {

            int pages = 0;
            if (_drawCallback != null) {
                pages = _drawCallback.getNumberOfPages();
            }
            if ((_commandLevel == 3) || (_commandLevel == 4)) {
                // ページ単位
                int totalPage = 0;
                synchronized (lock) {
                    totalPage = _totalPrintingPage + _printingPage;
                }

                if (pages > 0) {
                    int more = (totalPage + 1 <= (_copiesParam * pages)) ? (totalPage + 1) : (_copiesParam * pages);
                    LWPrintLogger.d(TAG, "getPageNumberOfPrinting(ProductCommandLevel3): return " + more + ", _printingPage=" + _printingPage + ", _copiesParam=" + _copiesParam + ", _totalPrintingPage=" + _totalPrintingPage);
                    return more;
                }
                return 0;
            } else {
                // Jobの印刷状態が出力できているので, _pageNumber を出力.
                if (pages > 0) {
                    String METHOD_NAME = "getPageNumberOfPrinting(Other)";
                    LWPrintLogger.d(TAG, METHOD_NAME + ": return " + ((_copies * pages) + _pageNumber));
                    return ((_copies * pages) + _pageNumber);
                }

                return 0;
            }
        }
        return 0;
    }

    /**
     * During a job it does not query the device: it waits up to 10 s for the job's status map and
     * returns that same map object. Otherwise it reads status, refreshes command level, resume
     * support and model number from the product table, and stores the tape-width mode under
     * "Operation". _statusFetching tells executePrint to wait meanwhile.
     */
    public Map<String, Integer> fetchPrinterStatus(){
        _statusFetching = true;

        if (_printing  || _feeding){
            // 印刷中はステータスの取得を待つ
            long timeStart = System.currentTimeMillis();

            while(true){

                if(_LWStatus != null){
                    break;
                }else{
                    try { Thread.sleep(100); } catch (InterruptedException ignored) {}

                    long timeNow = System.currentTimeMillis();
                    long timeDiff = timeNow - timeStart;
                    if (timeDiff > STATUS_WAIT_TIMEOUT){
                        break;
                    }
                }
            }

        } else {

            _LWStatus = printerStatusAccess();

            if (_LWStatus != null) {
                if (_LWStatus.containsKey("ST") && _LWStatus.containsKey("ER")) {

                    int deviceStatus = _LWStatus.get("ST");
                    int errDeviceStatus = _LWStatus.get("ER");

                    // The product table is keyed by the connection's usbmdl entry; an empty or
                    // missing table leaves the previous settings.
                    String infoStr = this._connection.printerInfo.get("usbmdl");

                    LWPrintProductInformation libProductInfo = new LWPrintProductInformation();
                    Map<String, String> prodInfoTable = libProductInfo.getInformation(infoStr);

                    if (prodInfoTable != null && prodInfoTable.size() != 0) {

                        String valueStr = prodInfoTable.get("Command Level");
                        if (valueStr != null) {

                            try {
                                _commandLevel = Integer.parseInt(valueStr);
                            } catch (NumberFormatException ignored) {

                            }
                        }

                        valueStr = prodInfoTable.get("Resume Job");
                        if (valueStr != null) {

                            if ("YES".equals(valueStr)) {
                                _resumeJobSupport = true;
                            } else {
                                _resumeJobSupport = false;
                            }
                        }

                        valueStr = prodInfoTable.get("Model Number");
                        if (valueStr != null) {

                            try {
                                _modelNumber = Integer.parseInt(valueStr);
                            } catch (NumberFormatException ignored) {

                            }
                        }
                    }

                    PrintCoreModelNumber printCoreModelNumber = PrintCoreModelNumber.valueOf(_modelNumber);
                    if (printCoreModelNumber == null) {
                        printCoreModelNumber = PrintCoreModelNumber.PrintCoreModelNumberLW1000P;
                    }

                    OperationMode operationMode = OperationMode.OperationModeUnknownError;
                    try {
                        operationMode = _commandFilter.getOperationFromStatus(DemandOperation.DemandOperationTapeWidth, DevicePhase.DevicePhaseIdle, PrintCoreStatus.valueOf(deviceStatus), PrintCoreDeviceStatus.valueOf(errDeviceStatus), printCoreModelNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    _LWStatus.put("Operation", operationMode.getValue());
                }
            }
        }
        _statusFetching = false;
        return _LWStatus;
    }

    /**
     * Returns the "Operation" value, or 0 for a null map. When that value is the reprint mode and
     * ER is present, the ER value is returned instead.
     */
    public int getDeviceErrorFromStatus(Map<String, Integer> printerStatus){

        int deviceError = 0;
        if (printerStatus !=null) {

            if( printerStatus.containsKey("Operation") && printerStatus.get("Operation") != null){
                deviceError = printerStatus.get("Operation");
            }

            //ユーザー介入でリプリントが行えるものに関しては，そのときのエラーステータスを使う．
            if(deviceError == OperationMode.OperationModeReprint.getValue() && printerStatus.containsKey("ER") && printerStatus.get("ER") != null) {
                deviceError =  printerStatus.get("ER");
            }
        }

        return deviceError;
    }

    /**
     * Builds previews for pages 1..count inside one beginJob/endJob pair; a page that fails adds a
     * null entry instead of being skipped.
     */
    public List<Bitmap> getPreviewImages() {
        int pages = _drawCallback.getNumberOfPages();
        if (pages < 1)
            return null;

        ArrayList<Bitmap> previews = new ArrayList<Bitmap>();

        if (LWPrintBitmapBinarizer.useDefaultTable) {
            LWPrintBitmapBinarizer.setModelNumber(_modelNumber);

            LWPrintBitmapBinarizer.isLowSpeed = false;

        }

        _drawCallback.beginJob();
        for (int idx = 1; idx <= pages; idx++) {
            previews.add(createPreviewImageForPageNumber(idx));
        }
        _drawCallback.endJob();

        return previews;
    }

    /**
     * Draws one preview page on a transparent bitmap that is content-width pixels wide and
     * preview-height pixels tall. It returns null when beginPage throws or either size is not
     * positive; endPage is only called when the page was drawn.
     */
    private Bitmap createPreviewImageForPageNumber(int idx) {

        Bitmap previewImage = null;
        try {
            _drawCallback.beginPage(idx);
        } catch (Exception ex) {
            LWPrintLogger.w("PrintController.executePrint", "Print SDK error! Illegal form data.", ex);
            return previewImage;
        }

        int width = this.getImageWidthForPreview(idx);
        int height = this.getImageHeight(idx);

        if ((width > 0) && (height > 0)) {
            previewImage = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(previewImage);
            c.drawColor(Color.TRANSPARENT);
            _drawCallback.drawContentForPreview(c, idx);
            _drawCallback.endPage();
        }
        return previewImage;
    }

    public LWPrintCallback getDelegate() {
        return this.delegate;
    }

    public void setDelegate(LWPrintCallback delegate) {
        this.delegate = delegate;
    }

    public Map<String, String> getDeviceInformation() {
        return _accessManager.getDeviceInformation();
    }

    /**
     * The set is kept by reference and read when the next doPrint builds the barcode bitmask.
     */
    public void setObjectType(Set<LWPrintObjectType> objectType) {
        _objectType = objectType;
    }

    public LWPrintTapeWidthCallback getTapeWidthDelegate() {
        return tapeWidthDelegate;
    }

    public void setTapeWidthDelegate(LWPrintTapeWidthCallback tapeWidthDelegate) {
        this.tapeWidthDelegate = tapeWidthDelegate;
    }

    /**
     * Always returns a map. A failed read after access gives "Operation" -16, a ConnectionFailure
     * gives -6 and any other failed access gives -16. Status access is released only when it was
     * gained.
     */
    private Map<String,Integer> printerStatusAccess() {

        Map<String,Integer> status = null;
        DeviceAccessStatus ret = _accessManager.requestAccessForStatus();
        if(ret == DeviceAccessStatus.DeviceAccessStatusConnectionSuccess)
        {
            status = _accessManager.getPrinterStatus();
            if(status == null)
            {
                status = new HashMap<>();
                status.put("Operation",-16);
            }

            _accessManager.releaseAccessForStatus();
        }
        else
        {
            status = new HashMap<>();
            if(ret == DeviceAccessStatus.DeviceAccessStatusConnectionFailure)
            {
                status.put("Operation",-6);
            }
            else
            {
                status.put("Operation",-16);
            }
        }

        return status;
    }

    /**
     * Polls every 100 ms for up to 30 s and then carries on whether or not the fetch finished.
     */
    private void waitForStatusProcess()
    {
        long timeStart = System.currentTimeMillis();

        while(true)
        {
            if(_statusFetching == false){
                break;
            }else{
                try { Thread.sleep(100); } catch (InterruptedException ignored) {}

                long timeNow = System.currentTimeMillis();
                long timeDiff = timeNow - timeStart;

                if(timeDiff > WAIT_FOR_STATUS_PROCESS_TIMEOUT){
                    break;
                }
            }
        }
    }

    public void setCaller(LWPrint caller) {
        this.lwPrint = caller;
    }

    public Map<String, String> getPrinterInformation() {
        return _printerInfo;
    }

    public void setBatteryType(int type) {

        _accessManager.setBatteryType(type);

    }

    public LWPrint getCaller() {

        return this.lwPrint;
    }

    public float getProgressOfPrint(){
        return this._jobProgress;
    }


    /**
     * Builds the connection and access manager for a printer unless the same printer is already
     * set. For Bluetooth, name and serial number decide; for Wi-Fi Direct, name, host and serial
     * number; otherwise name, host, domain and a type ending with the old type. The compared keys
     * must be present in the new map, because equals is called on them. setCaller must run first
     * for connections other than Bluetooth.
     */
    public void setPrinterInformation(Map<String, String> printerInfo) {

        String deviceTypeStr = printerInfo.get("type");


        if(_printerInfo != null) {

            boolean isSame;
            if (deviceTypeStr != null  && deviceTypeStr.toLowerCase().indexOf("_pdl-datastream._bluetooth.") != -1 ) {

                //Bluetoothの場合はドメインを使わない
                isSame = printerInfo.get("name").equals(_printerInfo.get("name"))
                        && printerInfo.get("Serial Number").equals(_printerInfo.get("Serial Number"));

            } else if (deviceTypeStr != null  && deviceTypeStr.toLowerCase().indexOf("_pdl-datastream._wifidirect.") != -1 ) {

                //Wi-Fi DirectではMACアドレスを比較
                isSame = printerInfo.get("name").equals(_printerInfo.get("name"))
                        && printerInfo.get("host").equals(_printerInfo.get("host"))
                        && printerInfo.get("Serial Number").equals(_printerInfo.get("Serial Number"));

            } else {

                isSame = printerInfo.get("name").equals(_printerInfo.get("name"))
                        && printerInfo.get("host").equals(_printerInfo.get("host")) && printerInfo.get("domain").equals(_printerInfo.get("domain"))
                        && (deviceTypeStr != null && deviceTypeStr.endsWith(_printerInfo.get("type")));
            }

            if (isSame) {

                return;
            }
        }

        boolean useBluetooth = false;
        String rawMacStr = printerInfo.get("Serial Number");


        // The service type is matched case-insensitively; an unknown or missing type gets the base
        // connection class.
        if (deviceTypeStr != null && deviceTypeStr.toLowerCase().indexOf("_pdl-datastream._tcp.") != -1) {
            LWPrintLogger.d(TAG, "setPrinterInformation: TCP Port9100");
            this._connection = new DeviceConnectionPort9100TCP(printerInfo);
        } else if (deviceTypeStr != null && deviceTypeStr.toLowerCase().indexOf("_pdl-datastream._bluetooth.") != -1) {
            LWPrintLogger.d(TAG, "setPrinterInformation: Bluetooth");
            this._connection = new DeviceConnectionBluetooth(printerInfo);
            useBluetooth = true;

        } else if (deviceTypeStr != null && deviceTypeStr.toLowerCase().indexOf("_pdl-datastream._wifidirect.") != -1) {
            LWPrintLogger.d(TAG, "setPrinterInformation: Wi-Fi Direct");
            this._connection = new DeviceConnectionWifiDirect(printerInfo);
            LWPrintLogger.d(TAG, "setPrinterInformation: Wi-Fi Direct Group Owner IP=" + printerInfo.get("host") + ", MAC address=" + rawMacStr);
        } else {
            LWPrintLogger.d(TAG, "setPrinterInformation: offline");
            this._connection = new DeviceConnection(printerInfo);

        }

        // A new access manager starts with processing false; the printer information kept is the
        // connection's map, not the one passed in.
        this._accessManager = _connection.accessManager;
        this._accessManager.processing = false;
        this._printerInfo = _connection.printerInfo;

        if (useBluetooth) {
            LWPrintLogger.d(TAG, "setPrinterInformation: MAC address=" + rawMacStr);
        } else {
            // 端末のIPアドレスを取得
            WifiManager wMan = (WifiManager) this.lwPrint.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wMan.getConnectionInfo();
            this._accessManager.ipaddress = info.getIpAddress();

            LWPrintLogger.d(TAG, "setPrinterInformation: IP address=" + Formatter.formatIpAddress(info.getIpAddress()));
        }

        // Same product table lookup as fetchPrinterStatus; any value that does not parse leaves
        // the previous setting.
        String infoStr = this._printerInfo.get("usbmdl");
        LWPrintProductInformation libProductInfo = new LWPrintProductInformation();
        Map<String, String> prodInfoTable = libProductInfo.getInformation(infoStr);

        if (prodInfoTable != null && prodInfoTable.size() != 0) {
            String valueStr = prodInfoTable.get("Command Level");
            if (valueStr != null) {
                try {
                    _commandLevel = Integer.parseInt(valueStr);
                }
                catch(NumberFormatException nfe) {

                }
            }

            valueStr = prodInfoTable.get("Resume Job");
            if (valueStr != null) {
                if ("YES".equals(valueStr)) {
                    _resumeJobSupport = true;
                } else {
                    _resumeJobSupport = false;
                }
            }

            valueStr = prodInfoTable.get("Model Number");
            LWPrintLogger.d(TAG, "setPrinterInformation: productModelNumber=" + valueStr);

            if (valueStr != null) {
                try {
                    _modelNumber = Integer.parseInt(valueStr);
                }
                catch(NumberFormatException nfe) {

                }
            }
        }
    }

    /**
     * Each task calls the listener on the executor thread and reads delegate when it runs, not
     * when it was queued.
     */
    public class AbortPrintJobTask implements Runnable {
        private int errorStatus;
        private int deviceStatus;

        public AbortPrintJobTask(int errorStatus, int deviceStatus) {
            this.errorStatus = errorStatus;
            this.deviceStatus = deviceStatus;
        }

        @Override
        public void run() {
            PrintController.this.delegate.onAbortPrintOperation(PrintController.this.lwPrint, this.errorStatus, this.deviceStatus);
        }
    }

    public class AbortTapeFeedJobPhaseTask implements Runnable {
        private int errorStatus;
        private int deviceStatus;

        public AbortTapeFeedJobPhaseTask(int errorStatus, int deviceStatus) {
            this.errorStatus = errorStatus;
            this.deviceStatus = deviceStatus;
        }

        @Override
        public void run() {
            PrintController.this.delegate.onAbortTapeFeedOperation(PrintController.this.lwPrint, this.errorStatus, this.deviceStatus);
        }
    }

    /**
     * Carries the phase number given to notifyChangePrintJobPhase to the listener.
     */
    public class ChangePrintJobPhaseTask implements Runnable {
        private int phase;

        public ChangePrintJobPhaseTask(int phaseCode) {
            this.phase = phaseCode;
        }

        @Override
        public void run() {
            PrintController.this.delegate.onChangePrintOperationPhase(PrintController.this.lwPrint, this.phase);
        }
    }

    public class ChangeTapeFeedJobPhaseTask implements Runnable {
        private int phase;

        public ChangeTapeFeedJobPhaseTask(int phaseCode) {
            this.phase = phaseCode;
        }

        @Override
        public void run() {
            PrintController.this.delegate.onChangeTapeFeedOperationPhase(PrintController.this.lwPrint, this.phase);
        }
    }

    /**
     * Carries the error and device values of a suspension; the listener answers through
     * resumeOfPrint or cancelPrint.
     */
    public class SuspendPrintJobTask implements Runnable {
        private int errorStatus;
        private int deviceStatus;

        public SuspendPrintJobTask(int errorStatus, int deviceStatus) {
            this.errorStatus = errorStatus;
            this.deviceStatus = deviceStatus;
        }

        @Override
        public void run() {
            PrintController.this.delegate.onSuspendPrintOperation(PrintController.this.lwPrint, this.errorStatus, this.deviceStatus);
        }
    }

    /**
     * Calls the tape width listener; the job waits until resumeOfPrint (go on) or cancelPrint
     * (stop).
     */
    public class ConfirmTapeWidthTask implements Runnable {
        private int tapeWidth;

        public ConfirmTapeWidthTask(int tapeWidth) {
            this.tapeWidth = tapeWidth;
        }

        @Override
        public void run() {
            PrintController.this.tapeWidthDelegate.onConfirmTapeWidth(PrintController.this.lwPrint, this.tapeWidth);
        }
    }

}
