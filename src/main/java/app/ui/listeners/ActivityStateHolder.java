/*
 * Base activity state shared by the printer screens. In onResume it binds PrinterService when
 * FlukePrefs allows it; PrinterServiceConnection then stores the binder and calls
 * attachPrinterCallbacks, which installs listeners, starts discovery and a status query, and
 * refreshes the menu's status icon. onPause reverses this: it clears the status listener unless a
 * print is running, stops discovery and unbinds. Pause, resume and the printer menu move the
 * shared DatacomApplication.autoSearchState between 1, 2 and 3, and discovery starts only in state
 * 1. Receivers registered in onCreate are unregistered in onDestroy, and mainHandler with
 * DeferredTask brings wait-dialog and icon work onto the UI thread.
 */
package app.ui.listeners;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.SplashActivity;
import com.epson.printerlabel.services.PrinterService;
import util.AlertHelper;

import app.dialog.BaseActivity;
import app.dialog.WaitDialogFragment;
import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.printer.PrinterBinder;
import app.printer.ButtonClickListener;
import app.printer.DismissCallback;
import app.printer2.FlukePrefs;
import app.printer.PrinterStatus;
import util.LabelHelper;

import java.util.Locale;

public abstract class ActivityStateHolder extends BaseActivity {

    /**
     * Set to the latest created or resumed activity, so it refers to whichever subclass was last
     * in front; this class only ever assigns it, in onCreate and onResume.
     */
    public static ActivityStateHolder instance;

    public Boolean printSettingVisible = true;
    /**
     * True from the bindService call in onResume until unbindService in onPause; it guards the
     * unbind so that it runs only after a bind.
     */
    public boolean serviceBound = false;
    /**
     * Menu item that carries the link-status icon. It is null until onCreateOptionsMenu runs, and
     * updateStatusIcon does nothing while it is null.
     */
    public MenuItem selectPrinterItem = null;

    public Boolean hideOptionsMenu = false;
    public Boolean savedLabelsEditVisible = false;
    public Boolean printSettingClicked = false;
    public Boolean showBackButton = false;
    public Boolean navigating = false;
    public Boolean selectPrinterVisible = true;
    public Boolean flukeSignOutVisible = false;
    public Boolean actionBarTextVisible = false;
    public MenuItem actionBarTextItem = null;
    public String actionBarTitleText = "";

    /**
     * PrinterServiceConnection sets this while the service is bound and resets it to null on
     * disconnect; the printer methods here check it before use.
     */
    public PrinterBinder printerService = null;

    /**
     * Posts DeferredTask runs to the UI thread, so hideWaitDialog and onPrinterAttached can be
     * called from any thread while the dialog and the icon are still touched on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final PrinterServiceConnection serviceConnection
            = new PrinterServiceConnection(this);

    /**
     * Each of these callbacks forwards a status change to onPrinterAttached through
     * PrinterStatusCallback.
     */
    public final PrinterStatusCallback discoverCallback
            = new PrinterStatusCallback(this);

    public final PrinterStatusCallback jobCallback
            = new PrinterStatusCallback(this);

    public final PrinterStatusCallback statusCallback
            = new PrinterStatusCallback(this);

    public WaitDialogFragment waitDialog;

    /**
     * Type 0 finishes the activity on a language broadcast, and type 1 watches Bluetooth bond
     * changes. Each field is set to null once unregistered, so each receiver is unregistered at
     * most once.
     */
    public ReceiverCallback languageReceiver = new ReceiverCallback(0, this);
    public ReceiverCallback bluetoothReceiver = new ReceiverCallback(1, this);

    public final void setActionBarTitle( String text) {
        // The view comes from the custom action-bar layout that onCreate installs.
        final TextView tv = this.findViewById(R.id.action_bar_title);
        tv.setText(text);
    }

    /**
     * Discovery starts only when the service is bound, autoSearchState is 1 and no print is running.
     * The state check and the start run under the service lock.
     */
    public void startPrinterDiscovery() {
        if (this.printerService == null) {
            return;
        }
        Boolean b = false;
        if (DatacomApplication.autoSearchState.intValue() == 1) {
            b = true;
        }
        if (b) {
            PrinterService service = this.printerService.service;
            synchronized (service.lock) {
                // The discoverer is given the service's own discoveryCallback before it starts.
                // While a print is running the request is dropped, not queued.
                if (service.status != PrinterStatus.PRINTING) {
                    service.discoverer.setCallback(service.discoveryCallback);
                    service.discoverer.startDiscover(service);
                }
            }
        }
    }

    /**
     * Starts a status query of the selected printer when its device error is -16 or selectedCopies is 2.
     * Nothing happens without a bound service or a selection.
     */
    public void connectPrinter() {
        if (this.printerService == null) {
            return;
        }
        Boolean b = false;
        PrinterInfo p = PrinterRegistry.INSTANCE.getSelected();
        // -16 is the device error that ReceiverCallback sets when the selected printer's Bluetooth
        // bond is lost, so a lost bond leads to a new status query here.
        if (p != null && p.getDeviceError() == -16) {
            b = true;
        }
        // Either condition is enough: error -16 on a selected printer, or selectedCopies equal to
        // 2 whatever the error is.
        if (b || DatacomApplication.selectedCopies.intValue() == 2) {
            p = PrinterRegistry.INSTANCE.getSelected();
            if (p != null) {
                PrinterService.startStatusQuery(this.printerService.service, p);
            }
        }
    }

    /**
     * Only stops discovery; the binding and any running status query are left as they are.
     */
    public void disconnectPrinter() {
        if (this.printerService != null) {
            PrinterService.stopDiscovery(printerService.service);
        }
    }

    /**
     * Cancels the status query under the service lock, the same lock that guards the service
     * status in the other methods here.
     */
    public final void closeDriver() {
        if (this.printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                service.statusQuery.cancel();
            }
        }
    }

    public final void updateStatusIcon() {
        if (this.selectPrinterItem == null) {
            return;
        }
        // getLinkStatus 0 maps to the connected icon and 2 to the not-connected icon; every other
        // value, for example 1, maps to the error icon.
        int status = LabelHelper.getLinkStatus();
        Integer i;
        if (status == 0) {
            i = R.drawable.ic_stat_connected;
        } else if (status != 2) {
            i = R.drawable.ic_stat_error;
        } else {
            i = R.drawable.ic_stat_notconnected;
        }
        selectPrinterItem.setIcon(i);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new activity takes over instance first, so static callers reach the activity that is
        // being built.
        instance = this;
        ActionBar actionBar = this.getSupportActionBar();

        // The first call clears DISPLAY_SHOW_HOME and the second sets DISPLAY_SHOW_CUSTOM; the
        // mask in each call leaves the other display flags unchanged.
        actionBar.setDisplayOptions(
                0, ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);

        // Inflated against the action bar's themed context so the title follows the action-bar
        // theme; setCustomView then places it in the bar.
        View actionBarView = LayoutInflater.from(actionBar.getThemedContext())
                            .inflate(R.layout.layout_actionbar_title, null);

        actionBar.setCustomView(actionBarView);

        /**
         * LANGUAGE/REGION CHANGE
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.epson.printerlabel.broadcast.language_updated");

        if (languageReceiver != null) {
            // The null check is needed because the field is cleared once the receiver is
            // unregistered.
            this.registerReceiver(languageReceiver, intentFilter);
        }

        /**
         * BLUETOOTH CHANGE
         */
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        if (bluetoothReceiver != null) {
            // One receiver handles all three Bluetooth actions, so the single unregister call in
            // onDestroy removes all three registrations.
            this.registerReceiver(bluetoothReceiver, filter1);
            this.registerReceiver(bluetoothReceiver, filter2);
            this.registerReceiver(bluetoothReceiver, filter3);
        }

        // Restart from the splash screen when the font scale has changed
        if (getResources().getConfiguration().fontScale != DatacomApplication.fontScale) {
            // appRunning is reset before the splash activity starts. CLEAR_TOP removes activities
            // above an existing splash instance.
            DatacomApplication.appRunning = false;
            // The fontScale test is exact float equality: 1.0 against 1.15 restarts from the
            // splash screen, while equal values carry on. This activity itself is not finished
            // here.
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
            return;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Visibility comes from the public Boolean flags, which subclasses set before the menu is
        // built; a later change to a flag shows only once the menu is created again.
        getMenuInflater().inflate(R.menu.menu_activity_base, menu);
        this.selectPrinterItem = menu.findItem(R.id.menuSelectPrinter);
        menu.findItem(R.id.menuSelectSavedLabelsEdit).setVisible(savedLabelsEditVisible);
        selectPrinterItem.setVisible(selectPrinterVisible);
        menu.findItem(R.id.menuFlukeSignOut).setVisible(flukeSignOutVisible);
        this.actionBarTextItem = menu.findItem(R.id.action_bar_text);
        actionBarTextItem.setVisible(actionBarTextVisible);
        actionBarTextItem.setTitle(actionBarTitleText);

        menu.findItem(R.id.menuPrintSetting).setVisible(printSettingVisible);
        // The icon is refreshed here because selectPrinterItem was null until now, so any earlier
        // updateStatusIcon call did nothing.
        this.updateStatusIcon();
        return true;
    }

    @Override
    public void onDestroy() {
        /**
         * LANGUAGE/REGION CHANGE
         */
        Boolean b = false;
        Locale locale = Locale.getDefault();
        // A default country that differs from localeCountry sends language_updated, which
        // finishes the other registered activities.
        if (!locale.getCountry().equals(DatacomApplication.localeCountry)) {
            b = true;
        }
        if (b) {
            Intent intent = new Intent();
            intent.setAction("com.epson.printerlabel.broadcast.language_updated");
            sendBroadcast(intent);
        }

        // The language receiver can already be gone here, because ReceiverCallback type 0
        // unregisters it and sets the field to null before finishing.
        if (this.languageReceiver != null) {
            this.unregisterReceiver(this.languageReceiver);
            this.languageReceiver = null;
        }

        if (this.bluetoothReceiver != null) {
            this.unregisterReceiver(this.bluetoothReceiver);
            this.bluetoothReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuPrintSetting:
                // printSettingClicked blocks a second launch of print settings until the next
                // onResume.
                if (printSettingClicked) {
                    // A repeated tap falls through to the superclass instead of opening a second
                    // settings screen.
                    return super.onOptionsItemSelected(item);
                }
                printSettingClicked = true;
                Intent intent = new Intent("com.epson.printerlabel.action.printsetting");
                startActivity(intent);
                return true;
            case R.id.menuSelectPrinter:
                // Discovery is stopped before choosing a printer. An autoSearchState of 1 is moved to
                // 3.
                this.disconnectPrinter();
                if (DatacomApplication.autoSearchState.equals(1)) {
                    DatacomApplication.setAutoSearchState(3);
                }
                DatacomApplication.firstRun = true;
                PrinterInfo p = PrinterRegistry.INSTANCE.getSelected();
                int status = LabelHelper.getLinkStatus();
                // Status 0 shows the connected dialog with the selected model, 2 opens printer
                // selection, and anything else passes the selected device error to AlertHelper.showAlert.
                switch (status) {
                    case 0:
                        String model = p.model;
                            // The dialogName tag lookup stops a second tap from stacking another
                            // PrinterConnectedDialog while one is showing.
                            if (getSupportFragmentManager().findFragmentByTag("dialogName") == null) {
                                PrinterConnectedDialog dialog = new PrinterConnectedDialog();
                                Bundle b = new Bundle();
                                b.putString("select_printer_model_key", model);
                                dialog.setArguments(b);
                                dialog.show(getSupportFragmentManager(), "dialogName");
                            }
                        break;
                    case 2:
                        Intent intent1 = new Intent("com.epson.printerlabel.action.selectprinter");
                        startActivity(intent1);
                        break;
                    default:
                        AlertHelper.showAlert(this, p.getDeviceError(), true, new DismissCallback(),
                                new ButtonClickListener(this, 0), null);
                        break;
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // An autoSearchState of 1 becomes 2 here and onResume turns 2 back into 1. The exception is
        // selectedCopies 2, where onResume sets 3 instead.
        if (DatacomApplication.autoSearchState.equals(1)) {
            DatacomApplication.setAutoSearchState(2);
        }

        // The listener is detached only when no print is running, so a print started on this
        // screen keeps its listener after a pause.
        if (printerService != null) {
            PrinterService service = printerService.service;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.statusListener = null;
                }
            }
        }
        // Discovery is stopped even when the status listener was kept.
        disconnectPrinter();

        if (this.serviceBound) {
            this.unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the whole menu while hideOptionsMenu is true.
        return !hideOptionsMenu;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the wait dialog saved under the same tag in onSaveInstanceState; the result is
        // null when none was saved.
        this.waitDialog = (WaitDialogFragment)
                getSupportFragmentManager().getFragment(savedInstanceState, "wait_dialog_fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // Both flags are reset on every resume, which enables the print settings item again after
        // returning from that screen.
        navigating = false;
        printSettingClicked = false;

        // Example: leaving in state 1 gives 2 in onPause. On resume with selectedCopies 1 it
        // becomes 1 again; with selectedCopies 2 the first test sets 3 and the second test leaves
        // it at 3. This class never changes state 0.
        if (!DatacomApplication.autoSearchState.equals(0)) {
            if (DatacomApplication.selectedCopies.equals(2)) {
                DatacomApplication.setAutoSearchState(3);
            }
        }
        if (DatacomApplication.autoSearchState.equals(2)) {
            DatacomApplication.setAutoSearchState(1);
        }

        // bindService returns before the connection exists; attachPrinterCallbacks runs later,
        // from PrinterServiceConnection.onServiceConnected.
        if (FlukePrefs.isPrinterServiceAllowed(this)) {
            Intent intent = new Intent(this, PrinterService.class);
            bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.serviceBound = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The fragment is saved only while it has a dialog, since getDialog is null before the
        // dialog is created.
        if (this.waitDialog != null &&
                this.waitDialog.getDialog() != null) {

            getSupportFragmentManager()
                    .putFragment(outState, "wait_dialog_fragment", this.waitDialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void hideWaitDialog() {
        // Posts DeferredTask type 0, which dismisses waitDialog on the main thread when it is set.
        this.mainHandler.post(new DeferredTask(this,0));
    }

    public void onPrinterSelected(PrinterInfo p) {
        final String selectedKey = PrinterRegistry.INSTANCE.selectedKey;
        // Acts only when p's serial number equals the registry's selectedKey; a null key or any
        // other printer is ignored. p is registered, then a due status query starts and discovery
        // stops, in that order.
        if (selectedKey != null) {
            if (selectedKey.equals(p.getSerialNumber())) {
                PrinterRegistry.INSTANCE.register(p);
                this.connectPrinter();
                this.disconnectPrinter();
            }
        }
    }

    public void onPrinterDisconnected() {
    }

    public void onProgress(int i1, int i2) {}

    public void onPrinterError(int errorCode, int errorDetail) {}

    public void removePrinter(PrinterInfo p) {
        // Removes p's entry from the registry's templates, keyed by serial number.
        PrinterRegistry.INSTANCE.templates.remove(p.getSerialNumber());
    }

    /**
     * Listeners are installed only while no print is running. After that, discovery starts, a
     * status query starts if due, and the icon is refreshed.
     */
    public void attachPrinterCallbacks() {
        if (this.printerService != null) {
            PrinterService service = this.printerService.service;
            PrinterStatusCallback callback = this.discoverCallback;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.statusListener = callback;
                }
            }
        }
        if (this.printerService != null) {
            PrinterService service = this.printerService.service;
            PrinterStatusCallback callback = this.jobCallback;
            synchronized (service.lock) {
                if (service.status != PrinterStatus.PRINTING) {
                    service.discoveryListener = callback;
                }
            }
        }
        // These three calls run even without a binder; the first two return early in that case,
        // and only the icon refresh does work.
        startPrinterDiscovery();
        connectPrinter();
        updateStatusIcon();
    }

    public void onPrinterAttached(PrinterInfo p) {
        // Cancels the status query, stores p, then posts DeferredTask type 1 so the icon is
        // updated on the main thread from the new registry state.
        this.closeDriver();
        PrinterRegistry.INSTANCE.register(
                p);
        this.mainHandler.post(new DeferredTask(this,1));
    }

    public final void showWaitDialog() {
        // Each call replaces the earlier reference with a new fragment. getDialog is still null
        // right after construction, so the fragment's own setCancelable is the one that takes
        // effect.
        this.waitDialog = new WaitDialogFragment();
        this.waitDialog.setCancelable(false);
        if (this.waitDialog.getDialog() != null) {
            this.waitDialog.getDialog()
                    .setCancelable(false);
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, at the
        // cost of losing the add if the state is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(this.waitDialog, "wait_dialog_fragment")
                .commitAllowingStateLoss();
    }
}
