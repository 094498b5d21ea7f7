/*
 * Watches layout passes of a view tree and tells an AppCallback when the on-screen keyboard
 * appears or disappears. The constructor used fixes mode, and onGlobalLayout uses it to pick which
 * concrete activity the stored activity is cast back to. Each pass adds the top of the decor
 * view's visible frame to the root view's visible height and compares the sum with the display
 * height. A gap of more than 100 pixels counts as an open keyboard. keyboardOpen keeps the last
 * reported state, so the callback fires only when that state changes.
 */
package app.ui.listeners;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.epson.printerlabel.activities.LayoutSettingActivity;
import com.epson.printerlabel.activities.ModuleActivity;

import app.common.AppCallback;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    /**
     * 0 when built with a ModuleActivity and 1 when built with a BaseLayoutActivity; it never
     * changes after construction.
     */
    public final int mode;
    public final Rect visibleFrame;
    public final View rootView;
    public final AppCallback holder;
    public final LayoutSettingActivity activity;
    /**
     * Starts false, so a first pass that finds the keyboard closed reports nothing to holder.
     */
    public boolean keyboardOpen;


    public KeyboardVisibilityListener(ModuleActivity activity, View view, AppCallback holder) {
        this.mode = 0;
        this.activity = activity;
        this.rootView = view;
        this.holder = holder;
        // Reused on every pass; each getWindowVisibleDisplayFrame call overwrites its contents.
        visibleFrame = new Rect();
    }

    /**
     * Mode 1. The BaseLayoutActivity is stored in the LayoutSettingActivity field and cast back in
     * updateForLayoutActivity.
     */
    public KeyboardVisibilityListener(BaseLayoutActivity layoutActivity, View view, AppCallback holder) {
        this.mode = 1;
        this.activity = layoutActivity;
        this.rootView = view;
        this.holder = holder;
        visibleFrame = new Rect();
    }
    @Override
    public final void onGlobalLayout() {
        // Any mode other than 0 takes the BaseLayoutActivity path.
        switch (mode) {
            case 0:
                updateForModuleActivity(activity, rootView, holder, visibleFrame);
                break;
            default:
                updateForLayoutActivity(activity, rootView, holder, visibleFrame);
                break;
        }
    }

    private void updateForModuleActivity(LayoutSettingActivity activity, View rootView, AppCallback holder, Rect visibleFrame) {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        // MeasureSpec.getSize strips the mode bits from a measure spec; for an ordinary pixel
        // height it returns the height unchanged.
        int rect = View.MeasureSpec.getSize(visibleFrame.height());
        Rect rect2 = new Rect();
        ModuleActivity moduleActivity = (ModuleActivity) activity;
        Window window = moduleActivity.getWindow();
        View view2 = window.getDecorView();
        Rect rect3 = rect2;
        view2.getWindowVisibleDisplayFrame(rect3);
        int top = rect2.top;
        WindowManager windowManager = (WindowManager) moduleActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        Point point2 = point;
        display.getSize(point2);
        // Example: display height 1920, frame top 60 and visible height 1100 give 1920 - 60 - 1100
        // = 760, so the keyboard counts as open; a visible height of 1820 gives 40, so closed.
        int rect4 = point.y;
        // more than 100 pixels hidden below the visible frame counts as an open keyboard
        boolean bl = rect4 - top - rect > 100;
        if (bl != this.keyboardOpen) {
            this.keyboardOpen = bl;
            holder.setKeyboardVisible(this.keyboardOpen);
        }
    }

    /**
     * Same calculation and 100 pixel threshold as updateForModuleActivity, using the
     * BaseLayoutActivity window.
     */
    private void updateForLayoutActivity(LayoutSettingActivity activity, View rootView, AppCallback holder, Rect visibleFrame) {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int rect = View.MeasureSpec.getSize(visibleFrame.height());
        Rect rect2 = new Rect();
        // Only the mode 1 constructor leads here, and it stores a BaseLayoutActivity, so this cast
        // matches what was stored.
        BaseLayoutActivity layoutActivity = (BaseLayoutActivity) activity;
        Window window = layoutActivity.getWindow();
        View view2 = window.getDecorView();
        Rect rect3 = rect2;
        view2.getWindowVisibleDisplayFrame(rect3);
        int top = rect2.top;
        WindowManager windowManager = (WindowManager) layoutActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        Point point2 = point;
        display.getSize(point2);
        int rect4 = point.y;
        boolean bl = rect4 - top - rect > 100;
        if (bl != this.keyboardOpen) {
            this.keyboardOpen = bl;
            holder.setKeyboardVisible(this.keyboardOpen);
        }
    }
}
