/*
 * Tests the first start of the app. This covers the licence dialog, which keeps coming back until
 * agreed, the usage survey, the welcome and the printer service bound after it. It also covers a
 * second start while the app is already running. No test agrees beforehand, so each launch begins
 * with the licence dialog. The answers are read back through the same preferences the app writes.
 */
package com.epson.printerlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;

import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.SplashActivity;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the licence gate, the usage survey and the welcome. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final SharedPreferences prefs = AppHelper.getPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void startReachesMainScreenBehindTheLicence() {
        // Without agreement, the licence dialog is shown over the main screen.
        Activity main = AppRun.launch();
        assertTrue(main instanceof MainActivity);
        assertNotNull(main.findViewById(R.id.create_label_button));
        assertNotNull(main.findViewById(R.id.buy_type_button));
        assertNotNull(AppRun.dialog((MainActivity) main, "LicenseDialog"));
        // Nothing printer-related before agreement.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void licenceComesBackUntilAgreedAndCancelClosesTheApp() {
        MainActivity main = (MainActivity) AppRun.launch();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LicenseDialog")).dismiss();
        // The dialog was dismissed without an answer; a pause and resume of the screen must show
        // it again.
        AppRun.idle(0);
        main.onPause();
        main.onResume();
        AppRun.idle(0);
        assertNotNull(AppRun.dialog(main, "LicenseDialog"));
        // The negative answer finishes main and leaves the licence not agreed.
        AppRun.press(main, "LicenseDialog", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertFalse(prefs.getBoolean("license_is_agreed", false));
    }

    @Test
    public void surveyAnswerIsSavedAndWelcomeBindsTheServiceOnce() {
        // Registered so the bind after the welcome connects to this instance.
        PrinterService service = AppRun.printerService();
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.press(main, "LicenseDialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("license_is_agreed", false));
        AppRun.press(main, "AboutUsageSurveyDialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("allow_usage_survey", false));
        assertTrue(FirebaseAnalytics.getInstance(main).collectionEnabled);
        // The survey's positive answer also sets LocalConnotationContents.
        assertTrue(prefs.getBoolean("LocalConnotationContents", false));
        // The welcome, shown under an empty tag, starts and binds the printer service.
        AppRun.press(main, "", DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrinterService.class.getName(), started.getComponent().getClassName());
        assertTrue(main.serviceBound);
        // The binder that main holds is the service's own binder.
        assertEquals(service.binder, main.printerService);

        // The next start asks neither the licence nor the survey, and shows no welcome.
        AppRun.close(main);
        // The agreement and answers saved in preferences carry over to this launch.
        MainActivity again = (MainActivity) AppRun.launch();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("LicenseDialog"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("AboutUsageSurveyDialog"));
        assertNull(again.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void secondStartWhileRunningShowsAppRunning() {
        AppRun.launch();
        // Built directly, without the appRunning reset that launch makes, so the app sees itself
        // as already running.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(AppRun.dialog(second, "dialogName"));
        // Confirming the message finishes the second splash.
        AppRun.press(second, "dialogName", DialogInterface.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
    }
}
