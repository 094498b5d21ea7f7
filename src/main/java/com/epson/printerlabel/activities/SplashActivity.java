/*
 * Splash screen that prepares app state and then, after a delay, runs splashTimeoutTask. On a
 * fresh start while appRunning is already set, onCreate shows alert 2006 and skips setup.
 * Otherwise it sets appRunning, clears the registry templates and selection, restores the selected
 * printer key from the "printer" preference, and records the locale country and font scale.
 * onResume schedules the task 1200 ms ahead unless a fragment tagged "dialogName" is present, and
 * onPause cancels it, so each resume restarts the full delay.
 */
package com.epson.printerlabel.activities;

import app.label.PrinterRegistry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import task.PostedTask;

import app.dialog.BaseActivity;
import app.dialog2.DialogKeyListener;
import app.printer.ButtonClickListener;
import app.printer2.PrinterPrefs;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import util.AppHelper;
import util.AlertHelper;

import java.util.Locale;

public class SplashActivity extends BaseActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PostedTask splashTimeoutTask = new PostedTask(11, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // A fresh start (no saved state) while appRunning is already set shows a dialog and skips
        // the initialization below.
        if (bundle == null && DatacomApplication.appRunning) {
            AlertHelper.showAlert(this, 2006, Boolean.FALSE, new ButtonClickListener(this, 2), null, new DialogKeyListener(3, this));
            return;
        }
        DatacomApplication.appRunning = true;
        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        labelRegistry.templates.clear();
        labelRegistry.selectedKey = null;
        DatacomApplication application = DatacomApplication.instance;
        String defaultPrinter;
        // The preference is read while holding the PrinterPrefs class monitor, so it does not
        // interleave with other code synchronized on that class.
        synchronized (PrinterPrefs.class) {
            defaultPrinter = AppHelper.getPreferences(application).getString("printer", null);
        }
        // With no saved printer, selectedKey stays null as cleared just above.
        if (defaultPrinter != null) {
            labelRegistry.selectedKey = defaultPrinter;
        }
        DatacomApplication.localeCountry = Locale.getDefault().getCountry();
        DatacomApplication.fontScale = getResources().getConfiguration().fontScale;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // For Back, this returns false without calling super, so the default back handling in
        // super.onKeyDown is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.handler.removeCallbacks(this.splashTimeoutTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While the fragment tagged "dialogName" is present, the timeout is not scheduled.
        if (getSupportFragmentManager().findFragmentByTag("dialogName") == null) {
            this.handler.postDelayed(this.splashTimeoutTask, 1200L);
        }
    }
}
