/*
 * Dispatches a view click to one of several screen actions, chosen by the kind number given at
 * construction. Host is the screen or adapter that owns the click, and data is the payload for
 * that action. Most kinds check the screen state, prepare a TextLabel with the current tape
 * configuration, and then either start a preview activity by intent action or show a numbered
 * alert. Each activity's navigating flag is checked first and set before navigation starts, so
 * repeated taps while a transition is pending do nothing. The two credential kinds build a
 * basic-auth JSON string and hand it to a ProjectsFetcher with a callback that receives this
 * listener.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.MainActivity;
import com.epson.printerlabel.activities.ModuleActivity;
import com.epson.printerlabel.activities.PreviewActivity;
import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;
import com.epson.printerlabel.activities.fluke.SigninActivity;
import util.AppHelper;
import util.AlertHelper;

import app.animation.PrinterAppHelper;
import app.common.AppCallback;
import app.dialog.BaseActivity;
import app.dialog.SigninCallback;
import app.dialog.PickerDialogFragment;
import app.label.TextLabel;
import app.welsatix.ui.CableSelectActivity;
import app.welsatix.ui.ProjectFilterList;
import app.printer.settings.ListPickerItem;
import app.printer.settings.SettingItem;
import app.printer.settings.TextItem;
import app.printer.settings.ToggleItem;
import app.printer2.FlukePrefs;
import app.projects.ProjectsFetcher;
import app.ui.listeners.ConfirmClickListener;
import text.TextFormatter;
import util.LabelHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves one action. The host and data casts in onClick must match the kind, or a
 * ClassCastException is thrown at click time.
 */
public final class ActionClickListener implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; any value without its own case falls through to removing a
     * row from a ModuleListAdapter.
     */
    public final int kind;

    /**
     * Owning object whose concrete type depends on kind, for example a LayoutSettingActivity for
     * kind 2 or a SigninActivity for kind 11.
     */
    public final Object host;
    /**
     * Per-action payload: a TextLabel for kinds 2, 5, 6, 8 and 9, a ListPickerItem for 4, a
     * BaseActivity for 10 and a ModuleViewHolder for the default case; kinds 3 and 11 do not read
     * it.
     */
    public final Object data;

    public ActionClickListener(Object host, int kind, Object data)
    {
        this.kind = kind;
        this.host = host;
        this.data = data;
    }

    @Override
    public final void onClick(View view)
    {
        // Flags kept as ints. noneChecked drops to 0 once a checked toggle is found. errorCode is
        // the alert kind 5 shows unless clipping changes it to 2010. allTextEmpty becomes 1 only
        // when no text item has content.
        int noneChecked = 1;
        int errorCode = 2002;
        int allTextEmpty = 0;
        switch (kind)
        {
            case 2:
            {
                LayoutSettingActivity activity = (LayoutSettingActivity)host;
                // Acts only when no dialog tagged "dialogName" is showing, no navigation is
                // already under way, and the activity's own prerequisite check passes.
                if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") == null && !activity.navigating && activity.checkPrerequisites())
                {

                    activity.navigating = true;
                    TextLabel label = (TextLabel)data;
                    // The label takes the tape configuration current at click time before the
                    // activity's options are applied to it.
                    label.tapeConfig = LabelHelper.getTapeConfig();
                    activity.applyOptions(label);
                    activity.startActivity(
                            new Intent("com.epson.printerlabel.action.preview"));
                }
                break;
            }
            case 3:
            {
                if (!((MainActivity)host).navigating)
                {
                    ((MainActivity)host).navigating = true;
                    DatacomApplication application = DatacomApplication.instance;
                    boolean keepSignin;
                    // Each preference read holds the lock on the FlukePrefs class, so it is
                    // serialized with other code locking that class. The three blocks are
                    // separate, so stored values can change between them.
                    synchronized (FlukePrefs.class)
                    {
                        keepSignin = AppHelper.getPreferences(application).getBoolean("fluke_keep_signin", false);
                    }
                    Boolean keep = keepSignin;
                    String password;
                    String username;
                    synchronized (FlukePrefs.class)
                    {
                        SharedPreferences preferences = AppHelper.getPreferences(application);
                        password = null;
                        String stored = preferences.getString("fluke_username", null);
                        if (stored != null)
                        {
                            // Stored username and password are kept encoded and decoded only when
                            // present; a missing key leaves the value null.
                            username = AppHelper.decodeCredential(stored);
                        }
                        else
                        {
                            username = null;
                        }
                    }
                    synchronized (FlukePrefs.class)
                    {
                        String stored = AppHelper.getPreferences(application).getString("fluke_password", null);
                        if (stored != null)
                        {
                            password = AppHelper.decodeCredential(stored);
                        }
                    }
                    // Skips the sign-in screen only when the keep-signed-in flag is set and both
                    // stored credentials are non-null. Otherwise the sign-in activity is started
                    // through the host app helper's context.
                    if (keep && username != null && password != null)
                    {
                        ((MainActivity)host).showWaitDialog();
                        // Produces {"type": "basic","value": "<Base64 of username:password>"}; for
                        // example, user "a" with password "b" encodes the text "a:b".
                        String credentials = TextFormatter.concat("{\"type\": \"basic\",\"value\": \"",
                                Base64.encodeToString((username + ":" + password).getBytes(), 10), "\"}");
                        // The fetcher gets the credential string and reports to an AppCallback of
                        // kind 25 that holds this listener.
                        new ProjectsFetcher(credentials, new AppCallback(25, this));
                    }
                    else
                    {
                        PrinterAppHelper helper = ((MainActivity)host).appHelper;
                        Intent intent = new Intent("com.epson.printerlabel.action.fluke.signin");
                        helper.context.startActivity(intent);
                    }
                }
                break;
            }
            case 4:
            {
                // Delegates entirely to the picker item, which acts against the ModuleActivity
                // host.
                ListPickerItem item = (ListPickerItem)data;
                item.perform((ModuleActivity)host);
                break;
            }
            case 5:
            {
                ModuleActivity activity = (ModuleActivity)host;
                if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") == null && !activity.navigating && activity.checkPrerequisites())
                {

                    // Scans setting items whose names start with "text". The first one with a
                    // non-null, non-blank value ends the scan with allTextEmpty still 0, and
                    // running out of items sets it to 1. For example, "text 1" = "" and "text 2" =
                    // "A" stops at the second item.
                    Iterator iterator = activity.settingItems.iterator();

                    // stays 0 when at least one text item has content
                    while (true)
                    {
                        if (!iterator.hasNext())
                        {
                            allTextEmpty = 1;
                            break;
                        }

                        SettingItem item = (SettingItem)iterator.next();
                        if (item.name.indexOf("text") != 0)
                        {
                            continue;
                        }

                        Object value = item.value;
                        if (value != null && !AppHelper.isBlank((String)value))
                        {
                            break;
                        }
                    }

                    TextLabel label = (TextLabel)data;
                    label.tapeConfig = LabelHelper.getTapeConfig();
                    activity.applyOptions(label);
                    // Renders only after the options are applied, so clippedEnd reflects the
                    // current settings.
                    label.renderDefault();

                    // When the rendered label is not clipped, every text item's checked flag is
                    // refreshed with whether its text fits its line, even if navigation follows.
                    if (!label.clippedEnd)
                    {
                        for (SettingItem item : (ArrayList<SettingItem>)activity.settingItems)
                        {
                            String name = item.name;
                            if (name.indexOf("text") == 0)
                            {
                                int lineIndex = Integer.parseInt(name.split(" ")[1]);
                                String text = (String)item.value;
                                ((TextItem)item).checked = activity.checkTextFits(text, lineIndex);
                            }
                        }

                        // Opens the preview only if some text is present; the break skips the
                        // alert below.
                        if (allTextEmpty == 0)
                        {
                            activity.navigating = true;
                            activity.startActivity(new Intent("com.epson.printerlabel.action.preview"));
                            break;
                        }
                    }
                    else
                    {
                        errorCode = 2010;
                    }
                    // Reached with 2002 when the label is not clipped but all text is empty, or
                    // with 2010 when the render clipped the end.
                    AlertHelper.showAlert(activity, errorCode);
                }
                break;
            }
            case 6:
            {
                TextLabel label = (TextLabel)data;
                // Printing is refused with alert 2001 when the label's type name and width are not
                // a supported combination.
                boolean supported = LabelHelper.isSupportedCombination(label.getTypeName(),
                        label.labelWidth);
                Object target = host;
                if (!supported)
                {
                    AlertHelper.showAlert(
                            (PreviewActivity)target, 2001);
                }
                else
                {
                    // A known label size whose final width in millimetres is below the minimum
                    // length asks for confirmation with alert 2011, and the ConfirmClickListener
                    // of kind 2 receives this listener.
                    if (LabelHelper.getLabelSize() != null && LabelHelper.getLabelSize().widthMmFinal < LabelHelper.getMinimumLength())
                    {
                        AlertHelper.showAlert((PreviewActivity)target, 2011, true,
                                new ConfirmClickListener(2, this), null, null);
                    }
                    else
                    {
                        PreviewActivity activity = (PreviewActivity)target;
                        // The job is sent before the wait dialog appears; kind 9 does these two
                        // steps in reverse order.
                        activity.sendToPrinter();
                        activity.showWaitDialog();
                    }
                }
                break;
            }
            case 8:
            {
                CableSelectActivity activity = (CableSelectActivity)host;
                if (activity.getSupportFragmentManager().findFragmentByTag("dialogName") == null && !activity.navigating && activity.checkPrerequisites())
                {

                    // Only ToggleItem entries count. Any checked one allows navigation; otherwise
                    // alert 2002 is shown.
                    for (SettingItem item : (ArrayList<SettingItem>)activity.settingItems)
                    {
                        if (item instanceof ToggleItem && ((ToggleItem)item).checked)
                        {
                            noneChecked = 0;
                            break;
                        }
                    }

                    if (noneChecked == 0)
                    {
                        activity.navigating = true;
                        TextLabel label = (TextLabel)data;
                        label.tapeConfig = LabelHelper.getTapeConfig();
                        activity.applyOptions(label);
                        // The cable ID at selectedIndex is written as page text into the shared
                        // layoutStore label, not into the label just configured. For example, IDs
                        // ["A", "B"] with index 1 put "B" on the page, and an index outside the
                        // list throws.
                        List items = DatacomApplication.selectedCableIds;
                        int selected = DatacomApplication.selectedIndex;
                        String selection = (String)items.get(selected);
                        TextLabel layout = DatacomApplication.layoutStore;
                        AppHelper.setPageText(layout, selection);
                        DatacomApplication.layoutStore = layout;
                        activity.startActivity(
                                new Intent("com.epson.printerlabel.action.fluke.preview"));
                        break;
                    }
                    AlertHelper.showAlert(activity, 2002);
                }
                break;
            }
            case 9:
            {
                TextLabel label = (TextLabel)data;
                boolean supported = LabelHelper.isSupportedCombination(label.getTypeName(),
                        label.labelWidth);
                Object target = host;
                if (!supported)
                {
                    AlertHelper.showAlert(
                            (FlukePreviewActivity)target, 2001);
                }
                else
                {
                    if (LabelHelper.getLabelSize() != null && LabelHelper.getLabelSize().widthMmFinal < LabelHelper.getMinimumLength())
                    {
                        // Same size check as kind 6, but confirmation goes through a
                        // ConfirmClickListener of kind 4.
                        AlertHelper.showAlert((FlukePreviewActivity)target, 2011, true, new app.ui.listeners.ConfirmClickListener(4, this), null,
                                null);
                    }
                    else
                    {
                        FlukePreviewActivity activity = (FlukePreviewActivity)target;
                        // The wait dialog is shown before sending, the reverse of kind 6.
                        activity.showWaitDialog();
                        activity.sendToPrinter();
                    }
                }
                break;
            }
            case 10:
            {
                Boolean option = false;
                ProjectFilterList filterList = new ProjectFilterList(this);
                ProjectsActivity activity = (ProjectsActivity)host;
                // The new status picker item is stored in the activity's selectedStatusItem before
                // the dialog is shown. It is built from the current status filter with option
                // false and a ProjectFilterList holding this listener. The dialog goes on the
                // fragment manager of data, not of host.
                PickerDialogFragment.newInstance(
                        activity.selectedStatusItem = new ListPickerItem("flukeProjectStatus",
                                activity.statusFilter, option, filterList))
                        .show(((BaseActivity)data).getSupportFragmentManager(),
                                "picker_dialog_fragment");
                break;
            }
            case 11:
            {
                SigninActivity activity = (SigninActivity)host;
                if (!activity.navigating)
                {
                    activity.showWaitDialog();
                    activity.navigating = true;
                    // Reads the username and password exactly as typed, including empty text,
                    // after the wait dialog and navigating flag are already set.
                    String username = ((EditText) activity.findViewById(R.id.welsatix_username)).getText().toString();
                    String password = ((EditText) activity.findViewById(R.id.welsatix_password)).getText().toString();
                    String credentials = TextFormatter.concat("{\"type\": \"basic\",\"value\": \"",
                            Base64.encodeToString((username + ":" + password).getBytes(), 10), "\"}");
                    // The SigninCallback receives this listener together with the typed username
                    // and password.
                    new ProjectsFetcher(credentials, new SigninCallback(this, username, password));
                }
                break;
            }
            default:
            {
                ModuleListAdapter adapter = (ModuleListAdapter)host;
                // Removes the row at the holder's current position and notifies the adapter of
                // that single removal.
                int position = ((ModuleViewHolder)data).getPosition();
                adapter.moduleItems.remove(position);
                adapter.notifyItemRemoved(position);
                // When one row or none remains, the whole list is also refreshed.
                if (adapter.moduleItems.size() <= 1)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }
}
