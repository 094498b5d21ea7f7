package com.epson.lwprint.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.epson.lwprint.sdk.android.androidcore.PrintController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LWPrint {

    private static final String LWPrintTapeColorAlpha = "Alpha";
    private static final String LWPrintTapeColorBlue = "Blue";
    private static final String LWPrintTapeColorGreen = "Green";
    private static final String LWPrintTapeColorRed = "Red";

    // RGBA values by ribbon ink bits of the status
    private static final Map<Integer, Integer[]> RIBBON_INK_COLOR_MAP;
    // RGBA values by tape color bits of the status
    private static final Map<Integer, Integer[]> RIBBON_TAPE_COLOR_MAP;
    // RGBA values by tape color bits of the status for 4mm tape
    private static final Map<Integer, Integer[]> RIBBON_TAPE_4MM_COLOR_MAP;
    // big roll tape kind in the status -> tape kind
    private static final Map<Integer, Integer> TAPE_KIND_STATUS_TO_BIGROLL;

    static {
        // The native library loads when the class initialises, before any lookup map is built. If
        // it cannot be loaded, class initialisation fails and no LWPrint can be created.
        System.loadLibrary("LWPrint");

        // Keys are the ink bits of T8S masked with 0xF0. Values are red, green, blue and alpha in
        // that order.
        Map<Integer, Integer[]> inkColorMap = new HashMap<Integer, Integer[]>();
        inkColorMap.put(0, new Integer[]{0, 0, 0, 255});
        inkColorMap.put(128, new Integer[]{255, 72, 72, 255});
        inkColorMap.put(64, new Integer[]{107, 143, 255, 255});
        inkColorMap.put(192, new Integer[]{255, 255, 255, 255});
        inkColorMap.put(32, new Integer[]{218, 218, 218, 255});
        inkColorMap.put(160, new Integer[]{220, 220, 0, 255});
        // The maps are unmodifiable, and the color getters copy the array elements into fresh
        // maps, so callers never receive these arrays.
        RIBBON_INK_COLOR_MAP = Collections.unmodifiableMap(inkColorMap);

        // Keys are T8S masked with 0x0F. Values are red, green, blue and alpha.
        Map<Integer, Integer[]> tapeColorMap = new HashMap<Integer, Integer[]>();
        tapeColorMap.put(9, new Integer[]{255, 255, 255, 255});
        tapeColorMap.put(8, new Integer[]{255, 255, 0, 255});
        tapeColorMap.put(4, new Integer[]{255, 72, 72, 255});
        tapeColorMap.put(12, new Integer[]{107, 143, 255, 255});
        tapeColorMap.put(2, new Integer[]{212, 240, 255, 255});
        tapeColorMap.put(10, new Integer[]{0, 185, 122, 255});
        tapeColorMap.put(6, new Integer[]{255, 170, 0, 255});
        tapeColorMap.put(14, new Integer[]{198, 107, 255, 255});
        tapeColorMap.put(1, new Integer[]{218, 218, 218, 255});
        tapeColorMap.put(0, new Integer[]{0, 0, 0, 255});
        tapeColorMap.put(5, new Integer[]{255, 107, 198, 255});
        tapeColorMap.put(13, new Integer[]{182, 182, 182, 255});
        tapeColorMap.put(3, new Integer[]{220, 220, 0, 255});
        tapeColorMap.put(11, new Integer[]{80, 50, 0, 255});
        RIBBON_TAPE_COLOR_MAP = Collections.unmodifiableMap(tapeColorMap);

        // Keys are T8S masked with 0x26. This map is used only for width code 1 when bit 0x10 of
        // T8S is set.
        Map<Integer, Integer[]> tape4mmColorMap = new HashMap<Integer, Integer[]>();
        tape4mmColorMap.put(0, new Integer[]{255, 255, 255, 255});
        tape4mmColorMap.put(32, new Integer[]{255, 255, 0, 255});
        tape4mmColorMap.put(4, new Integer[]{212, 240, 255, 255});
        tape4mmColorMap.put(36, new Integer[]{255, 72, 72, 255});
        tape4mmColorMap.put(2, new Integer[]{107, 143, 255, 255});
        tape4mmColorMap.put(34, new Integer[]{0, 185, 122, 255});
        tape4mmColorMap.put(6, new Integer[]{255, 255, 255, 255});
        tape4mmColorMap.put(38, new Integer[]{255, 255, 255, 255});
        RIBBON_TAPE_4MM_COLOR_MAP = Collections.unmodifiableMap(tape4mmColorMap);

        // Maps a BTK status code to the tape kind returned by getTapeKindFromStatus.
        Map<Integer, Integer> bigrollTapeKindMap = new HashMap<Integer, Integer>();
        bigrollTapeKindMap.put(1, 201);
        bigrollTapeKindMap.put(2, 202);
        bigrollTapeKindMap.put(3, 203);
        bigrollTapeKindMap.put(4, 204);
        bigrollTapeKindMap.put(100, 210);
        bigrollTapeKindMap.put(101, 211);
        bigrollTapeKindMap.put(102, 212);
        bigrollTapeKindMap.put(103, 213);
        bigrollTapeKindMap.put(104, 214);
        bigrollTapeKindMap.put(105, 215);
        TAPE_KIND_STATUS_TO_BIGROLL = Collections.unmodifiableMap(bigrollTapeKindMap);
    }

    private final String TAG = this.getClass().getSimpleName();

    LWPrintCallback listener = null;
    LWPrintTapeWidthCallback tapeWidthListener = null;
    private LWPrintDataProvider provider = null;

    Map<String, Integer> mapPrinterStatus = null;

    private boolean _cancelRequest = false;

    Map<String, String> _printerInfo;

    PrintController _printController;

    Context context;

    private LWPrint() {
        // The controller is given this instance as its caller before any public method can reach
        // it.
        _printController = new PrintController();
        _printController.setCaller(this);

        Log.i("LW-Print SDK Ver." + LWPrintProductInformation.getVersion(), "Copyright(C) 2013-2024 Example Labs Inc. All rights reserved.");
    }

    // [Constructor of LWPrint]
    // LWPrint class constructor.
    // Parameters:
    //   context: Android context.
    // Returns:
    //   none
    public LWPrint(Context context) {
        this();
        this.context = context;
    }

    // [doPrint]
    // Prints an image.
    // Parameters:
    //   image (in, opt): A bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   none
    public void doPrint(Bitmap image, Map<String, Object> params) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        // A split value of 1 is used here. The image is added even when null, so the list always
        // has one entry.
        doPrint(null, params, arrayBitmap, 1);
    }

    // [doPrintImage]
    // Prints graphic (image data).
    // Parameters:
    //   image (in, opt): A bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   none
    public void doPrintImage(Bitmap image, Map<String, Object> params) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        // A split value of 0 is used here, unlike the matching doPrint overload.
        doPrintImage(null, params, arrayBitmap, 0);
    }

    // [getLabelImage]
    // Returns label image.
    // Parameters:
    //   provider (in, opt): Data provider of the label form.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   label image
    public Bitmap getLabelImage(LWPrintDataProvider provider, Map<String, Object> params) {
        // -1 is the split value used when none is given.
        return getLabelImage(provider, params, -1);
    }

    // [doPrint]
    // Prints an image.
    // Parameters:
    //   image (in, opt): A bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrint(Bitmap image, Map<String, Object> params, int splitImages) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        doPrint(null, params, arrayBitmap, splitImages);
    }

    // [doPrintImage]
    // Prints graphic (image data).
    // Parameters:
    //   image (in, opt): A bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrintImage(Bitmap image, Map<String, Object> params, int splitImages) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        doPrintImage(null, params, arrayBitmap, splitImages);
    }

    // [getLabelImage]
    // Returns label image.
    // Parameters:
    //   provider (in, opt): Data provider of the label form.
    //   params (in, req): Print parameters in dictionary format.
    //   splitImages (in, opt): Passed on to the preview generation.
    // Returns:
    //   label image
    public Bitmap getLabelImage(LWPrintDataProvider provider, Map<String, Object> params, int splitImages) {
        // A null params map yields null rather than an image. No draw callback is installed in
        // that case.
        if (params == null) {
            return null;
        }
        this.provider = provider;

        LWPrintFormDraw drawform = new LWPrintFormDraw(provider);
        // tape-width
        int tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")
                && (params.get("ParameterKeyTapeWidth") instanceof Integer)) {
            tapeWidth = (Integer) params.get("ParameterKeyTapeWidth");
        }
        drawform.setTapeWidth(tapeWidth);
        // The check runs on the getter after setting, so width 5 is used when the key is missing,
        // is not an Integer, or lies outside 1 to 12. A value of 0 or 13 therefore prints as 5.
        if (drawform.getTapeWidth() < 1 || drawform.getTapeWidth() > 12) {
            drawform.setTapeWidth(5);
            // Fall back to the default tape width
        }

        // resolution
        int resolution = getResolution();
        drawform.setResolution(resolution);

        // modelNumber
        int modelNumber = getModelNumber();
        drawform.setModelNumber(modelNumber);

        // draw-data
        _printController.setDrawCallback(drawform);



        // setCallback and setTapeWidthCallback only store the listeners in this object. The
        // controller receives them only when a call like this hands them over, so a listener
        // replaced after a job starts takes effect at the next such call.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        Bitmap bitmap = _printController.getPreviewImage(splitImages);
        return bitmap;
    }

    // [doPrint]
    // Prints a label form.
    // Parameters:
    //   provider (in, opt): Data provider of the label form.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   none
    public void doPrint(LWPrintDataProvider provider, Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // A request made while the controller is already printing is dropped with no callback or
        // error.
        if (_printController.isPrinting()) {
            return;
        }
        this.provider = provider;

        LWPrintFormDraw drawform = new LWPrintFormDraw(provider);
        // tape-width
        int tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")
                && (params.get("ParameterKeyTapeWidth") instanceof Integer)) {
            tapeWidth = (Integer) params.get("ParameterKeyTapeWidth");
        }
        drawform.setTapeWidth(tapeWidth);
        // Same fallback as in getLabelImage: anything outside 1 to 12 becomes 5.
        if (drawform.getTapeWidth() < 1 || drawform.getTapeWidth() > 12) {
            drawform.setTapeWidth(5);
            // Fall back to the default tape width
        }

        // resolution
        int resolution = getResolution();
        drawform.setResolution(resolution);

        // modelNumber
        int modelNumber = getModelNumber();
        drawform.setModelNumber(modelNumber);

        // context must be non-null here. The flag is set when the host application's package name
        // starts with the prefix given, and only this form-printing path sets it.
        drawform.setDatacomFlg(context.getPackageName().startsWith("com.epson.printerlabel"));

        int tapeKind = 0;
        if (params.containsKey("ParameterKeyTapeKind"))  {
            Object tmp = params.get("ParameterKeyTapeKind");
            if (tmp instanceof Integer){
                tapeKind = (int)tmp;
            }
        }
        // A missing or non-Integer tape kind is passed on as 0.
        drawform.setTapeKind(tapeKind);

        // draw-object
        _printController.setDrawCallback(drawform);

        // Re-sent so the controller uses the current listeners for this job.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.doPrint(params);
    }

    public void doPrintImage(LWPrintDataProvider provider, Map<String, Object> params, Bitmap image) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        doPrintImage(provider, params, arrayBitmap, 0);
    }

    public void doPrint(LWPrintDataProvider provider, Map<String, Object> params, Bitmap image) {
        ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
        arrayBitmap.add(image);
        doPrint(provider, params, arrayBitmap, 1);
    }

    // [doPrintImage]
    // Prints graphic (image data).
    // Parameters:
    //   provider (in, opt): Data provider.
    //   params (in, req): Print parameters in dictionary format.
    //   image (in, opt): Bitmap images to be printed.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrintImage(LWPrintDataProvider provider, Map<String, Object> params, ArrayList<Bitmap> image, int splitImages) {
        if (params == null) {
            return;
        }

        if (_printController.isPrinting()) {
            return;
        }

        this.provider = provider;

        // Image printing draws with LWPrintDotbydotImageDraw, while doPrint with images uses
        // LWPrintDotbydotDraw. Their convenience overloads also differ in the split value they
        // pass: 0 for doPrintImage and 1 for doPrint.
        LWPrintDotbydotImageDraw ddraw = new LWPrintDotbydotImageDraw(provider, image, splitImages);

        // tape-width
        int tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")
                && (params.get("ParameterKeyTapeWidth") instanceof Integer)) {
            tapeWidth = (Integer) params.get("ParameterKeyTapeWidth");
        }
        ddraw.setTapeWidth(tapeWidth);
        // Same fallback: anything outside 1 to 12 becomes 5.
        if (ddraw.getTapeWidth() < 1 || ddraw.getTapeWidth() > 12) {
            ddraw.setTapeWidth(5);
            // Fall back to the default tape width
        }

        // resolution
        int resolution = getResolution();
        ddraw.setResolution(resolution);

        // modelNumber
        int modelNumber = getModelNumber();
        ddraw.setModelNumber(modelNumber);

        // draw-object
        _printController.setDrawCallback(ddraw);

        // Re-sent so the controller uses the current listeners for this job.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.doPrint(params);
    }

    // [doPrint]
    // Prints graphic (image data).
    // Parameters:
    //   provider (in, opt): Data provider.
    //   params (in, req): Print parameters in dictionary format.
    //   image (in, opt): Bitmap images to be printed.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrint(LWPrintDataProvider provider, Map<String, Object> params, ArrayList<Bitmap> image, int splitImages) {
        if (params == null) {
            return;
        }
        if (_printController.isPrinting()) {
            return;
        }
        this.provider = provider;

        LWPrintDotbydotDraw ddraw = new LWPrintDotbydotDraw(provider, image, splitImages);

        // tape-width
        int tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")
                && (params.get("ParameterKeyTapeWidth") instanceof Integer)) {
            tapeWidth = (Integer) params.get("ParameterKeyTapeWidth");
        }
        ddraw.setTapeWidth(tapeWidth);
        // Same fallback: anything outside 1 to 12 becomes 5.
        if (ddraw.getTapeWidth() < 1 || ddraw.getTapeWidth() > 12) {
            ddraw.setTapeWidth(5);
            // Fall back to the default tape width
        }

        // resolution
        int resolution = getResolution();
        ddraw.setResolution(resolution);

        // modelNumber
        int modelNumber = getModelNumber();
        ddraw.setModelNumber(modelNumber);

        // draw-object
        _printController.setDrawCallback(ddraw);

        // Re-sent so the controller uses the current listeners for this job.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.doPrint(params);
    }



    // [doPrintImage]
    // Prints graphic (image data).
    // Parameters:
    //   images (in, opt): An array of bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   none
    public void doPrintImage(ArrayList<Bitmap> images, Map<String, Object> params) {
        doPrintImage(null, params, images, 0);
    }

    // [doPrint]
    // Prints graphic (image data).
    // Parameters:
    //   images (in, opt): An array of bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   none
    public void doPrint(ArrayList<Bitmap> images, Map<String, Object> params) {
        doPrint(null, params, images, 1);
    }

    // [doPrintImage]
    // Prints graphic (image data).
    // Parameters:
    //   images (in, opt): An array of bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrintImage(ArrayList<Bitmap> images, Map<String, Object> params, int splitImages) {
        doPrintImage(null, params, images, splitImages);
    }

    // [doPrint]
    // Prints graphic (image data).
    // Parameters:
    //   images (in, opt): An array of bitmap image to be printed.
    //   params (in, req): Print parameters in dictionary format.
    //   splitImages (in, opt): Flag indicating whether to separate and arrange images in pages (number of columns).
    // Returns:
    //   none
    public void doPrint(ArrayList<Bitmap> images, Map<String, Object> params, int splitImages) {
        doPrint(null, params, images, splitImages);
    }

    // [getVersion]
    // Acquires Version string.
    // Parameters:
    //   none
    // Returns:
    //   Version string.
    public static final String getVersion() {
        return LWPrintProductInformation.getVersion();
    }

    // [interface]
    // [Cancel_Print]
    // Cancel printing.
    // Parameters:
    //   none
    // Returns:
    //   none
    public void cancelPrint() {
        // Re-sent so cancellation reports through the current listeners.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.cancelPrint();
    }

    // [interface]
    // [TapeFeed]
    // Execute a tape feed.
    // Parameters:
    //   feedOption (in, req) : Tape feed setting value.
    // Returns:
    //   none
    public void doTapeFeed(int feedOption) {
        // Re-sent so the feed reports through the current listeners.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.doTapeFeed(feedOption);
    }

    // [interface]
    // [Get_Printer_Status]
    // Get printer status.
    // Parameters:
    //   none
    // Returns:
    //   printerStatus : printer status results by dictionary.
    public Map<String, Integer> fetchPrinterStatus() {
        // Only fetchPrinterStatus, getDeviceInformation and getPageNumberOfPrinting lock this
        // instance, so those three run one at a time per instance. Print, cancel, feed and resume
        // calls do not take the lock.
        synchronized (this) {
            Map<String, Integer> status = _printController.fetchPrinterStatus();
            return status;
        }
    }

    // [interface]
    // [Big_Roll_Tape_Length]
    // Gets information of big roll tape length.
    // Parameters:
    //   status: Printer status.
    // Returns:
    //   Length of the big roll tape.
    // Note:
    //   Returns 0 if the status has no such value.
    public int getBigrollTapeLengthFromStatus(Map<String, Integer> status) {
        if(status.containsKey("BTLM")) {
            return status.get("BTLM");
        } else {
            return 0;
        }
    }

    // [interface]
    // [Big_Roll_Tape_UsageLength]
    // Gets information of big roll tape usage length.
    // Parameters:
    //   status: Printer status.
    // Returns:
    //   Used length of the big roll tape.
    // Note:
    //   Returns 0 if the status has no such value.
    public int getBigrollTapeUsageLengthFromStatus(Map<String, Integer> status) {
        if (status.containsKey("BTUL")) {
            return status.get("BTUL");
        } else {
            return 0;
        }
    }

    // [interface]
    // [Bluetooth_Printer_Pairing_Status]
    // Gets the pairing status of a Bluetooth printer.
    // Parameters:
    //   printerInfo : Printer information; "Serial Number" holds the device address.
    // Returns:
    //   LWPrintPairingStatus value.
    public int getBluetoothPrinterPairingStatus(Map<String, String> printerInfo) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = printerInfo.get("Serial Number");
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return LWPrintPairingStatus.PairingStatusUnknown;
        }
        return adapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED ?
                LWPrintPairingStatus.PairingStatusPaired : LWPrintPairingStatus.PairingStatusNotPaired;
    }

    public LWPrintCallback getCallback() {
        return this.listener;
    }

    public Context getContext () {
        return this.context;
    }

    // [interface]
    // [Get_Device_Error_From_Printer_Status]
    // Gets device error from the status.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   device error from printer.
    public int getDeviceErrorFromStatus(Map<String, Integer> status) {
        LWPrintLogger.d(TAG, "getDeviceErrorFromStatus(): " + _printController.getDeviceErrorFromStatus(status));
        return _printController.getDeviceErrorFromStatus(status);
    }

    // [interface]
    // [Get_Device_Information]
    // Acquires device information from printer.
    // Parameters:
    //   none
    // Returns:
    //   printerInfo : printer information results by dictionary.
    public Map<String, String> getDeviceInformation(){
        synchronized (this) {
            Map<String, String> status = _printController.getDeviceInformation();
            return status;
        }
    }

    // [interface]
    // [Get_Kind_Of_Tape]
    // Get kind of tape.
    // Parameters:
    //   none
    // Returns:
    //   List of kind of tape.
    public List<Integer> getKindOfTape() {
        String modelName = "";
        if (_printerInfo != null && _printerInfo.containsKey("usbmdl") && _printerInfo.get("usbmdl")!=null) {
            modelName = _printerInfo.get("usbmdl");
        }
        LWPrintProductInformation productInformation = new LWPrintProductInformation();
        Map<String,String> information = productInformation.getInformation(modelName);
        //if information is null
        String kindInfo = null;
        if(information != null){
            kindInfo = information.get("Kind of Tape");
        }
        List<Integer> kindOfTape = new ArrayList<Integer>();
        if (kindInfo != null) {
		// Entries that Integer.valueOf rejects are skipped silently, including ones with
		// surrounding spaces, so "1,2,x" yields [1, 2]. An unknown model yields an empty list,
		// never null.
		String[] spKindOfTape = kindInfo.split(",");
		for (int i = 0; i < spKindOfTape.length; i++) {
		    try {
			kindOfTape.add(Integer.valueOf(spKindOfTape[i]));
		    } catch (NumberFormatException e) {
		    }
		}
        }
        return kindOfTape;
    }

    // [getLabelImages]
    // Returns label images.
    // Parameters:
    //   provider (in, opt): Data provider of the label form.
    //   params (in, req): Print parameters in dictionary format.
    // Returns:
    //   label images
    public List<Bitmap> getLabelImages(LWPrintDataProvider provider, Map<String, Object> params) {
        // A null params map yields null rather than an empty list.
        if (params == null) {
            return null;
        }
        this.provider = provider;

        LWPrintFormDraw drawform = new LWPrintFormDraw(provider);
        // tape-width
        int tapeWidth = 0;
        if (params.containsKey("ParameterKeyTapeWidth")
                && (params.get("ParameterKeyTapeWidth") instanceof Integer)) {
            tapeWidth = (Integer) params.get("ParameterKeyTapeWidth");
        }
        drawform.setTapeWidth(tapeWidth);
        // Same fallback: anything outside 1 to 12 becomes 5.
        if (drawform.getTapeWidth() < 1 || drawform.getTapeWidth() > 12) {
            drawform.setTapeWidth(5);
            // Fall back to the default tape width
        }

        // resolution
        int resolution = getResolution();
        drawform.setResolution(resolution);

        // modelNumber
        int modelNumber = getModelNumber();
        drawform.setModelNumber(modelNumber);

        // draw-object
        _printController.setDrawCallback(drawform);

        // Re-sent so preview generation sees the current listeners.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        List<Bitmap> list = _printController.getPreviewImages();
        return list;
    }

    // [interface]
    // Return the name of printer model.
    // Parameters:
    //   none
    // Returns:
    //   The name of printer model.
    // Note:
    //   Returns null if no printer information has been set by setPrinterInformation().
    public String getModelName() {
        String modelname = null;
        // Also returns null when the information has no "usbmdl" entry.
        if (_printerInfo != null) {
            modelname = _printerInfo.get("usbmdl");
        }
        return modelname;
    }

    // [interface]
    // Return model number for internal processing.
    // Parameters:
    //   none
    // Returns:
    //   model number.
    // Note:
    //   If model number cannot be returned, returns value 1000.
    public int getModelNumber () {
        String modelName = "";
        if (_printerInfo != null && _printerInfo.containsKey("usbmdl") && _printerInfo.get("usbmdl")!=null) {
            modelName = _printerInfo.get("usbmdl");
        }
        LWPrintProductInformation productInformation = new LWPrintProductInformation();
        Map<String,String> information = productInformation.getInformation(modelName);

        // if information is null
        int iModelNumber = 1000;
        if(information != null){
            String sModelNumber = information.get("Model Number");
            if (sModelNumber != null) {
                // Stays 1000 when there is no information, no "Model Number" entry, or the entry
                // is not a decimal integer.
                try {
                    iModelNumber = Integer.parseInt(sModelNumber);
                } catch (NumberFormatException e) {
                }
            }
        }
        LWPrintLogger.d(TAG, "getModelNumber(): " + iModelNumber);
        return iModelNumber;
    }


    // [interface]
    // [Number_Of_Printing_Pages]
    // Get page number of printing.
    // Parameters:
    //   none
    // Returns:
    //   Page number of printing.
    public int getPageNumberOfPrinting() {
        synchronized (this) {
            int page = _printController.getPageNumberOfPrinting();
            return page;
        }
    }

    // [interface]
    // [Get_Printable_Size_From_Tape]
    // Returns printable size of tape.
    // Parameters:
    //   tapeWidth: The value of tape-width.
    // Returns:
    //   printable size of tape.
    public int getPrintableSizeFromTape (int tapeWidth) {
        // Each call performs two separate model lookups. Any fractional part of the printable size
        // is dropped by the cast.
        return (int)LWPrintProductInformation.getPrintableSize(tapeWidth, getResolution(),getModelNumber());
    }

    // [interface]
    // [Device_Hard_Information]
    // Returns print information.
    // Parameters:
    //   none
    // Returns:
    //   print information.
    // Note:
    //   Returns null if no printer information has been set by setPrinterInformation().
    public Map<String, String> getPrinterInformation() {
        return _printerInfo;
    }

    // [interface]
    // [Progress_Of_Print]
    // Progress of Printing Process.
    // Parameters:
    //   none
    // Returns:
    //   The calculated value of the number of progress.
    public float getProgressOfPrint() {
        float value = _printController.getProgressOfPrint();
        return value;
    }

    // [interface]
    // Return resolution for internal processing.
    // Parameters:
    //   none
    // Returns:
    //   resolution.
    // Note:
    //   If resolution cannot be returned, returns value 360.
    public int getResolution () {
        String modelName = "";
        if (_printerInfo != null && _printerInfo.containsKey("usbmdl") && _printerInfo.get("usbmdl")!=null) {
            modelName = _printerInfo.get("usbmdl");
        }
        LWPrintProductInformation productInformation = new LWPrintProductInformation();
        Map<String,String> information = productInformation.getInformation(modelName);
        //if information is null
        int iResolution = 360;
        if(information != null){
            String sResolution = information.get("Resolution");
            if (sResolution != null) {
                try {
                    // Stays 360 under the same conditions for the "Resolution" entry.
                    iResolution = Integer.parseInt(sResolution);
                } catch (NumberFormatException e) {
                }
            }
        }
        LWPrintLogger.d(TAG, "getResolution(): " + iResolution);
        return iResolution;
    }

    // [interface]
    // [Ribbon_Ink_Color_From_Printer_Status]
    // From supporting printer, acquires ribbon ink color information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   color(rgba value)
    public Map<String, Integer> getRibbonColorFromStatus(Map<String, Integer> status) {
        Map<String, Integer> mapRibbonColor = new HashMap<String, Integer>();
        if (isBigroll(status) && status.containsKey("BRR")) {
            Integer tapeColor = status.get("BRR");
            // BRR packs RGBA one byte each, with red in the top byte. For 0xFF0000FF, which is
            // negative as an int, the arithmetic shift still yields Red 255, Green 0, Blue 0,
            // Alpha 255, because each result is masked to eight bits.
            mapRibbonColor.put("Red", (tapeColor >> 24) & 0xFF);
            mapRibbonColor.put("Green", (tapeColor >> 16) & 0xFF);
            mapRibbonColor.put("Blue", (tapeColor >> 8) & 0xFF);
            mapRibbonColor.put("Alpha", (tapeColor) & 0xFF);
        } else {
            int color = 0x0f;
            // When bit 0x10 of T8S is clear, the upper four bits hold the ink code. For T8S = 0x85
            // the key is 0x80 = 128. If T8S is absent or bit 0x10 is set, color stays 0x0F, which
            // has no entry in the ink map, so the black fallback below applies.
            if (status.containsKey("T8S") && (status.get("T8S") & 0x10) == 0) {
                // A width code of 1 short-circuits to opaque black before the ink bits are looked
                // up.
                if (getTapeWidthFromStatus(status) == 1) {
                    // 4mm tape: return black.
                    mapRibbonColor.put("Red", 0);
                    mapRibbonColor.put("Green", 0);
                    mapRibbonColor.put("Blue", 0);
                    mapRibbonColor.put("Alpha", 0xFF);
                    return mapRibbonColor;
                }
                color = (status.get("T8S") & 0xf0);
            }

            if (RIBBON_INK_COLOR_MAP.containsKey(color)) {
                Integer[] ribbonColor = RIBBON_INK_COLOR_MAP.get(color);
                mapRibbonColor.put("Red", ribbonColor[0]);
                mapRibbonColor.put("Green", ribbonColor[1]);
                mapRibbonColor.put("Blue", ribbonColor[2]);
                mapRibbonColor.put("Alpha", ribbonColor[3]);
            } else {
                // default color is black.
                mapRibbonColor.put("Red", 0);
                mapRibbonColor.put("Green", 0);
                mapRibbonColor.put("Blue", 0);
                mapRibbonColor.put("Alpha", 0xFF);
            }
        }
        return mapRibbonColor;
    }

    // [interface]
    // [Get_Tape_Color_From_Status]
    // From supporting printer, acquires tape color information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   color(rgba value)
    public Map<String, Integer> getTapeColorFromStatus(Map<String, Integer> status) {
        Map<String, Integer> mapTapeColor = new HashMap<String, Integer>();
        if (isBigroll(status) && status.containsKey("BTR")) {
            Integer tapeColor = status.get("BTR");
            mapTapeColor.put(LWPrintTapeColorRed, (tapeColor >> 24) & 0xFF);
            mapTapeColor.put(LWPrintTapeColorGreen, (tapeColor >> 16) & 0xFF);
            mapTapeColor.put(LWPrintTapeColorBlue, (tapeColor >> 8) & 0xFF);
            mapTapeColor.put(LWPrintTapeColorAlpha, (tapeColor) & 0xFF);
        } else {
            int color = 0;
            Map<Integer, Integer[]> colorMap = RIBBON_TAPE_COLOR_MAP;
            // When bit 0x10 of T8S is clear, the low four bits index the regular tape map, so T8S
            // = 0x85 gives key 5.
            if (status.containsKey("T8S") && (status.get("T8S") & 0x10) == 0) {
                color = (status.get("T8S") & 0x0f);
            } else {
                // Otherwise a width code of 1 switches to the 4mm map keyed by T8S & 0x26. For
                // example, T8S = 0x36 gives 0x26 = 38. Without T8S the key stays 0.
                if (getTapeWidthFromStatus(status) == 1) {
                    colorMap = RIBBON_TAPE_4MM_COLOR_MAP;
                    if (status.containsKey("T8S")) {
                        color = (status.get("T8S") & 0x26);
                    }
                } else {
                    // 0xFF matches no key in the tape map, so any other width ends in the white
                    // fallback below.
                    color = 0xff;
                }
            }
            if (colorMap.containsKey(color)) {
                Integer[] tapeColor = colorMap.get(color);
                mapTapeColor.put(LWPrintTapeColorRed, tapeColor[0]);
                mapTapeColor.put(LWPrintTapeColorGreen, tapeColor[1]);
                mapTapeColor.put(LWPrintTapeColorBlue, tapeColor[2]);
                mapTapeColor.put(LWPrintTapeColorAlpha, tapeColor[3]);
            } else {
                // default color is white.
                mapTapeColor.put(LWPrintTapeColorRed, 0xFF);
                mapTapeColor.put(LWPrintTapeColorGreen, 0xFF);
                mapTapeColor.put(LWPrintTapeColorBlue, 0xFF);
                mapTapeColor.put(LWPrintTapeColorAlpha, 0xFF);
            }
        }
        return mapTapeColor;
    }

    // [interface]
    // [Get_Tape_Kind_From_Status]
    // From supporting printer, acquires tape kind information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   tape type LWPrintTapeKindXxx
    public int getTapeKindFromStatus(Map<String, Integer> status) {
        int tapeKind = 0;
        if (isBigroll(status)) {
            if (status != null && status.containsKey("BTK") && TAPE_KIND_STATUS_TO_BIGROLL.containsKey(status.get("BTK"))) {
                // BTK codes are translated through TAPE_KIND_STATUS_TO_BIGROLL, so 3 becomes 203
                // and 100 becomes 210; a code outside it gives 0.
                tapeKind = TAPE_KIND_STATUS_TO_BIGROLL.get(status.get("BTK"));
            }
        } else {
            // Outside big roll, the TR value is returned directly apart from the 255 mapping. A
            // missing TR gives 0.
            if (status != null && status.containsKey("TR") && status.get("TR") != null) {
                tapeKind = status.get("TR");
                // 255 in the status is reported as -1
                if (tapeKind == 255) {
                    tapeKind = -1;
                }
            }
        }
        LWPrintLogger.d(TAG, "getTapeKindFromStatus(): " + tapeKind);
        return tapeKind;
    }

    // [interface]
    // [Get_Tape_Option_From_Status]
    // From supporting printer, acquires tape option setting information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   tape option setting
    public Map<String, Integer> getTapeOptionFromStatus(Map<String, Integer> status) {
        Map<String, Integer> tapeOption = null;
        if (isBigroll(status)) {
            // All three big-roll keys must be present. If any is missing, the method returns null
            // rather than a partial map.
            if (status.containsKey("BO") && status.containsKey("BPD") && status.containsKey("BPS")) {
                tapeOption = new HashMap<String, Integer>();
                int option = status.get("BO");
                Integer density = status.get("BPD");
                int speed = status.get("BPS");
                tapeOption.put("TapeOptionKeyFullCut", (option & 0x04) == 0 ? 0 : 1);
                tapeOption.put("TapeOptionKeyHalfCut", (option & 0x02) == 0 ? 0 : 1);
                tapeOption.put("TapeOptionKeyDensity", density);
                // Big-roll speed code 0 reports 1, code 1 reports 2, and any other code reports 0.
                tapeOption.put("TapeOptionKeyPrintSpeed", speed == 0 ? 1 : (speed == 1 ? 2 : 0));
                tapeOption.put("TapeOptionKeyMirror", (option & 0x08) == 0 ? 0 : 1);
                tapeOption.put("TapeOptionKeyWinder", (option & 0x01) == 0 ? 0 : 1);
            }
        } else {
            // Returns null when the needed keys are absent, so callers must handle null.
            if (status.containsKey("T8O")) {
                tapeOption = new HashMap<String, Integer>();
                int option = status.get("T8O");
                tapeOption.put("TapeOptionKeyFullCut", (option & 0x20) == 0 ? 0 : 1);
                tapeOption.put("TapeOptionKeyHalfCut", (option & 0x10) == 0 ? 0 : 1);
                // Density on this path is only ever 0 or 3, while the big-roll path passes BPD
                // through as reported.
                tapeOption.put("TapeOptionKeyDensity", (option & 0x08) == 0 ? 0 : 3);
                tapeOption.put("TapeOptionKeyMirror", (option & 0x02) == 0 ? 0 : 1);
                tapeOption.put("TapeOptionKeyWinder", (option & 0x01) == 0 ? 0 : 1);
                // Speed comes from bits 0x01 and 0x40. Neither set gives 0, only 0x40 set gives 2,
                // and 0x01 set gives 1 whatever 0x40 holds, so T8O = 0x41 reports winder 1 and
                // speed 1. Because option & 0x01 is always 0 or 1, the branches cover every value
                // and the speed key is always present.
                if ((option & 0x01) == 0 && (option & 0x40) == 0) {
                    tapeOption.put("TapeOptionKeyPrintSpeed", 0);
                } else if ((option & 0x01) == 0 && (option & 0x40) == 0x40) {
                    tapeOption.put("TapeOptionKeyPrintSpeed", 2);
                } else if ((option & 0x01) == 1 && (option & 0x40) == 0 || (option & 0x01) == 1 && (option & 0x40) == 0x40) {
                    tapeOption.put("TapeOptionKeyPrintSpeed", 1);
                }
            }
        }
        return tapeOption;
    }

    // [interface]
    // [Get_Tape_Switch_From_Status]
    // From supporting printer, acquires tape switch setting information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   tape switch setting
    public Map<String, Integer> getTapeSwitchFromStatus(Map<String, Integer> status) {
        Map<String, Integer> tapeSwitch = null;
        // Returns null when TS is absent. Bit 0x20 gives the magnet flag and bit 0x10 the big-roll
        // flag.
        if (status.containsKey("TS")) {
            int switchBit = status.get("TS");
            tapeSwitch = new HashMap<String, Integer>();
            tapeSwitch.put("TapeSwitchKeyMagnet", (switchBit & 0x20) == 0 ? 0 : 1);
            tapeSwitch.put("TapeSwitchKeyBigroll", (switchBit & 0x10) == 0 ? 0 : 1);
        }
        return tapeSwitch;
    }

    // [interface]
    // Return tape callback
    // Parameters:
    //   none
    // Returns:
    //   callback tape.
    public LWPrintTapeWidthCallback getTapeWidthCallback() {
        return this.tapeWidthListener;
    }

    // [interface]
    // [Get_Tape_Width_From_Status]
    // From supporting printer, acquires tape width information.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   tape width LWPrintTapeWidthXxx
    public int getTapeWidthFromStatus(Map<String, Integer> status) {
        int tapeWidth = -1;
        if (status != null && status.containsKey("StatusKeyTapeWidth") && status.get("StatusKeyTapeWidth") != null) {
            tapeWidth = status.get("StatusKeyTapeWidth");
        } else {
            tapeWidth = -2;
        }
        // The accepted range is -1 through 12, and -1 survives as reported. A missing key (the -2
        // above), values below -1 and values above 12 all become 0.
        if (tapeWidth < -1 || tapeWidth > 12) {
            // out-of-range or missing values become 0
            tapeWidth = 0;
        }
        LWPrintLogger.d(TAG, "getTapeWidthFromStatus(): " + tapeWidth);
        return tapeWidth;
    }

    // [interface]
    // [is big roll tape]
    // Checks if it is big roll tape or not, from supporting printer.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   true : big roll tape
    //   false : not big roll tape
    public boolean isBigroll(Map<String, Integer> status) {
        // Only a BR value of exactly 1 counts as big roll. status must be non-null, since
        // containsKey is called on it directly.
        if (status.containsKey("BR") && status.get("BR") == 1) {
            return true;
        }
        return false;
    }

    // [interface]
    // Returns if this device supports print speed setting.
    // Parameters:
    //   none
    // Returns:
    //   if support returns true.
    // Note:
    //   If information is null, returns false.
    public boolean isPrintSpeedSupport () {
        String modelName = "";
        if (_printerInfo != null && _printerInfo.containsKey("usbmdl") && _printerInfo.get("usbmdl")!=null) {
            modelName = _printerInfo.get("usbmdl");
        }
        LWPrintProductInformation productInformation = new LWPrintProductInformation();
        Map<String,String> information = productInformation.getInformation(modelName);
        boolean isSupport = false;
        //if information is null
        if(information != null){
            String lowspeed =  information.get("LowSpeed");
            if (lowspeed != null) {
                // "YES" in any letter case counts as supported. Any other value, or a missing
                // entry, gives false.
                if ("YES".equalsIgnoreCase (lowspeed)) {
                    isSupport = true;
                }
            }
        }
        LWPrintLogger.d(TAG, "isPrintSpeedSupport(): " + isSupport);
        return isSupport;
    }

    // [interface]
    // [Halfcut_Support_Or_Non]
    // Get the half cut printing settings of the connected printer.
    // Parameters:
    //   no arguments
    // Returns:
    //   true:supported                            false:unsupported
    public boolean isSupportHalfCut(){
        String modelName = "";
        if (_printerInfo != null && _printerInfo.containsKey("usbmdl") && _printerInfo.get("usbmdl")!=null) {
            modelName = _printerInfo.get("usbmdl");
        }
        LWPrintProductInformation productInformation = new LWPrintProductInformation();
        Map<String,String> information = productInformation.getInformation(modelName);
        boolean isSupport = false;
        //if information is null
        if(information != null){
            String halfcut =  information.get("Halfcut");
            if (halfcut != null) {
                // Same rule as print speed: only "YES" in any letter case counts as supported.
                if ("YES".equalsIgnoreCase(halfcut)) {
                    isSupport = true;
                }
            }
        }
        LWPrintLogger.d(TAG, "isSupportHalfCut(): " + isSupport);
        return isSupport;
    }

    // [interface]
    // [is big roll tape winder]
    // Checks if it is big roll tape winder or not, from supporting printer.
    // Parameters:
    //   status : Printer status.
    // Returns:
    //   true : it is big roll tape winder.
    //   false : it is not big roll tape winder.
    public boolean isTapeWinder(Map<String, Integer> status) {
        // Only a TWS value of exactly 1 counts as a winder.
        if (status.containsKey("TWS") && status.get("TWS") == 1) {
            return true;
        }
        return false;
    }

    // [interface]
    // [Resume Of Print]
    // Resumes the print process.
    // Parameters:
    //   none
    // Returns:
    //   none
    public void resumeOfPrint() {
        // Re-sent so the resumed job reports through the current listeners.
        _printController.setDelegate(listener);
        _printController.setTapeWidthDelegate(tapeWidthListener);

        _printController.resumeOfPrint();
    }

    // [interface]
    // Set Callback.
    // Parameters:
    //   callback: Callback.
    // Returns:
    //   none
    public void setCallback(LWPrintCallback callback) {
        // Stored only; the controller receives it at the next print, preview, cancel, feed or
        // resume call.
        this.listener = callback;
    }

    // [interface]
    // Set objectType.
    // Parameters:
    //   objectType: objectType.
    // Returns:
    //   none
    public void setObjectType (Set<LWPrintObjectType> objectType) {
        _printController.setObjectType(objectType);
    }

    // [interface]
    // Set print information.
    // Parameters:
    //   printerInfo: print information.
    // Returns:
    //   none
    public void setPrinterInformation(Map<String, String> printerInfo) {
        _printController.setPrinterInformation(printerInfo);
        // _printerInfo is read back from the controller rather than kept from the argument, so
        // every model lookup in this class uses what the controller holds. Until this is called,
        // those lookups run with an empty model name.
        _printerInfo = _printController.getPrinterInformation();
        if (_printerInfo != null) {
            LWPrintLogger.d(TAG, "setPrinterInformation: " + _printerInfo.toString());
        }
    }

    // [interface]
    // Set tape callback.
    // Parameters:
    //   callback: tape callback.
    // Returns:
    //   none
    public void setTapeWidthCallback(LWPrintTapeWidthCallback callback) {
        // Stored only; it is forwarded to the controller in the same places as the main callback.
        this.tapeWidthListener = callback;
    }

}
