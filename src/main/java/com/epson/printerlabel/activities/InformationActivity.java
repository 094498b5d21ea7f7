/*
 * Shows the information screen: a company link, the version text, privacy policy, license and
 * label-editor links, and a usage-survey switch. initViews wires every view and is called from
 * both onCreate and onConfigurationChanged, because setContentView there replaces the views and
 * their listeners. hideRegionalItems must follow it, since it looks up a view of the new layout.
 * The switch starts from the stored allow_usage_survey preference, and onDialogButton sets the
 * switch, saves the consent through SurveyPrefs and turns Firebase Analytics collection on or off.
 */
package com.epson.printerlabel.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.epson.printerlabel.R;
import util.AppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.InformationClickListener;
import app.ui.listeners.SettingsCheckedListener;

import app.printer2.SurveyPrefs;

import app.dialog.OnDialogButtonListener;
import app.dialog.SurveyDialogFragment;
import app.dialog2.ItemSelectionCallback;
import app.dialog2.LicenseDialogFragment;

public class InformationActivity extends ActivityStateHolder implements OnDialogButtonListener, ItemSelectionCallback {

    public final InformationActivity self = this;
    public boolean surveyPending = false;
    public boolean resumedFlag = false;
    public LicenseDialogFragment surveyListener = null;
    public SurveyDialogFragment surveyDialog = null;
    public Switch surveySwitch;

    /**
     * Static, so the value is shared by every instance and outlives a single screen; initViews,
     * onItemSelected and onDialogButton all set it to true.
     */
    public static Boolean dialogShown = false;
    public boolean initialized = false;

    public final void initViews() {

        TextView companyLabel = (TextView) findViewById(R.id.lbl_company);
        companyLabel.setClickable(true);
        // Each clickable row gets its own InformationClickListener, told apart by the integer
        // passed with this activity.
        companyLabel.setOnClickListener(new InformationClickListener(this, 0));
        TextView verLabel = (TextView) findViewById(R.id.lbl_version_info);
        StringBuilder versionText = new StringBuilder(getString(R.string.lbl_copyright_version));
        versionText.append(" ");
        PackageManager packageManager = getPackageManager();
        String version;
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            // With no package info, the version text ends with an empty string after the space.
            version = "";
        }
        versionText.append(version);
        verLabel.setText(versionText.toString());

        ((LinearLayout)findViewById(R.id.layout_privacypolicy)).setOnClickListener(new InformationClickListener(this, 1));
        ((LinearLayout)findViewById(R.id.layout_license)).setOnClickListener(new InformationClickListener(this, 2));



        surveySwitch = (Switch) findViewById(R.id.usage_survey_switch);
        SharedPreferences prefs = AppHelper.getPreferences(this);
        // Consent defaults to off when the preference has never been written.
        boolean valueConsent = prefs.getBoolean("allow_usage_survey", false);
        // The stored consent is applied before the listener is attached, so this toggle does not
        // fire SettingsCheckedListener.
        if( valueConsent ) {
            surveySwitch.toggle();
        }
        dialogShown = true;
        surveySwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this, 0, this));
        RelativeLayout layout_send_usage = (RelativeLayout) findViewById((R.id.layout_send_usage));

        ((LinearLayout)findViewById(R.id.layout_epson_labeleditormobile)).setOnClickListener(
                new InformationClickListener(this, 3));

    }

    // Hide the label editor entry for RU and BY locales.
    public final void hideRegionalItems() {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        // Only the country of the first configured locale is checked; INVISIBLE hides the row but
        // keeps its space in the layout.
        if ("RU".equals(locale.getCountry()) || "BY".equals(locale.getCountry())) {


            ((LinearLayout)findViewById(R.id.layout_epson_labeleditormobile)).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onItemSelected(int pos) {
        dialogShown=true;
        surveyPending = false;
    }

    @Override
    public final void onDialogButton(final int id) {
        /* Set Firebase Analytics settings accordingly */
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Positive turns consent on, and negative and neutral both turn it off. Any other id
        // changes neither the switch nor the stored consent, but still clears surveyPending below.
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                // setChecked fires the switch's SettingsCheckedListener when the state actually
                // changes.
                surveySwitch.setChecked(true);
                SurveyPrefs.saveSurveyConsent(self, true);
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                surveySwitch.setChecked(false);
                SurveyPrefs.saveSurveyConsent(self, false);
                firebaseAnalytics.setAnalyticsCollectionEnabled(false);
                break;
        }
        dialogShown=true;
        surveyPending = false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating the layout discards the old views, so the title and every listener are set
        // up again.
        setContentView(R.layout.activity_information);
        setActionBarTitle(getString(R.string.Info));
        initialized = true;
        initViews();

        hideRegionalItems();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        setActionBarTitle(getString(R.string.Info));
        initialized = true;
        initViews();
        hideRegionalItems();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // resumedFlag is cleared under the activity's monitor, while surveyPending is written
        // outside it.
        synchronized (this) {
            resumedFlag = false;
        }
        surveyPending = false;
    }
}
