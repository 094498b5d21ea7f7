/*
 * Holds the views and settings of an alert-style dialog. At construction it reads layout resource
 * ids and the showTitle flag from the theme's alertDialogStyle, creates the button and message
 * handlers, and turns off the window title feature. The view, adapter, icon and title fields are
 * not set by the constructor and stay null until assigned. Two static helpers show or hide scroll
 * indicators, and pick a container while detaching or inflating content.
 */
package app.dialog;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.epson.printerlabel.R;

import app.resources.ResourceIds;

public final class DialogController {
    public final DialogHandler messageHandler;
    public final ActionClickListener buttonHandler;
    public AlertController$RecycleListView listView;
    public View customView;
    public TextView messageView;
    public TextView titleView;
    public ListAdapter adapter;
    public ImageView iconView;
    public final Window window;
    public final DialogHost dialog;
    public final int layoutResId;
    public final int choiceItemLayoutResId;
    public final int listItemLayoutResId;
    public final boolean showTitle;
    public final int buttonResId;
    public final android.content.Context contextObj;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public NestedScrollView scrollView;
    public int selectedIndex;
    public int checkedIndex;
    public Drawable icon;
    public CharSequence title;

    public DialogController(android.content.Context contextObj, DialogHost dialog, Window window) {
        this.selectedIndex = 0;
        // checkedIndex starts at -1 and selectedIndex at 0.
        this.checkedIndex = -1;
        this.buttonHandler = new ActionClickListener(0, this);
        this.contextObj = contextObj;
        this.dialog = dialog;
        this.window = window;
        this.messageHandler = new DialogHandler(dialog);
        // Attributes are read by index into ResourceIds.spinnerAttrs; the values read at indexes
        // 2, 5 and 1 are discarded.
        TypedArray typedArray = contextObj.obtainStyledAttributes(null, ResourceIds.spinnerAttrs, R.attr.alertDialogStyle, 0);
        this.layoutResId = typedArray.getResourceId(0, 0);
        typedArray.getResourceId(2, 0);
        this.buttonResId = typedArray.getResourceId(4, 0);
        typedArray.getResourceId(5, 0);
        this.choiceItemLayoutResId = typedArray.getResourceId(7, 0);
        this.listItemLayoutResId = typedArray.getResourceId(3, 0);
        this.showTitle = typedArray.getBoolean(6, true);
        typedArray.getDimensionPixelSize(1, 0);
        // Every read comes before recycle, since a TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE.
        dialog.getDelegate().requestWindowFeature(1);
    }

    public static void updateScrollIndicators(View scrollParent, View indicatorUp, View indicatorDown) {
        if (indicatorUp != null) {
            // 0 is VISIBLE and 4 is INVISIBLE, so a hidden indicator still keeps its layout space;
            // -1 tests scrolling up and 1 scrolling down.
            indicatorUp.setVisibility(scrollParent.canScrollVertically(-1) ? 0 : 4);
        }
        if (indicatorDown != null) {
            indicatorDown.setVisibility(scrollParent.canScrollVertically(1) ? 0 : 4);
        }
    }

    public static ViewGroup inflateOrReplace(View container, View content) {
        ViewParent parent;
        // With no container the content itself is returned, inflated first if it is a ViewStub.
        if (container == null) {
            return content instanceof ViewStub ? (ViewGroup) ((ViewStub) content).inflate() : (ViewGroup) content;
        }
        // Otherwise the content is detached from its current parent, and the container is
        // returned, inflated first if it is a ViewStub.
        if (content != null && (parent = content.getParent()) instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }
        return container instanceof ViewStub ? (ViewGroup) ((ViewStub) container).inflate() : (ViewGroup) container;
    }
}
