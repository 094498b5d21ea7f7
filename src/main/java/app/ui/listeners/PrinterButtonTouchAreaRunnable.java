/*
 * Enlarges the tap area of an image button on the preview screen by installing a TouchDelegate on
 * another view. Both action values do the same work.
 */
package app.ui.listeners;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;

import com.epson.printerlabel.activities.PreviewActivity;

import util.LabelHelper;

public final class PrinterButtonTouchAreaRunnable implements Runnable {
    
    public final int action;
    public final PreviewActivity activity;
    public final ImageButton button;
    public final View view;


    public PrinterButtonTouchAreaRunnable(PreviewActivity activity, ImageButton button, View view, int action) {
        this.action = action;
        this.activity = activity;
        this.button = button;
        this.view = view;
    }

    @Override
    public final void run() {
        int action = this.action;
        View view = this.view;
        switch (action) {
            case 0:
                // getHitRect gives the button bounds in its parent's coordinates, so view must be
                // that parent and the button must already be laid out. Example: bounds (100, 200,
                // 148, 248) with an offset of 24 pixels become (76, 176, 172, 272).
                Rect rect = new Rect();
                int touchOffset = LabelHelper.dpToPixels(this.activity);
                this.button.getHitRect(rect);
                rect.top -= touchOffset;
                rect.left -= touchOffset;
                rect.bottom += touchOffset;
                rect.right += touchOffset;
                // A view holds one TouchDelegate, so this replaces any delegate set on view
                // earlier.
                view.setTouchDelegate(new TouchDelegate(rect, this.button));
                break;
            default:
                Rect hitRect = new Rect();
                int hitOffset = LabelHelper.dpToPixels(this.activity);
                this.button.getHitRect(hitRect);
                hitRect.top -= hitOffset;
                hitRect.left -= hitOffset;
                hitRect.bottom += hitOffset;
                hitRect.right += hitOffset;
                view.setTouchDelegate(new TouchDelegate(hitRect, this.button));
                break;
        }
    }
}
