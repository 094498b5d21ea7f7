/*
 * Content frame for a ComponentDialogHost. It offers key events to the host before normal dispatch
 * and treats a touch-down outside its bounds as selecting the host's first tab.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

import app.animation.DialogContext;
import graphics.DrawableUtils;

public final class DialogContentLayout extends ContentFrameLayout {
    public final ComponentDialogHost owner;

    public DialogContentLayout(ComponentDialogHost owner, DialogContext ctx) {
        super(ctx, null);
        this.owner = owner;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // When the host handles the event, the normal view dispatch is skipped.
        return this.owner.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            // Allows 5 pixels of slack on each side: with a width of 200, a touch at x = 204
            // counts as inside and one at x = 206 as outside.
            if (curX < -5 || curY < -5 || curX > getWidth() + 5 || curY > getHeight() + 5) {
                ComponentDialogHost activity = this.owner;
                activity.selectTab(activity.getTab(0), true);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void setBackgroundResource(int resId) {
        // The resource is resolved through DrawableUtils rather than the framework's own lookup.
        setBackgroundDrawable(DrawableUtils.getDrawable(getContext(), resId));
    }
}
