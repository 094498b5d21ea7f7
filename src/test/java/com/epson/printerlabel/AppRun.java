/*
 * Simulates the system's activity and service lifecycle for the tests on top of Robolectric.
 * launch starts the splash from a launcher intent and follows it to the next screen. next resolves
 * whatever an activity started, and start and close keep a static back stack in which only the top
 * is resumed. The service registered by printerService is handed the app's start command whenever
 * start or idle sees a new pending intent. The stack, the service and the last delivered intent
 * are static, so they carry over between calls until launch or printerService resets them.
 */
package com.epson.printerlabel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.epson.printerlabel.activities.SplashActivity;
import com.epson.printerlabel.services.PrinterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.printer.PrinterStandIn;

/**
 * Runs the app the way the system does: from its launcher activity, following each activity it
 * starts, with the printer service bound.
 */
public final class AppRun {
    /** The back stack, top last; an activity below the top is stopped. */
    private static final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * Controller of the service registered by printerService; it is null until that has run, and
     * while it is null no service start is delivered.
     */
    private static ServiceController<PrinterService> service;
    /**
     * The pending intent last delivered as a start command, compared by identity so that each
     * intent is delivered once.
     */
    private static Intent startDelivered;

    /**
     * Hands Robolectric a created PrinterService for bindService (Robolectric does not create
     * bound services itself).
     */
    public static PrinterService printerService() {
        // create runs onCreate. The binder from onBind is then registered for the app's component,
        // so a bindService for PrinterService connects to this same instance.
        service = Robolectric.buildService(PrinterService.class).create();
        // A new service has had no start delivered yet.
        startDelivered = null;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PrinterService.class), service.get().onBind(null));
        return service.get();
    }

    /**
     * The start command of the printer service, as the system delivers it once the app started the
     * service (the app keeps that start's intent in DatacomApplication.pendingIntent).
     */
    private static void deliverServiceStarts() {
        // Skips when no service was registered, or when the service belongs to another application
        // object than the current one, as one left from an earlier test would.
        if (service == null || service.get().getApplication() != RuntimeEnvironment.getApplication()) {
            return;
        }
        Intent started = ((DatacomApplication) RuntimeEnvironment.getApplication()).pendingIntent;
        // Reference comparison: when a later idle sees the same pending intent again, it is not
        // delivered twice.
        if (started != null && started != startDelivered) {
            startDelivered = started;
            // Flags 0 and start id 1 are passed on every delivery.
            service.startCommand(0, 1);
        }
    }

    /** The launcher's start of the app's process: the splash, then the screen it opens. */
    public static Activity launch() {
        // Reset so the splash sees a first start of the process; StartTest builds a second splash
        // without this reset to reach the already-running case.
        DatacomApplication.appRunning = false;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The dropped controllers are neither paused nor destroyed; a new launch simply forgets
        // them.
        stack.clear();
        SplashActivity splash = start(SplashActivity.class, intent);
        // Advances the main looper's clock by 1200 ms, so work the splash posted with a delay
        // inside that time runs and the splash can start the next screen.
        idle(1200);
        Activity main = next(splash);
        // The splash is closed only after next has put the following screen above it, so close
        // finds it below the top and only destroys it.
        close(splash);
        return main;
    }

    /**
     * The user's answers on the main screen of a first start: the licence agreed, the usage survey
     * allowed, the welcome closed; then the screen is left.
     */
    public static void agree(Activity main) {
        press((FragmentActivity) main, "LicenseDialog", DialogInterface.BUTTON_POSITIVE);
        press((FragmentActivity) main, "AboutUsageSurveyDialog", DialogInterface.BUTTON_POSITIVE);
        // The welcome dialog is shown under an empty tag.
        press((FragmentActivity) main, "", DialogInterface.BUTTON_POSITIVE);
        // Closing main leaves the stack empty, so nothing is resumed.
        close(main);
    }

    /**
     * The activity that from started, created and resumed as the system would (the system's
     * permission requests aside).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric records the app's permission requests as started activities; they are
        // skipped because no screen answers them.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            // No further activity was started.
            return null;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            // The class named by the resolved activity is loaded and started with the original
            // intent as it is.
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity for intent; the one below it stops. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (!stack.isEmpty()) {
            // As the system does, the current top pauses and stops before the new activity is
            // created.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // Delivered between create and start, so a service start requested in onCreate reaches the
        // service before the activity's onStart runs.
        deliverServiceStarts();
        controller.start().postCreate(null).resume().visible();
        stack.add(controller);
        // Runs the tasks the new activity posted for now, such as fragment commits.
        idle(0);
        return controller.get();
    }

    /** Leaves the activity as the system does when it finishes; the one below comes back. */
    public static void close(Activity activity) {
        activity.finish();
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get() == activity) {
                // Only removing the top pauses and stops it and resumes the one below. An activity
                // lower in the stack was already stopped by start, so it is only destroyed.
                boolean top = i == stack.size() - 1;
                ActivityController<?> controller = stack.remove(i);
                (top ? controller.pause().stop() : controller).destroy();
                if (top && !stack.isEmpty()) {
                    // restart then resume brings the activity below back from the stopped state.
                    stack.get(stack.size() - 1).restart().resume();
                }
                break;
            }
        }
        // An activity that is not on the stack is only finished; in either case the posted work
        // then runs.
        idle(0);
    }

    /** Lets the app's threads answer, running what they post, until done (at most some seconds). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1500 rounds of a 10 ms sleep, about 15 seconds in all. Each round is
        // followed by running the main looper's due tasks, so results posted by other threads are
        // handled.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The printer stand-in announced on the network, as Android's NsdManager reports it. */
    public static NsdServiceInfo announce(PrinterStandIn printer) {
        // The shadow keeps the listeners that the app registered with NsdManager.
        ShadowNsdManager nsd = shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName("LW-PX800 office");
        service.setServiceType("_pdl-datastream._tcp.");
        // Listeners are looked up under the type without the trailing dot that the found service
        // carries.
        for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners("_pdl-datastream._tcp")) {
            listener.onServiceFound(service);
        }
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName("LW-PX800 office");
        resolved.setHost(InetAddress.getLoopbackAddress());
        resolved.setPort(printer.port());
        resolved.setAttribute("usb_MDL", printer.model);
        resolved.setAttribute("product", "(EPSON " + printer.model + ")");
        // Resolve listeners are keyed by the found service object, so the same instance must be
        // passed.
        for (NsdManager.ResolveListener listener : nsd.getResolveListeners(service)) {
            listener.onServiceResolved(resolved);
        }
        // Returned so a test can later report the same service as lost.
        return service;
    }

    public static void idle(long millis) {
        // Service starts are delivered first, then the main looper runs every task due within
        // millis; 0 runs only what is due now.
        deliverServiceStarts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The framework dialog of the fragment shown under tag. */
    public static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has that tag; a fragment whose dialog is not an AlertDialog fails
        // the cast.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Presses a button of the dialog shown under tag. */
    public static void press(FragmentActivity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        // Lets the click's posted effects run, such as showing the next dialog.
        idle(0);
    }
}
