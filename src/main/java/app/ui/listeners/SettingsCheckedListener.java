/*
 * Checked-change handler whose type sets the meaning of owner and context. Type 0 drives the
 * usage-survey switch on an InformationActivity, type 1 writes a SettingItem value and updates a
 * SettingsAdapter, and any other type stores the state in a ToggleItem. For the survey, switching
 * on opens the survey dialog, while switching off saves the refusal, stops analytics collection
 * and empties the pending table. resumedFlag stays true while the handler runs, so a nested call
 * is turned away.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.InformationActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.db.DatabaseHelper;
import app.dialog.SurveyDialogFragment;
import app.printer.settings.SettingItem;
import app.printer.settings.ToggleItem;
import app.printer2.FlukePrefs;
import app.ui.SettingsAdapter;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final Object context;
    public final Object owner;
    public final int type;

    public SettingsCheckedListener(Object owner, int type, Object context) {
        this.type = type;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0:
                InformationActivity activity = (InformationActivity) owner;
                // A nested call, made while this handler is still running, forces the switch back
                // off instead of acting.
                if (activity.resumedFlag) {
                    activity.surveySwitch.setChecked(false);
                    break;
                }
                synchronized (activity) {
                    activity.resumedFlag = true;
                }
                // The work runs only when dialogShown is true. The flag is cleared first and only
                // the off path sets it again, so after switching on it stays false.
                if (InformationActivity.dialogShown) {
                    InformationActivity.dialogShown = false;
                    if (isChecked) {
                        if (activity.getSupportFragmentManager().findFragmentByTag("AboutUsageSurveyDialog") == null) {
                            Bundle b = new Bundle();
                            b.putBoolean("disable_cancel", true);
                            activity.surveyDialog = new SurveyDialogFragment();
                            activity.surveyDialog.setArguments(b);
                            activity.surveyDialog.show(
                                    activity.getSupportFragmentManager(), "AboutUsageSurveyDialog");
                        }
                    } else {
                        // Switching off, in order: consent is stored as false, analytics
                        // collection is disabled, and every row of tbl_pending is deleted before
                        // the helper is closed.
                        FlukePrefs.saveSurveyConsent((Context) context,
                                false);
                        FirebaseAnalytics g =
                                FirebaseAnalytics.getInstance(
                                        (InformationActivity) owner);
                        g.setAnalyticsCollectionEnabled(false);

                        Context context1 =
                                ((InformationActivity) owner).getApplicationContext();
                        DatabaseHelper helper1 =
                                new DatabaseHelper(context1);
                        helper1.getWritableDatabase().execSQL("delete from tbl_pending;");
                        helper1.close();
                        InformationActivity.dialogShown = Boolean.TRUE;
                    }
                }
                // resumedFlag is released on every path that passed the first check, and
                // surveyPending is cleared as well.
                synchronized (((InformationActivity) owner)) {
                    ((InformationActivity) owner).resumedFlag = false;
                }
                activity.surveyPending = false;
                break;
            case 1:
                SettingItem setting = (SettingItem) context;
                // The value is stored before the adapter redraws, so the rebuilt rows read the new
                // state.
                setting.value = isChecked;

                // Only floorAndGridLocation and sequence copy the state into adapter flags; for
                // other names only the value is stored.
                if (setting.name.equals("floorAndGridLocation")) {
                    ((SettingsAdapter) owner)
                             .rackNumbersEnabled = isChecked;
                } else if (setting.name.equals("sequence")) {
                    ((SettingsAdapter) owner)
                            .incrementEnabled = isChecked;
                }
                ((SettingsAdapter) owner).notifyDataSetChanged();

                SettingsAdapter adapter = (SettingsAdapter) owner;
                // The view held in DatacomApplication.currentView is cast to EditText; when it is
                // set, the soft keyboard is hidden from its window after the list refresh.
                EditText view = (EditText) DatacomApplication.currentView;
                if (view != null) {
                    InputMethodManager manager =
                            (InputMethodManager) adapter.context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(
                            view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                ((ToggleItem) context).checked = isChecked;
                break;
        }
    }
}
