package app.welsatix.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;

import com.epson.printerlabel.R;

import ui.ViewDirectionUtils;

/**
 * Serves three layouts chosen by kind: 0 the list base, 1 the select button, any other value a
 * SearchView. target must match the kind or the cast throws.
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
            default: {
                SearchView searchView = (SearchView)target;
                View i9 = searchView.x_3;
                // A width of 0 or 1 means the anchor is not laid out yet, so the dropdown geometry
                // is left alone.
                if (i9.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.r.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isLayoutRtl = ViewDirectionUtils.isRtl(searchView);
                    int dimensionPixelSize = searchView.M ? resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width) + resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) : 0;
                    AutoCompleteTextView autoCompleteTextView = searchView.p;
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // In RTL the offset only cancels the background's left padding. In LTR it also
                    // shifts by the anchor padding and any icon space.
                    autoCompleteTextView.setDropDownHorizontalOffset(isLayoutRtl ? -rect.left : paddingLeft - (rect.left + dimensionPixelSize));
                    // Example: anchor 400, padding 8 and 8, no icon, anchor left padding 16 gives
                    // 400 + 16 - 16 = 400.
                    autoCompleteTextView.setDropDownWidth(((dimensionPixelSize + rect.left) + rect.right) + i9.getWidth() - paddingLeft);
                }
            }
        }
    }
}
