/*
 * Runs the WelsaTix Live sign-in screen: it wires the show-password checkbox and the sign-in
 * button. It defers moving to the organization picker until the screen is both resumed and marked
 * ready. paused follows the lifecycle, and readyToNavigate is consumed by
 * navigateToOrganizationIfReady, which onResume calls. On a configuration change it inflates the
 * layout again and carries over the typed text, checkbox states, focus and cursor position.
 */
package com.epson.printerlabel.activities.fluke;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.animation.PrinterAppHelper;

import app.ui.ActionClickListener;

import app.ui.listeners.ActivityStateHolder;

import com.epson.printerlabel.R;

/**
 * WelsaTix Live sign-in screen; on success it moves to the organization picker.
 */
public class SigninActivity extends ActivityStateHolder {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set when sign-in may proceed; navigation happens only while this is TRUE and the screen is
     * not paused.
     */
    public Boolean readyToNavigate = Boolean.FALSE;
    /**
     * paused blocks an activity start while the screen is in the background; onResume retries.
     */
    public Boolean paused = Boolean.FALSE;
    public Boolean dialogShown = Boolean.FALSE;
    public final PrinterAppHelper appHelper = new PrinterAppHelper(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, until a field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fluke_signin);
        setActionBarTitle(getString(R.string.WelsaTixLive));
        printSettingVisible = Boolean.FALSE;
        selectPrinterVisible = Boolean.FALSE;
        this.setupSigninButtons();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = Boolean.TRUE;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.paused = Boolean.FALSE;
        // Completes any navigation that became ready while the screen was paused.
        navigateToOrganizationIfReady();
    }

    /**
     * The flag is cleared before startActivity so a repeated call cannot launch the picker twice.
     * finish() takes sign-in off the back stack.
     */
    public final void navigateToOrganizationIfReady() {
        if (this.paused || !this.readyToNavigate) {
            return;
        }

        this.readyToNavigate = Boolean.FALSE;
        Intent intent = new Intent("com.epson.printerlabel.action.fluke.organization");
        appHelper.context.startActivity(intent);
        finish();
    }

    /**
     * setContentView replaces every view, so the field text, checkbox states and focused view are
     * read first and written back into the new views afterwards.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View focusedView = getCurrentFocus();
        String mail = ((EditText) findViewById(R.id.welsatix_username)).getText().toString();
        String password = ((EditText) findViewById(R.id.welsatix_password)).getText().toString();
        Boolean showPassword = ((CheckBox) findViewById(R.id.checkBox_password)).isChecked();
        Boolean keepSignedIn = ((CheckBox) findViewById(R.id.checkBox_signin)).isChecked();
        setContentView(R.layout.activity_fluke_signin);
        // The new views have no listeners yet, so the buttons must be wired again.
        setupSigninButtons();
        ((EditText) findViewById(R.id.welsatix_username)).setText(mail);
        ((EditText) findViewById(R.id.welsatix_password)).setText(password);
        ((CheckBox) findViewById(R.id.checkBox_password)).setChecked(showPassword);
        ((CheckBox) findViewById(R.id.checkBox_signin)).setChecked(keepSignedIn);
        // Restoring the checkbox does not change the field, so plain text input is set again when
        // the password is shown.
        if (showPassword) {
            ((EditText) findViewById(R.id.welsatix_password)).setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The cursor position is read from the old focused view and applied to its counterpart in
        // the new layout. Other focused views are ignored.
        if (focusedView != null) {
            int selectionStart;
            int focusedId = focusedView.getId();

            if (focusedId == R.id.welsatix_username) {
                selectionStart = ((EditText) focusedView).getSelectionStart();
                ((EditText) findViewById(R.id.welsatix_username)).requestFocus();
                ((EditText) findViewById(R.id.welsatix_username)).setSelection(selectionStart);
            } else if (focusedId == R.id.welsatix_password) {
                selectionStart = ((EditText) focusedView).getSelectionStart();
                ((EditText) findViewById(R.id.welsatix_password)).requestFocus();
                ((EditText) findViewById(R.id.welsatix_password)).setSelection(selectionStart);
            }
        }
    }

    /**
     * Called from onCreate and after each layout re-inflation. It binds the password checkbox and
     * the sign-in button to their action listeners.
     */
    public final void setupSigninButtons() {
        ((CheckBox) findViewById(R.id.checkBox_password)).setOnClickListener(new app.dialog.ActionClickListener(6, SigninActivity.this));
        Button signinButton = findViewById(R.id.welsatix_signin_button);
        // Turning off all-caps shows the button label with the case given in the resource.
        signinButton.setAllCaps(false);
        signinButton.setOnClickListener(new ActionClickListener(SigninActivity.this, 11, SigninActivity.this));
    }
}
