package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.MainActivity;

import app.animation.PrinterAppHelper;
import app.dialog.PrinterPickerDialogFragment;
import app.label.PrinterRegistry;

import java.util.Locale;

/**
 * Handles the main screen buttons. Action 0 starts label creation, 1 opens saved labels, 2 opens
 * information, and any other value opens the tape shop page.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    
    public final int action;
    public final MainActivity activity;


    public MainButtonClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                // navigating is set before anything starts, so further taps are ignored until it is
                // cleared again. ResetDialogClickListener is one place that clears it.
                if (activity.navigating == false) {
                    activity.navigating = true;
                    final String title = activity.getString(R.string.CreateLabel);
                    activity.appHelper.openCategoryList(title, null);
                }
                break;
            case 1:
                if (activity.navigating == false) {
                    activity.navigating = true;
                    PrinterAppHelper helper = activity.appHelper;
                    Intent intent = new Intent("com.epson.printerlabel.action.savedlabels");
                    helper.context.startActivity(intent);
                }
                break;
            case 2:
                if (activity.navigating == false) {
                    activity.navigating = true;
                    PrinterAppHelper helper = activity.appHelper;
                    Intent intent = new Intent("com.epson.printerlabel.action.information");
                    helper.context.startActivity(intent);
                }
                break;
            default:
                // The default branch sets navigating only when it opens the tape page. Showing the
                // picker leaves it false. Only the country of the default locale is compared, so
                // any language with country US or CA takes the picker path.
                if (activity.navigating == false) {
                    PrinterRegistry registry = PrinterRegistry.INSTANCE;
                    // In the US and Canada the picker dialog is shown while nothing is selected yet
                    if ((registry.selectedKey == null) && ((Locale.US.getCountry().equals(Locale.getDefault().getCountry())) || (Locale.CANADA.getCountry().equals(Locale.getDefault().getCountry())))) {
                        PrinterPickerDialogFragment dialog = new PrinterPickerDialogFragment();
                        dialog.setArguments(new Bundle());
                        dialog.show(activity.getSupportFragmentManager(), "dialogName");
                    } else {
                        activity.navigating = true;
                        activity.appHelper.openSupportPage(null);
                    }
                }
                break;
        }
    }
}
