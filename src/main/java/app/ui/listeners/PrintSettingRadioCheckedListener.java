package app.ui.listeners;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.PrintSettingActivity;

/**
 * Action 0 maps the B radio group to marginsStandard, which is true when B1 is checked and false when
 * B2 is. Any other action maps the S group to printSpeed, which is true when S2 is checked and
 * false when S1 is.
 */
public final class PrintSettingRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    
    public final int action;
    public final PrintSettingActivity activity;

    public PrintSettingRadioCheckedListener(PrintSettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (action) {
            case 0:
                // When the group is cleared, checkedId is -1. Neither branch matches and the flag
                // keeps its value.
                if (checkedId == R.id.RadioButtonB1) {
                    DatacomApplication.marginsStandard = ((RadioButton) activity.findViewById(checkedId)).isChecked();
                }
                else if (checkedId == R.id.RadioButtonB2) {
                    DatacomApplication.marginsStandard = !((RadioButton) activity.findViewById(checkedId)).isChecked();
                }
                break;
            default:
                if (checkedId == R.id.RadioButtonS1) {
                    DatacomApplication.printSpeed = !((RadioButton) activity.findViewById(checkedId)).isChecked();
                }
                else if (checkedId == R.id.RadioButtonS2) {
                    DatacomApplication.printSpeed = ((RadioButton) activity.findViewById(checkedId)).isChecked();
                }
                break;
        }
    }
}
