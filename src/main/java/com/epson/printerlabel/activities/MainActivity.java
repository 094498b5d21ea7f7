/*
 * Runs the home screen. It loads saved print preferences into DatacomApplication, starts
 * PrinterService once the license is agreed, and wires the home buttons. Dialogs are chained
 * through callbacks: onResume shows the license dialog until it is accepted, and onItemSelected
 * records acceptance and opens the usage survey. onDialogButton then stores the survey answer,
 * switches analytics on or off, and shows the welcome dialog on first start.
 * DatacomApplication.pendingIntent tracks the service: it is set when the service starts and
 * cleared in onDestroy.
 */
package com.epson.printerlabel.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.dialog.WelcomeDialogHost;
import app.dialog2.ItemSelectionCallback;
import app.dialog2.LicenseDialogFragment;
import app.dialog.PrinterPickerHost;
import app.dialog.OnDialogButtonListener;
import app.dialog.SurveyDialogFragment;
import app.dialog.WelcomeDialogFragment;
import app.animation.PrinterAppHelper;
import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.MainButtonClickListener;
import printer.AppPrefs;
import app.ui.ActionClickListener;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.services.PrinterService;
import util.AppHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends ActivityStateHolder implements PrinterPickerHost, OnDialogButtonListener, ItemSelectionCallback, WelcomeDialogHost {
    public static final int defaultFlag;
    public final PrinterAppHelper appHelper;
    /**
     * Requests several runtime permissions at once, with results going to a ResultCallback.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher;
    public LicenseDialogFragment licenseDialog = null;
    public SurveyDialogFragment usageSurveyDialog = null;
    public Boolean printerSelected = false;
    /**
     * Model chosen in the printer picker. onCreate observes it for as long as this activity lives.
     */
    public final MutableLiveData<String> selectedPrinter = new MutableLiveData<>();

    @Override
    public final void onCreate(Bundle bundle) {
        Boolean marginsStandard;
        // Each preference is read under the AppPrefs class lock and copied into a
        // DatacomApplication static, defaulting to false or 0 when absent.
        synchronized (AppPrefs.class) {
            marginsStandard = AppHelper.getPreferences(this).getBoolean("margins_standard", false);
        }
        DatacomApplication.marginsStandard = marginsStandard;
        int tapeCut;
        synchronized (AppPrefs.class) {
            tapeCut = AppHelper.getPreferences(this).getInt("tape_cut", 0);
        }
        DatacomApplication.tapeCut = tapeCut;
        Boolean halfCut;
        synchronized (AppPrefs.class) {
            halfCut = AppHelper.getPreferences(this).getBoolean("half_cut", false);
        }
        DatacomApplication.halfCut = halfCut;
        Boolean printSpeed;
        synchronized (AppPrefs.class) {
            printSpeed = AppHelper.getPreferences(this).getBoolean("print_speed", false);
        }
        DatacomApplication.printSpeed = printSpeed;
        int printDensity;
        synchronized (AppPrefs.class) {
            printDensity = AppHelper.getPreferences(this).getInt("print_density", 0);
        }
        DatacomApplication.printDensity = printDensity;

        // The service starts only after the license is accepted, and only when pendingIntent is
        // null. A non-null intent means it was already started.
        if (AppPrefs.isLicenseAgreed(this)) {
            DatacomApplication application = (DatacomApplication) this.getApplication();
            if (application.pendingIntent == null) {
                application.startService(application.pendingIntent = new Intent(application, PrinterService.class));
            }
        }

        super.onCreate(bundle);
        DatacomApplication.firstRun = Boolean.TRUE;
        this.setContentView(R.layout.activity_main);
        this.setActionBarTitle(this.getString(R.string.EngineeredBy));
        this.setupButtons();
        // The model picked in the printer picker opens the tape shop page for that model.
        this.selectedPrinter.observe(this, model -> this.appHelper.openSupportPage(model));
    }

    public final void checkPermissions() {
        int permissionCheck;
        if (Build.VERSION.SDK_INT >= 31) {
            permissionCheck = (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") == 0) ? 1 : 0;
            // Results are combined with &, so permissionCheck stays 1 only when every checked
            // permission is granted. For example, scan granted but connect denied gives 1 & 0 = 0
            // and triggers a request.
            permissionCheck &= (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0) ? 1 : 0;
            if (Build.VERSION.SDK_INT >= 33) {
                permissionCheck &= (ContextCompat.checkSelfPermission(this, "android.permission.NEARBY_WIFI_DEVICES") == 0) ? 1 : 0;
            }
        } else {
            permissionCheck = (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) ? 1 : 0;
            permissionCheck &= (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) ? 1 : 0;
        }

        if (permissionCheck == 0) {
            List<String> permissionList = new ArrayList<>();
            // On API 31 and 32 the request also includes both location permissions. From 33 it
            // asks for nearby Wi-Fi devices instead, and below 31 it asks only for the two
            // location permissions.
            if (Build.VERSION.SDK_INT >= 31) {
                permissionList.add("android.permission.BLUETOOTH_SCAN");
                permissionList.add("android.permission.BLUETOOTH_CONNECT");
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionList.add("android.permission.NEARBY_WIFI_DEVICES");
                } else {
                    permissionList.add("android.permission.ACCESS_FINE_LOCATION");
                    permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                }
            } else {
                permissionList.add("android.permission.ACCESS_FINE_LOCATION");
                permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
            }

            String[] permissions = permissionList.toArray(new String[0]);
            // Uses the launcher registered at construction. The result arrives later, so nothing
            // here waits for the grant.
            this.permissionLauncher.launch(permissions);
        }
    }

    public final void ensureServiceBound() {
        this.checkPermissions();
        // Binding happens only in the call that starts the service. When pendingIntent is already
        // set, this method neither starts nor binds.
        boolean serviceConnected = ((DatacomApplication) this.getApplication()).pendingIntent != null;
        if (!serviceConnected) {
            DatacomApplication application = (DatacomApplication) this.getApplication();
            if (application.pendingIntent == null) {
                application.startService(application.pendingIntent = new Intent(application, PrinterService.class));
            }
            Intent intent = new Intent(this, PrinterService.class);
            this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // serviceBound is set right after the bind request, before any connection callback has
            // run.
            this.serviceBound = true;
        }
    }

    public final void setupButtons() {
        Button button = this.findViewById(R.id.create_label_button);
        // A null family with Typeface.NORMAL resets each button to the default face in normal
        // style.
        button.setTypeface(null, Typeface.NORMAL);
        button.setOnClickListener(new MainButtonClickListener(this, 0));

        Button linkButton = this.findViewById(R.id.welsatix_live_button);
        linkButton.setTypeface(null, Typeface.NORMAL);
        linkButton.setOnClickListener(new ActionClickListener(this, 3, this));

        // The network-dependent button gets its enabled state right after its listener is set.
        this.updateWelsatixButton();
        Button saveButton = this.findViewById(R.id.saved_labels_button);
        saveButton.setTypeface(null, Typeface.NORMAL);
        saveButton.setOnClickListener(new MainButtonClickListener(this, 1));

        Button infoButton = this.findViewById(R.id.info_button);
        infoButton.setTypeface(null, Typeface.NORMAL);
        infoButton.setOnClickListener(new MainButtonClickListener(this, 2));

        Button buyButton = findViewById(R.id.buy_type_button);
        buyButton.setTypeface(null, Typeface.NORMAL);
        buyButton.setOnClickListener(new MainButtonClickListener(this, 3));
    }

    public final void showUsageSurvey() {
        // The fragment tag guards against stacking a second survey dialog, for example when
        // onResume runs again while one is showing.
        if (this.getSupportFragmentManager().findFragmentByTag("AboutUsageSurveyDialog") != null) return;
        Bundle args = new Bundle();
        args.putBoolean("disable_cancel", true);
        this.usageSurveyDialog = new SurveyDialogFragment();
        this.usageSurveyDialog.setArguments(args);
        this.usageSurveyDialog.show(this.getSupportFragmentManager(), "AboutUsageSurveyDialog");
    }

    public final void updateWelsatixButton() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays disabled when the connectivity service is unavailable.
        boolean enabled = false;
        if (connectivityManager != null) {
            int buildVersion = Build.VERSION.SDK_INT;
            // From API 29 the active network counts only if it uses cellular, Wi-Fi or Ethernet
            // transport. Older versions accept any network that NetworkInfo reports as connected.
            if (buildVersion >= 29) {
                android.net.Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities cm = connectivityManager.getNetworkCapabilities(network);
                if (cm != null && (cm.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || cm.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || cm.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    enabled = true;
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                enabled = networkInfo != null && networkInfo.isConnected();
            }
        }
        ((Button) findViewById(R.id.welsatix_live_button)).setEnabled(enabled);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Permissions are not requested before the license is accepted.
        if (AppPrefs.isLicenseAgreed(this)) {
            checkPermissions();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences sharedPreference = AppHelper.getPreferences(this);
        // Decides whether the usage survey is shown once the license has been accepted.
        boolean shown = sharedPreference.getBoolean("LocalConnotationContents", false);
        Bundle dialogBundle;
        if (!AppPrefs.isLicenseAgreed(this)) {
            // The tag lookup keeps a single license dialog across repeated resumes.
            if (this.getSupportFragmentManager().findFragmentByTag("LicenseDialog") == null) {
                this.licenseDialog = new LicenseDialogFragment();
                dialogBundle = new Bundle();
                dialogBundle.putBoolean("has_cancel_button", true);
                dialogBundle.putBoolean("disable_cancel", true);
                this.licenseDialog.setArguments(dialogBundle);
                this.licenseDialog.show(this.getSupportFragmentManager(), "LicenseDialog");
            }
        } else if (!shown) {
            showUsageSurvey();
        }

        this.navigating = Boolean.FALSE;
        // Button state is re-evaluated on every resume, so connectivity changes made while away
        // are picked up.
        this.updateWelsatixButton();
    }

    @Override
    public final void onDestroy() {
        DatacomApplication.appRunning = false;

        DatacomApplication application = (DatacomApplication) this.getApplication();
        // Stopping the service and clearing pendingIntent lets the next onCreate start it again.
        if (application.pendingIntent != null) {
            application.stopService(application.pendingIntent);
            application.pendingIntent = null;
        }

        boolean sameCountry = Locale.getDefault().getCountry().equals(DatacomApplication.localeCountry);
        // A change of locale country since localeCountry was set relaunches the splash screen.
        if (!sameCountry) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing splash instance forward and closes the
            // activities above it, instead of stacking a new one.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(splashIntent);
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDialogButton(int which) {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(this);
        // Neutral and negative both count as declining. Any other value records nothing but still
        // runs the startup check below.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_NEGATIVE:
                AppPrefs.saveSurveyConsent(this, false);
                firebase.setAnalyticsCollectionEnabled(false);
                AppPrefs.markSurveyAnswered(this);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                AppPrefs.saveSurveyConsent(this, true);
                firebase.setAnalyticsCollectionEnabled(true);
                AppPrefs.markSurveyAnswered(this);
        }

        SharedPreferences shared = AppHelper.getPreferences(this);
        // startup defaults to true, so the welcome dialog appears after the first survey answer.
        // It is set to false with a synchronous commit before the dialog opens, and
        // onItemSelected(-2) sets it back to true.
        boolean start = shared.getBoolean("startup", true);
        SharedPreferences.Editor editor;
        if (start) {
            editor = shared.edit();
            editor.putBoolean("startup", false);
            editor.commit();
        }

        if (start) {
            WelcomeDialogFragment welcomeDialog = new WelcomeDialogFragment();
            welcomeDialog.show(this.getSupportFragmentManager(), "");
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replacing the content view discards the old buttons and their listeners, so setupButtons
        // must run again.
        this.setContentView(R.layout.activity_main);
        this.setupButtons();
    }

    @Override
    public final void onItemSelected(int id) {
        // Only -2 and -1 do anything. -2 restores the startup flag and closes the screen. -1
        // records license acceptance, only if not yet agreed, and moves on to the survey. Other
        // ids are ignored.
        if (id != -2) {
            if (id == -1 && !AppPrefs.isLicenseAgreed(this)) {
                SharedPreferences sp = AppHelper.getPreferences(this);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("license_is_agreed", true);
                edit.apply();
                this.showUsageSurvey();
            }
        } else {
            SharedPreferences sp = AppHelper.getPreferences(this);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("startup", true);
            edit.apply();
            this.finish();
        }

    }

    static {
        defaultFlag = 0;
    }

    public MainActivity() {
        ResultCallback onResult = new ResultCallback(0);
        // Result launchers must be registered before the activity starts, so this is done at
        // construction.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), onResult);
        // appHelper holds this activity, and onCreate's observer uses it to open the support page
        // for a chosen model.
        this.appHelper = new PrinterAppHelper(this);
    }
}
