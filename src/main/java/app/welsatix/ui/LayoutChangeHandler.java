package app.welsatix.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.epson.printerlabel.R;

/**
 * Serves two layouts chosen by kind: 0 the list base, 1 the select button. target must match the
 * kind or the cast throws.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {

    public final int kind;
    public final KeyEvent.Callback target;

    public LayoutChangeHandler(KeyEvent.Callback target, int i) {
        kind = i;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (kind) {
            case 0: {
                // i4 and i8 are the new and old bottom edge. The list is redrawn only when that
                // edge moves.
                if (i4 != i8)
                    ((CableSelectActivity)target).adapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                CableSelectActivity cableSelectActivity = (CableSelectActivity)target;
                CableSelectActivity.fitButtonText(cableSelectActivity, ((Button)cableSelectActivity.findViewById(R.id.button_welsatix_select)),
                        cableSelectActivity.getResources().getDimensionPixelSize(R.dimen.setting_button_text_size));
                return;
            }
        }
    }
}
