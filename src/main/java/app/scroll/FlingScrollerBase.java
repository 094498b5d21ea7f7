/*
 * Wraps an OverScroller for flinging within bounds: fling starts motion with no overscroll past
 * the limits, callers read the current position, and stop forces the animation to end where it is.
 * Positions change only when computeScrollOffset is called, which the subclass exposes.
 */
package app.scroll;

import android.content.Context;
import android.widget.OverScroller;

import util.LabelHelper;

public abstract class FlingScrollerBase extends LabelHelper {
    public final OverScroller scroller;

    public FlingScrollerBase(Context context) {
        scroller = new OverScroller(context);
    }

    public final void fling(int startX, int startY, int velocityX, int velocityY,
                            int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public final void stop() {
        scroller.forceFinished(true);
    }

    public final int getCurrentX() {
        return scroller.getCurrX();
    }

    public final int getCurrentY() {
        return scroller.getCurrY();
    }

    public final boolean isFinished() {
        return scroller.isFinished();
    }
}
