/*
 * An Android bound service that owns the printer SDK object, a discoverer set up for one mDNS
 * service type, and a StatusQuery, all of which callers reach through the binder. The static
 * helpers take the service as a parameter and coordinate through its lock field. The status field
 * gates whether a status query may start. Each start command resets the auto-search state and
 * schedules a PostedTask on the main thread ten seconds later.
 */
package com.epson.printerlabel.services;

import app.label.PrinterInfo;
import app.label.PrinterInfoBuilder;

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

import task.StatusQuery;
import app.ui.listeners.PrinterStatusCallback;
import task.PostedTask;

/**
 * Bound service that owns one LWPrint, one discoverer and one StatusQuery, shared by every caller.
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

	public final StatusQuery statusQuery;
	public final PrinterEventListener printCallback;
	public final PrinterEventListener errorCallback;

	/**
	 * startStatusQuery reads this field and refuses to start a query while it is PRINTING.
	 */
	public PrinterStatus status = PrinterStatus.READY;

	public final Object lock = new Object();
	public final Handler handler;

	@SuppressWarnings("unused")
	public final LinkedHashMap foundPrinters;
	
	public PrinterService() {
		ArrayList<String> list = new ArrayList<>();
		list.add("_pdl-datastream._tcp.local.");
		// The discoverer looks for the "_pdl-datastream._tcp.local." service type, limited to the
		// known models, over every connection type. Multicast is turned off for Wi-Fi.
		discoverer = new LWPrintDiscoverPrinter(list, KnownPrinterModels.knownModels, EnumSet.of(LWPrintDiscoverConnectionType.ConnectionTypeAll));
		discoverer.disableMulticastOnWifi();
		statusQuery = new StatusQuery(this);
		printCallback = new PrinterEventListener(this);
		errorCallback = new PrinterEventListener(this);
		handler = new Handler(Looper.getMainLooper());
		foundPrinters = new LinkedHashMap();
	}
	
	/**
	 * First makes the map the LWPrint target, then wraps it. The map's name becomes the model, its
	 * usbmdl entry becomes the serial number, and the whole map is kept as properties.
	 */
	public static PrinterInfo createPrinterInfo(PrinterService service, Map printerInfo) {

		service.printer.setPrinterInformation(printerInfo);
		String serialNumber = (String)printerInfo.get("usbmdl");
		PrinterInfoBuilder layoutSettings = new PrinterInfoBuilder();
		layoutSettings.model = (String)printerInfo.get("name");
		layoutSettings.properties = printerInfo;
		layoutSettings.serialNumber = serialNumber;
		PrinterInfo layoutInfo = new PrinterInfo(layoutSettings);

		return layoutInfo;
	}

	public static void stopDiscovery(PrinterService service) {
		// Uses the same lock as startStatusQuery, so stopping discovery never interleaves with
		// starting a job.
		synchronized(service.lock) {
			service.discoverer.stopDiscover();
		}
	}

	public static void startStatusQuery(PrinterService service, PrinterInfo layout) {		
		synchronized(service.lock) {

			StatusQuery statusQuery;
		
		    statusQuery = service.statusQuery;
		    boolean isRunning;
		    // Lock order is the service lock, then the StatusQuery monitor. Taking them in the
		    // reverse order elsewhere risks deadlock.
		    synchronized(statusQuery) {
		        isRunning = false;
		        // The thread reference is read under the StatusQuery monitor, so a thread that is
		        // being replaced is not seen half-set.
		        Thread thread = statusQuery.thread;
		        if(thread != null) {
		            isRunning = thread.isAlive();
		        }
		    }

		    // start only when no query thread is alive and no job is printing
		    if(!isRunning && service.status != (PrinterStatus.PRINTING)) {
		        // Errors from the started query are reported through errorCallback rather than
		        // printCallback.
		        service.statusQuery.start(layout, service.errorCallback);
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
		if( intent != null ){
			intent.toString();
		}
	
		// Every start command restarts the automatic search (autoSearchState 1).
		DatacomApplication.setAutoSearchState(1);
		
		Handler handler = new Handler( Looper.getMainLooper() );
		// Ten seconds is 10*1000 milliseconds. The task runs on the main looper with code 14 and
		// this service.
		handler.postDelayed( new PostedTask( 14 , this ), 10*1000 );
		
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // can then be null, which the check above handles.
        return START_STICKY;

	}

}
