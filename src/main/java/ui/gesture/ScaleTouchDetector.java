/*
 * Adds pinch zoom on top of pointer tracking. Each touch event goes first to a
 * ScaleGestureDetector, whose ScaleListener zooms the handler, and then to the pointer-tracking
 * logic.
 */
package ui.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class ScaleTouchDetector extends PointerTrackingDetector {
    public final ScaleGestureDetector scaleDetector;

    public ScaleTouchDetector(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    @Override
    public final void handleTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        super.handleTouchEvent(motionEvent);
    }
}
