/*
 * Edits the print settings kept in DatacomApplication statics: standard margins, tape cut, half
 * cut, print speed and density. onCreate loads the controls from those statics and queries
 * LWPrintProductInformation with the selected printer's serial number for half-cut and speed
 * support. It dims and disables what is unsupported, or everything when no printer is selected.
 * onPause writes all five values to shared preferences. The tape-feed actions record whether a cut
 * follows, connect to the selected printer with printCallback and show a wait dialog. Printer
 * events post PrintSettingRunnable modes and schedule timeoutTask 10 seconds later, and onPause
 * cancels it.
 */
package com.epson.printerlabel.activities;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.epson.lwprint.sdk.LWPrintProductInformation;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import util.AlertHelper;

import app.dialog.ActionClickListener;

import connection.PrinterConnector;

import app.printer2.FlukePrefs;
import app.printer.PrinterStatus;

import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.PrintSettingRadioCheckedListener;
import app.ui.listeners.PrintSettingRunnable;
import app.ui.listeners.PrintSettingSwitchCheckedListener;

import app.dialog.ItemSelection;
import app.dialog.PickerDialogFragment;

import app.common.AppCallback;

import util.LabelHelper;

public class PrintSettingActivity extends ActivityStateHolder implements ItemSelection {

    public static final int DEFAULT_REQUEST = 0;
    /**
     * Used by startTapeSend and startTapeSendCut to reach the selected printer.
     */
    public final PrinterConnector printConnector = new PrinterConnector(this);
    public final PrintSettingActivity activity = this;
    public RadioGroup blankButtonGroup;
    public Switch tapeCutSwitch;
    public Switch halfCutSwitch;
    public RadioGroup speedGroup;
    public ImageView tapeFeedIcon;
    public ImageView tapeFeedCutIcon;
    /**
     * densityButton and densityLabel are both bound to R.id.btn_density, so they refer to the same
     * view.
     */
    public Button densityButton;
    /**
     * Starts TRUE and is replaced in onCreate by the printer's "Halfcut" capability, or FALSE
     * without a printer. updateHalfCutState reads it.
     */
    public Boolean halfCutSupported = Boolean.TRUE;
    public Button densityLabel = null;
    /**
     * onValueSelected reads the picked value from this picker, so it must be set before that
     * callback fires.
     */
    public PickerDialogFragment densityPicker = null;
    /**
     * false for a plain tape feed and true for feed-and-cut. It is set before the connection
     * starts.
     */
    public boolean isCutAfterPrint = false;
    /**
     * Mode-1 runnable posted 10 seconds after a disconnect or attach. onPause removes it so it
     * cannot run after the activity pauses.
     */
    public final PrintSettingRunnable timeoutTask = new PrintSettingRunnable(this, 1);
    /**
     * Passed as the connection listener by both tape-feed actions.
     */
    public final AppCallback printCallback = new AppCallback(27, this);

    /**
     * Applies one enabled state to both tape-feed controls. Each icon swaps between its normal
     * drawable and its "_d" drawable, and the icon and its containing layout are enabled or
     * disabled together.
     */
    public final void setTapeFeedEnabled(boolean isTapeFeedEnabled) {
        tapeFeedIcon.setImageResource(isTapeFeedEnabled ? R.drawable.tape_feed_setting : R.drawable.tape_feed_setting_d);
        tapeFeedIcon.setEnabled(isTapeFeedEnabled);
        ((LinearLayout) findViewById(R.id.layout_tapefeed)).setEnabled(isTapeFeedEnabled);

        tapeFeedCutIcon.setImageResource(isTapeFeedEnabled ? R.drawable.tape_cut_setting : R.drawable.tape_cut_setting_d);
        tapeFeedCutIcon.setEnabled(isTapeFeedEnabled);
        ((LinearLayout) findViewById(R.id.layout_tapefeedandcut)).setEnabled(isTapeFeedEnabled);
    }

    /**
     * Half cut stays usable only while tape cut is on. Tape cut on and supported gives an enabled
     * switch at full opacity. Tape cut on, unsupported and unchecked gives a disabled, dimmed
     * switch with its check untouched. Tape cut off, or unsupported while checked, unchecks,
     * disables and dims it.
     */
    public final void updateHalfCutState(boolean isTapeCutChecked) {
        if (isTapeCutChecked && halfCutSupported || isTapeCutChecked && !halfCutSwitch.isChecked()) {
            halfCutSwitch.setEnabled(halfCutSupported);
            halfCutSwitch.setAlpha(halfCutSupported ? 1.0f : 0.5f);
        } else {
            halfCutSwitch.setChecked(false);
            halfCutSwitch.setEnabled(false);
            halfCutSwitch.setAlpha(0.5f);
        }
    }

    @Override
    public final void onValueSelected() {
        // parseInt throws NumberFormatException if the picked value is not an integer.
        String selected = (String)densityPicker.getSelectedValue();
        densityLabel.setText(selected);
        DatacomApplication.printDensity = Integer.parseInt(selected);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_printsetting);
        setActionBarTitle(getString(R.string.Print_Setting));
        selectPrinterVisible = true;
        printSettingVisible = false;

        blankButtonGroup = findViewById(R.id.onoffbtn_blank);
        // The second constructor argument tells the shared listener classes which control fired.
        blankButtonGroup.setOnCheckedChangeListener(new PrintSettingRadioCheckedListener(this, 0));

        tapeCutSwitch = findViewById(R.id.onoffbtn_tapecut);
        tapeCutSwitch.setOnCheckedChangeListener(new PrintSettingSwitchCheckedListener(this, 0));

        halfCutSwitch = findViewById(R.id.onoffbtn_halfcut);
        halfCutSwitch.setOnCheckedChangeListener(new PrintSettingSwitchCheckedListener(this, 1));

        speedGroup = findViewById(R.id.onoffbtn_speed);
        speedGroup.setOnCheckedChangeListener(new PrintSettingRadioCheckedListener(this, 1));

        densityLabel = findViewById(R.id.btn_density);
        tapeFeedIcon = findViewById(R.id.iv_tapefeed);
        tapeFeedCutIcon = findViewById(R.id.iv_tapefeedandcut);

        densityButton = findViewById(R.id.btn_density);
        densityButton.setOnClickListener(new ActionClickListener(4, this));

        // Controls are first loaded from the stored statics. The printer checks below can then
        // override or disable them.
        if (DatacomApplication.marginsStandard) {
            blankButtonGroup.check(R.id.RadioButtonB1);
        } else {
            blankButtonGroup.check(R.id.RadioButtonB2);
        }

        // Tape cut is on for any tapeCut other than 2.
        tapeCutSwitch.setChecked(DatacomApplication.tapeCut != 2);
        halfCutSwitch.setChecked(DatacomApplication.halfCut);

        if (DatacomApplication.printSpeed) {
            speedGroup.check(R.id.RadioButtonS1);
        } else {
            speedGroup.check(R.id.RadioButtonS2);
        }

        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        int printerDensity = DatacomApplication.printDensity;
        densityLabel.setText(String.valueOf(printerDensity));

        PrinterInfo layoutInfo = labelRegistry.getSelected();
        String model = layoutInfo != null ? layoutInfo.model : null;

        // Without a selected printer, half cut is unchecked and disabled and speed is forced to S1
        // and locked. Both tape-feed controls are disabled.
        if (model == null) {
            halfCutSwitch.setChecked(false);
            halfCutSwitch.setEnabled(false);
            halfCutSwitch.setAlpha(0.5f);
            halfCutSupported = Boolean.FALSE;
            speedGroup.check(R.id.RadioButtonS1);
            speedGroup.setEnabled(false);
            speedGroup.setAlpha(0.5f);
            findViewById(R.id.RadioButtonS1).setEnabled(false);
            findViewById(R.id.RadioButtonS2).setEnabled(false);
            setTapeFeedEnabled(false);
        } else {
            halfCutSwitch.setChecked(DatacomApplication.halfCut);

            if (DatacomApplication.printSpeed) {
                speedGroup.check(R.id.RadioButtonS1);
            } else {
                speedGroup.check(R.id.RadioButtonS2);
            }

            boolean isHalfCutEnabled = false;
            String serialNumber = layoutInfo.serialNumber;

            // Any exception from the lookup leaves the flag false, so an unknown serial number
            // counts as unsupported.
            try {
                isHalfCutEnabled = "YES".equals((String) new LWPrintProductInformation().getInformation(serialNumber).get("Halfcut"));
            } catch (Exception ignored) {
            }

            halfCutSupported = isHalfCutEnabled;

            boolean isFastModeEnabled = false;
            try {
                // Support comes from the "LowSpeed" key. When it is not "YES", S1 is forced and
                // the whole group is disabled.
                isFastModeEnabled = "YES".equals((String) new LWPrintProductInformation().getInformation(serialNumber).get("LowSpeed"));
            } catch (Exception ignored) {
            }

            // Comparing the primitive with Boolean.FALSE unboxes it, so this is the same as
            // testing !isFastModeEnabled.
            if (isFastModeEnabled == Boolean.FALSE) {
                speedGroup.check(R.id.RadioButtonS1);
            }

            speedGroup.setEnabled(isFastModeEnabled);

            // Disabling a RadioGroup does not disable its buttons, so each child is disabled as
            // well.
            for (int i = 0; i < speedGroup.getChildCount(); i++) {
                speedGroup.getChildAt(i).setEnabled(isFastModeEnabled);
            }

            if (!isFastModeEnabled) {
                speedGroup.setAlpha(0.5f);
            } else {
                speedGroup.setAlpha(1.0f);
            }

            // Runs after halfCutSupported holds the printer's capability, which the method reads.
            updateHalfCutState(tapeCutSwitch.isChecked());

            // Tape feed is offered only when the selected printer reports device error 0.
            if (layoutInfo.getDeviceError() == 0) {
                setTapeFeedEnabled(true);
            } else {
                setTapeFeedEnabled(false);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        boolean marginsStandard = DatacomApplication.marginsStandard;
        synchronized (FlukePrefs.class) {
            SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
            editor.putBoolean("margins_standard", marginsStandard);
            editor.commit();
        }
        int tapeCut = DatacomApplication.tapeCut;
        synchronized (FlukePrefs.class) {
            SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
            editor.putInt("tape_cut", tapeCut);
            editor.commit();
        }
        Boolean halfCut = DatacomApplication.halfCut;
        synchronized (FlukePrefs.class) {
            SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
            editor.putBoolean("half_cut", halfCut);
            editor.commit();
        }
        boolean printSpeed = DatacomApplication.printSpeed;
        synchronized (FlukePrefs.class) {
            SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
            editor.putBoolean("print_speed", printSpeed);
            editor.commit();
        }
        int printDensity = DatacomApplication.printDensity;
        synchronized (FlukePrefs.class) {
            SharedPreferences.Editor editor = AppHelper.getPreferences(this).edit();
            editor.putInt("print_density", printDensity);
            editor.commit();
        }
        disconnectPrinter();
        mainHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle.getBoolean("BLANK_BUTTON")) {
            blankButtonGroup.check(R.id.RadioButtonB1);
        } else {
            blankButtonGroup.check(R.id.RadioButtonB2);
        }
        tapeCutSwitch.setChecked(bundle.getBoolean("TAPECUT_BUTTON"));
        halfCutSwitch.setChecked(bundle.getBoolean("HALFCUT_BUTTON"));
        if (bundle.getBoolean("SPEED_BUTTON")) {
            speedGroup.check(R.id.RadioButtonS1);
        } else {
            speedGroup.check(R.id.RadioButtonS2);
        }
        // Restores only the density label text, not DatacomApplication.printDensity.
        densityLabel.setText(bundle.getInt("PRINT_DENSITY") + "");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each radio group is saved as a boolean: true for B1 or S1, false for the other button.
        bundle.putBoolean("BLANK_BUTTON", blankButtonGroup.getCheckedRadioButtonId() == R.id.RadioButtonB1);
        bundle.putBoolean("TAPECUT_BUTTON", tapeCutSwitch.isChecked());
        bundle.putBoolean("HALFCUT_BUTTON", halfCutSwitch.isChecked());
        bundle.putBoolean("SPEED_BUTTON", speedGroup.getCheckedRadioButtonId() == R.id.RadioButtonS1);
        // Throws NumberFormatException if the density label's text is not an integer.
        bundle.putInt("PRINT_DENSITY", Integer.parseInt(densityLabel.getText().toString()));
    }

    /**
     * Marks the request as a feed without a cut, connects to the selected printer with
     * printCallback, then shows the wait dialog.
     */
    public void startTapeSend(View view) {
        Log.d(getClass().getSimpleName(), "startTapeSend");
        isCutAfterPrint = false;

        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        PrinterInfo layoutInfo = labelRegistry.getSelected();
        if (layoutInfo != null) {
            printConnector.connect(layoutInfo, printCallback);
        }
        showWaitDialog();
    }

    /**
     * Same as startTapeSend, but sets isCutAfterPrint so a cut follows the feed.
     */
    public void startTapeSendCut(View view) {
        Log.d(getClass().getSimpleName(), "doTapeSendCut");
        isCutAfterPrint = true;

        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        PrinterInfo layoutInfo = labelRegistry.getSelected();
        if (layoutInfo != null) {
            printConnector.connect(layoutInfo, printCallback);
        }
        showWaitDialog();
    }

    @Override
    public final void onPrinterDisconnected() {
        // Posts mode 2 and schedules timeoutTask for 10 seconds later.
        mainHandler.post(new PrintSettingRunnable(this, 2));
        mainHandler.postDelayed(timeoutTask, 10000L);
    }

    @Override
    public final void onPrinterError(int statusCode, int errorCode) {
        // errorCode takes priority. Otherwise the mapped statusCode is shown unless it maps to
        // 1000. The wait dialog is hidden in every case.
        if (errorCode != 0) {
            AlertHelper.showAlert(this, errorCode);
        } else if (statusCode != 0) {
            int result = LabelHelper.mapStatusCode(statusCode);
            if (result != 1000) {
                AlertHelper.showAlert(this, result);
            }
        }
        hideWaitDialog();
    }

    @Override
    public final void attachPrinterCallbacks() {
        if (printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.jobListener = jobCallback;
                }
            }
        }
        if (printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.discoveryListener = discoverCallback;
                }
            }
        }
        connectPrinter();
    }

    @Override
    public final void onPrinterAttached(PrinterInfo layoutInfo) {
        // Posts mode 3 when the link status is 0 and mode 0 otherwise. Removing timeoutTask before
        // re-posting leaves a single pending copy and restarts its 10-second delay.
        disconnectPrinter();
        PrinterRegistry.INSTANCE.register(layoutInfo);
        int linkStatus = LabelHelper.getLinkStatus();
        Handler handler = mainHandler;
        handler.post(linkStatus == 0 ? new PrintSettingRunnable(this, 3) : new PrintSettingRunnable(this, 0));
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 10000L);
    }

    @Override
    public final void connectPrinter() {
        if (printerService != null) {
            PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
            PrinterInfo layoutInfo = labelRegistry.getSelected();
            if(layoutInfo != null) {
                PrinterService.startStatusQuery(printerService.service, layoutInfo);
            }
        }
    }

}
