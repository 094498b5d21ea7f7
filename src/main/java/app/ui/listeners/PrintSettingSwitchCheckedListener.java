package app.ui.listeners;

import android.widget.CompoundButton;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.PrintSettingActivity;

/**
 * Action 0 maps the switch to tapeCut, 0 when on and 2 when off, and updates the half cut
 * state to match. Any other action stores isOn in halfCut.
 */
public final class PrintSettingSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
    public final int action;
    public final PrintSettingActivity activity;


    public PrintSettingSwitchCheckedListener(PrintSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean isOn) {
        switch (action) {
            case 0:
                if (isOn) {
                    DatacomApplication.tapeCut = 0;
                    activity.updateHalfCutState(true);
                    // Each branch breaks on its own, so action 0 never falls through into the
                    // halfCut write.
                    break;
                } else {
                    DatacomApplication.tapeCut = 2;
                    activity.updateHalfCutState(false);
                    break;
                }
            default:
                DatacomApplication.halfCut = isOn;
                break;
        }
    }
}
