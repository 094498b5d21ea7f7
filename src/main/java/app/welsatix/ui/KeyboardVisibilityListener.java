/*
 * Detects the soft keyboard on each global layout pass by comparing the display height with the
 * bottom of the window's visible frame. It calls back only when the open or closed state changes.
 */
package app.welsatix.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.epson.printerlabel.activities.fluke.FlukeCableWrapRotateLActivity;

import app.common.AppCallback;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AppCallback callback;
    public final FlukeCableWrapRotateLActivity activity;
    public final View rootView;
    public final Rect visibleFrame;

    /**
     * Last state reported; it starts false, so nothing is sent until the keyboard first opens.
     */
    public boolean keyboardVisible;

    public KeyboardVisibilityListener(FlukeCableWrapRotateLActivity activity,
                               View rootView, AppCallback callback) {
        this.activity = activity;
        this.rootView = rootView;
        this.callback = callback;
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = View.MeasureSpec.getSize(visibleFrame.height());

        Rect visibleRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        // The decor view's visible top, which skips any bar above the window.
        int top = visibleRect.top;

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // more than 100px of the screen hidden below the visible frame counts as an open keyboard
        boolean isKeyboardNowVisible = size.y - top - visibleHeight > 100;
        // An unchanged state is ignored, so the callback hears only transitions.
        if (isKeyboardNowVisible == keyboardVisible)
            return;

        keyboardVisible = isKeyboardNowVisible;
        callback.setKeyboardVisible(isKeyboardNowVisible);
    }
}
