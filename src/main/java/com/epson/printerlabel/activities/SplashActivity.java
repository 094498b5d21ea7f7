package com.epson.printerlabel.activities;

import app.label.LabelRegistry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.activity.e_2;

import app.dialog.BaseActivity;
import app.dialog2.DialogKeyListener;
import app.printer.ButtonClickListener;
import app.printer2.PrinterPrefs;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.m3;

import java.util.Locale;

/**
 * Splash screen that restores the saved default printer and posts splashTimeoutTask after 1200 ms.
 */
public class SplashActivity extends BaseActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final e_2 splashTimeoutTask = new e_2(11, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // A fresh start (no saved state) while busyFlag is already set shows a dialog and skips
        // the initialization below.
        if (bundle == null && DatacomApplication.busyFlag) {
            m3.e(this, 2006, Boolean.FALSE, new ButtonClickListener(this, 2), null, new DialogKeyListener(3, this));
            return;
        }
        DatacomApplication.busyFlag = true;
        LabelRegistry labelRegistry = LabelRegistry.INSTANCE;
        labelRegistry.templates.clear();
        labelRegistry.selectedKey = null;
        DatacomApplication application = DatacomApplication.instance;
        String defaultPrinter;
        // Locks PrinterPrefs.class, the monitor any static synchronized method of PrinterPrefs
        // uses.
        synchronized (PrinterPrefs.class) {
            defaultPrinter = h3.t(application).getString("printer", null);
        }
        if (defaultPrinter != null) {
            labelRegistry.selectedKey = defaultPrinter;
        }
        DatacomApplication.selectedContent = Locale.getDefault().getCountry();
        DatacomApplication.labelScale = getResources().getConfiguration().fontScale;
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the Back key; it is returned unhandled without calling super.
        if (i == 4) {
            return false;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The pending timeout is removed; onResume posts it again, restarting the full 1200 ms
        // wait.
        this.handler.removeCallbacks(this.splashTimeoutTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The timeout is not posted while a fragment tagged "dialogName" is found.
        if (getSupportFragmentManager().findFragmentByTag("dialogName") == null) {
            this.handler.postDelayed(this.splashTimeoutTask, 1200L);
        }
    }
}
