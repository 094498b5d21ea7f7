package com.epson.printerlabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.epson.printerlabel.activities.SplashActivity;
import com.epson.printerlabel.services.PrinterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app the way the system does: from its launcher activity, following each activity it
 * starts, with the printer service bound.
 */
public final class AppRun {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Hands Robolectric a created PrinterService for bindService (Robolectric does not create
     * bound services itself).
     */
    public static PrinterService printerService() {
        PrinterService service = Robolectric.buildService(PrinterService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PrinterService.class), service.onBind(null));
        return service;
    }

    /** The launcher's start of the app's process: the splash, then the screen it opens. */
    public static Activity launch() {
        DatacomApplication.busyFlag = false;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = start(SplashActivity.class, intent);
        idle(1200);
        return next(splash);
    }

    /**
     * The activity that from started, created and resumed as the system would (the system's
     * permission requests aside).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity for intent. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    /** Leaves the activity as the system does when the user backs out of it. */
    public static void close(Activity activity) {
        activity.finish();
        controllers.remove(activity).pause().stop().destroy();
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The framework dialog of the fragment shown under tag. */
    public static AlertDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** Presses a button of the dialog shown under tag. */
    public static void press(FragmentActivity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        idle(0);
    }
}
