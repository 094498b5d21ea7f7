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

    public LayoutChangeHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: {
                // bottom and oldBottom are the new and old bottom edge. The list is redrawn only
                // when that edge moves.
                if (bottom != oldBottom)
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
