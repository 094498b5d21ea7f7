package com.epson.printerlabel.services;

import app.label.LayoutInfo;
import app.label.LayoutSettings;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintDiscoverConnectionType;
import com.epson.lwprint.sdk.LWPrintDiscoverPrinter;
import com.epson.printerlabel.DatacomApplication;

import app.printer.PrinterEventListener;
import app.printer.PrinterBinder;

import app.printer.KnownPrinterModels;
import app.printer.PrinterStatus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import task.PrintTask;
import app.ui.listeners.PrinterStatusCallback;

/**
 * Bound service that owns one LWPrint, one discoverer and one PrintTask, shared by every caller.
 */
public class PrinterService extends Service {

	public static final int VERSION_CODE = 0;

	
	public PrinterStatusCallback statusListener;
	public PrinterStatusCallback jobListener;
	public PrinterStatusCallback discoveryListener;

	public final PrinterEventListener discoveryCallback = new PrinterEventListener(this);

	public final PrinterBinder binder = new PrinterBinder(this);
	public final LWPrint printer = new LWPrint(this);
	public final LWPrintDiscoverPrinter discoverer;

	public final PrintTask printTask;
	public final PrinterEventListener printCallback;
	public final PrinterEventListener errorCallback;

	public PrinterStatus status = PrinterStatus.READY;

	public final Object lock = new Object();
	public final Handler handler;

	@SuppressWarnings("unused")
	public final LinkedHashMap pendingJobs;
	
	public PrinterService() {
		ArrayList<String> list = new ArrayList<>();
		// Discovery looks for this DNS-SD service type only, with multicast turned off on Wi-Fi.
		list.add("_pdl-datastream._tcp.local.");
		discoverer = new LWPrintDiscoverPrinter(list, KnownPrinterModels.knownModels, EnumSet.of(LWPrintDiscoverConnectionType.ConnectionTypeAll));
		discoverer.disableMulticastOnWifi();
		printTask = new PrintTask(this);
		printCallback = new PrinterEventListener(this);
		errorCallback = new PrinterEventListener(this);
		// Work posted here runs on the main thread.
		handler = new Handler(Looper.getMainLooper());
		pendingJobs = new LinkedHashMap();
	}
	
	public static LayoutInfo createPrintJob(PrinterService labelPrint, Map printerInfo) {

		// The printer info is applied to the shared LWPrint before the layout is built. The
		// "usbmdl" value is stored as serialNumber.
		labelPrint.printer.setPrinterInformation(printerInfo);
		String installedMedia = (String)printerInfo.get("usbmdl");
		LayoutSettings layoutSettings = new LayoutSettings();
		layoutSettings.model = (String)printerInfo.get("name");
		layoutSettings.properties = printerInfo;
		layoutSettings.serialNumber = installedMedia;
		LayoutInfo layoutInfo = new LayoutInfo(layoutSettings);

		return layoutInfo;
	}

	public static void stopDiscovery(PrinterService labelPrint) {
		// Uses the same lock as startPrintJob, so stopping discovery never interleaves with
		// starting a job.
		synchronized(labelPrint.lock) {
			labelPrint.discoverer.stopDiscover();
		}
	}

	public static void startPrintJob(PrinterService labelPrint, LayoutInfo layout) {		
		synchronized(labelPrint.lock) {

			PrintTask printTask;
		
		    printTask = labelPrint.printTask;
		    boolean isRunning;
		    // Lock order is the service lock, then the PrintTask monitor. Taking them in the
		    // reverse order elsewhere risks deadlock.
		    synchronized(printTask) {
		        isRunning = false;
		        Thread thread = printTask.thread;
		        if(thread != null) {
		            isRunning = thread.isAlive();
		        }
		    }

		    // start only when no print thread is alive and no job is printing
		    if(!isRunning && labelPrint.status != (PrinterStatus.PRINTING)) {
		        labelPrint.printTask.start(layout, labelPrint.errorCallback);
		    }
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent is null when the system restarts this sticky service.
		if( intent != null ){
			intent.toString();
		}
	
		// Every start command resets the copy count to 1.
		DatacomApplication.setCopiesCount(1);
		
		Handler handler = new Handler( Looper.getMainLooper() );
		// Runs 10 seconds (10*1000 ms) after each start command.
		handler.postDelayed( new androidx.activity.e_2( 14 , this ), 10*1000 );
		
        return START_STICKY;

	}

}
