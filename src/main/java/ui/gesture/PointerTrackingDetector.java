/*
 * Tracks one active pointer across multi-touch events so that the base TouchDetector reads
 * coordinates from that pointer. handleTouchEvent updates activePointerId from the action,
 * converts it to an index, and then passes the event on to the base class. getTouchX and getTouchY
 * fall back to the event's first-pointer coordinates if the stored index is rejected.
 */
package ui.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class PointerTrackingDetector extends TouchDetector {
    public int activePointerId = -1;
    public int activePointerIndex = 0;

    public PointerTrackingDetector(Context context) {
        super(context);
    }

    @Override
    public final float getTouchX(MotionEvent motionEvent) {
        try {
            return motionEvent.getX(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getX();
        }
    }

    @Override
    public final float getTouchY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getY();
        }
    }

    @Override
    public void handleTouchEvent(MotionEvent motionEvent) {
        // Masking with 255 keeps the action code. Down (0) tracks the first pointer, up (1) and
        // cancel (3) clear tracking, and pointer-up (6) may switch to another pointer.
        int action = motionEvent.getAction() & 255;
        int i = 1;
        if (action != 0) {
            if (action != 1 && action != 3) {
                if (action == 6) {
                    // The tracked pointer went up: continue with the other one
                    int action2 = (motionEvent.getAction() & 65280) >> 8;
                    if (motionEvent.getPointerId(action2) == this.activePointerId) {
                        // Continue with index 1 if the pointer at index 0 left, otherwise with
                        // index 0. For example, if index 1 went up, index 0 is taken and its
                        // position becomes the new touch point.
                        if (action2 != 0) {
                            i = 0;
                        }
                        this.activePointerId = motionEvent.getPointerId(i);
                        this.touchX = motionEvent.getX(i);
                        this.touchY = motionEvent.getY(i);
                    }
                }
            } else {
                this.activePointerId = -1;
            }
        } else {
            this.activePointerId = motionEvent.getPointerId(0);
        }
        int i2 = this.activePointerId;
        // With no tracked pointer, pointer ID 0 is looked up instead. findPointerIndex returns -1
        // when that ID is not in the event.
        if (i2 == -1) {
            i2 = 0;
        }
        this.activePointerIndex = motionEvent.findPointerIndex(i2);
        super.handleTouchEvent(motionEvent);
    }
}
