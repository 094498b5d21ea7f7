/*
 * Lists the organizations from DatacomApplication and sends taps to an ItemClickListener. It also
 * handles returning after sign-out: onStart opens sign-in while DatacomApplication.signedOut is
 * set, and onPause clears the flag and finishes.
 */
package com.epson.printerlabel.activities.fluke;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.dialog.ItemClickListener;

import app.ui.listeners.ActivityStateHolder;

import app.ui.ItemAdapter;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;

/**
 * Organization picker listing DatacomApplication.organizations.
 */
public class FlukeOrganizationActivity extends ActivityStateHolder {

    public ItemAdapter organizationAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fluke_organization);

        setActionBarTitle(getString(R.string.SelectOrganization));
        printSettingVisible = Boolean.FALSE;
        selectPrinterVisible = Boolean.FALSE;

        // The adapter wraps the shared organizations list directly, so it shows whatever that list
        // holds when the screen is created.
        organizationAdapter = new ItemAdapter(this, DatacomApplication.organizations, 1);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(organizationAdapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 4, this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // signedOut is set by sign-out in ProjectsActivity; on returning here, the sign-in screen
        // opens instead.
        if (DatacomApplication.signedOut) {
            Intent intent = new Intent("com.epson.printerlabel.action.fluke.signin");
            startActivity(intent);
        }
    }

    /**
     * Launching sign-in from onStart pauses this screen. The flag is cleared here, once, and the
     * screen finishes so it is not left behind sign-in. Without the reset, every later start would
     * reopen sign-in.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (DatacomApplication.signedOut) {
            DatacomApplication.signedOut = Boolean.FALSE;
            this.finish();
        }
    }
}
