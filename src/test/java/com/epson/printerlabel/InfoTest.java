/*
 * Exercises the Information screen and the main screen's buy-tape flow with Robolectric. It also
 * checks the app's restart through the splash when the font scale or the locale country changes.
 * Every test first launches once and agrees, so later launches come up without the licence and
 * survey dialogs. openInfo reaches the Information screen from a fresh launch. Each row is checked
 * by the intents it starts, which are read from the activity's shadow in the order they were
 * started.
 */
package com.epson.printerlabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.epson.printerlabel.activities.InformationActivity;
import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.SplashActivity;
import util.AppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.db.DatabaseHelper;
import app.dialog.PrinterPickerDialogFragment;
import app.ui.listeners.ActivityStateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** The Information screen, the buy-tape button, the restart on a locale or font change. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Read through the app's helper, so the tests see the same preferences the app writes.
     */
    private final SharedPreferences prefs = AppHelper.getPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void agreed() {
        // The agreement is stored in preferences, so each test's own launch starts past the
        // first-start dialogs.
        AppRun.agree(AppRun.launch());
    }

    private InformationActivity openInfo() {
        MainActivity main = (MainActivity) AppRun.launch();
        main.findViewById(R.id.info_button).performClick();
        // The click only records the start; next then creates and resumes the screen it asked for.
        return AppRun.next(main);
    }

    @Test
    public void infoRowsDoTheirJobs() throws Exception {
        InformationActivity info = openInfo();
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.lbl_version_info)).getText().toString());
        info.findViewById(R.id.lbl_company).performClick();
        // getNextStartedActivity consumes each recorded start, so each click is checked by the
        // call that follows it.
        assertEquals("http://www.labelmaker.example/", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.layout_privacypolicy).performClick();
        assertEquals(info.getString(R.string.PrivacyStatementURL), shadowOf(info).getNextStartedActivity().getDataString());

        info.findViewById(R.id.layout_license).performClick();
        // Lets the dialog fragment's commit run, so the dialog exists.
        AppRun.idle(0);
        // The dialog's message must match the English licence asset, decoded as UTF-8.
        try (InputStream in = info.getAssets().open("license/en/license.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    shadowOf(AppRun.dialog(info, "LicenseDialog")).getMessage().toString());
        }
        AppRun.press(info, "LicenseDialog", DialogInterface.BUTTON_POSITIVE);

        // No activity handles the other app yet, so the row opens its store page.
        info.findViewById(R.id.layout_epson_labeleditormobile).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.epson.labeleditormobile",
                shadowOf(info).getNextStartedActivity().getDataString());
        ComponentName editor = new ComponentName("com.epson.labeleditormobile", "com.epson.labeleditormobile.Main");
        // Registering that app's launcher activity makes the same row start the app itself.
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(editor);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(editor, launcher);
        info.findViewById(R.id.layout_epson_labeleditormobile).performClick();
        assertEquals(editor, shadowOf(info).getNextStartedActivity().getComponent());
    }

    @Test
    public void editorRowIsHiddenInRussia() {
        // The ru-rRU qualifiers apply a Russian locale before openInfo's launch.
        RuntimeEnvironment.setQualifiers("ru-rRU");
        assertEquals(View.INVISIBLE, openInfo().findViewById(R.id.layout_epson_labeleditormobile).getVisibility());
    }

    @Test
    public void surveySwitchOffEmptiesTheQueueAndOnAsksTheSurvey() {
        // One row is put in tbl_pending, so the test can see the switch-off empty it.
        ContentValues row = new ContentValues();
        row.put("data", "print log");
        DatabaseHelper queue = new DatabaseHelper(RuntimeEnvironment.getApplication());
        queue.getWritableDatabase().insert("tbl_pending", null, row);
        InformationActivity info = openInfo();
        // The switch is checked because the agreement made in the setup allowed the survey.
        assertTrue(info.surveySwitch.isChecked());

        // Turning the switch off takes effect at once on the preference, on analytics collection
        // and on the queue.
        info.surveySwitch.performClick();
        assertFalse(prefs.getBoolean("allow_usage_survey", true));
        assertFalse(FirebaseAnalytics.getInstance(info).collectionEnabled);
        assertEquals(0, DatabaseUtils.queryNumEntries(queue.getReadableDatabase(), "tbl_pending"));

        // Turning the switch on first asks through the survey dialog; the preference becomes true
        // only after its positive button is pressed.
        info.surveySwitch.performClick();
        AppRun.idle(0);
        AppRun.press(info, "AboutUsageSurveyDialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("allow_usage_survey", false));
        assertTrue(info.surveySwitch.isChecked());
    }

    /** The next web page the activity opened (permission requests skipped). */
    private static String page(Activity activity) {
        Intent intent;
        // Skips permission requests and any other start until a VIEW intent appears; each call
        // consumes the start it passes over.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent.getDataString();
    }

    @Test
    public void buyTapeOpensTheShopPageAndInTheUsForThePickedModel() {
        // The page's country and language come from the default locale at the time of the click.
        Locale.setDefault(Locale.US);
        MainActivity main = (MainActivity) AppRun.launch();
        main.findViewById(R.id.buy_type_button).performClick();
        AppRun.idle(0);
        ((PrinterPickerDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogName")).picker.setValue(3);
        AppRun.press(main, "dialogName", DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://go.vendor.example/redirect.aspx?CN2=US&CTC=LwBuyTape&LG2=en&PRN=LabelWorks_LW-PX800&OSV=ARDAPI_1.0.35",
                page(main));

        // Under the UK locale the second click opens the page without any picker being pressed,
        // and the page names another model than the first one did.
        Locale.setDefault(Locale.UK);
        main.findViewById(R.id.buy_type_button).performClick();
        assertEquals("http://go.vendor.example/redirect.aspx?CN2=GB&CTC=LwBuyTape&LG2=en&PRN=LabelWorks_LW-600P&OSV=ARDAPI_1.0.35",
                page(main));
    }

    @Test
    public void fontScaleChangeBringsBackTheSplash() {
        InformationActivity info = openInfo();
        // The new scale is set before recreate, so the recreated activity reads it.
        RuntimeEnvironment.setFontScale(1.3f);
        // As the system does for a change the manifest entry does not handle.
        info.recreate();
        AppRun.idle(0);
        // recreate replaces info with a new object, so the splash is looked for from the activity
        // the app keeps in ActivityStateHolder.instance.
        Activity splash = AppRun.next(ActivityStateHolder.instance);
        assertTrue(splash instanceof SplashActivity);
        // The application records the scale it restarted for.
        assertEquals(1.3f, DatacomApplication.fontScale, 0f);
        // As in a launch, 1200 ms lets the splash move on to the main screen.
        AppRun.idle(1200);
        assertTrue(AppRun.next(splash) instanceof MainActivity);
    }

    @Test
    public void localeCountryChangeBringsBackTheSplash() {
        MainActivity main = (MainActivity) AppRun.launch();
        // The country changes to GB while the language stays English.
        RuntimeEnvironment.setQualifiers("en-rGB");
        // As the system does for a change the manifest entry does not handle.
        main.recreate();
        AppRun.idle(0);
        Activity splash = AppRun.next(main);
        assertTrue(splash instanceof SplashActivity);
        assertEquals("GB", DatacomApplication.localeCountry);
    }
}
